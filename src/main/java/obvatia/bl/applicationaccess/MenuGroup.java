/*
 * Holds the items of one menu group and the menu it belongs to. Through getParts, MenuElement
 * reports the group as 'U' when an item is new or changed. MenuTree adds items through the live
 * list from getMenuItems.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A group of a menu, holding the menu items.
 */
public class MenuGroup extends MenuElement {
    private static final long serialVersionUID = 1L;
    private ArrayList menuItems = new ArrayList();
    private Menu menu;

    public MenuGroup(int sequenceNumber, String description, Language language, Menu menu,
                     char dbFlag, boolean visible) {
        super(sequenceNumber, description, language, dbFlag, visible);
        this.menu = menu;
    }

    protected ArrayList getParts() {
        return menuItems;
    }

    public ArrayList getMenuItems() {
        return menuItems;
    }

    public MenuItem getMenuItem(int index) {
        return (MenuItem)at(menuItems, index);
    }

    public MenuItem getMenuItem(String description, Language language) {
        return (MenuItem)find(menuItems, description, language);
    }

    public void removeMenuItem(int index) {
        if (index >= 0 && index < menuItems.size()) menuItems.remove(index);
    }

    public void removeMenuItem(MenuItem menuItem, Language language) {
        // The language is not used. Removal goes by MenuElement.equals, so a stored item matches
        // any item with its ID, and an unstored one only itself.
        menuItems.remove(menuItem);
    }

    /**
     * True when every item (only the visible ones with onlyVisible) is single task.
     */
    public boolean isSingleTask(boolean onlyVisible) {
        for (Iterator it = menuItems.iterator(); it.hasNext();) {
            MenuItem mi = (MenuItem)it.next();
            // An empty group counts as single task; with onlyVisible a hidden item is skipped even
            // if its dialog is multi task.
            if ((!onlyVisible || mi.isVisible()) && !mi.isSingleTask()) return false;
        }
        return true;
    }
}
