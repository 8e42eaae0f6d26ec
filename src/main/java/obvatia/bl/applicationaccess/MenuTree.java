package obvatia.bl.applicationaccess;

import obvatia.bl.customer.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The menus of a plant in one tree language. Menus and groups are found by their description in
 * the tree language or by index; a lookup that finds nothing gives -1 or null. This is what a
 * .menu file holds.
 */
public class MenuTree implements Serializable {
    /** Fixed here and in the parts below it, so .menu files of an earlier build can still be read. */
    private static final long serialVersionUID = 1L;
    private static final int MAX_LENGTH = 40;
    private String name;
    private ArrayList menus = new ArrayList();
    private Language languageTree;

    public MenuTree(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList getMenus() {
        return menus;
    }

    public void setMenus(ArrayList menus) {
        this.menus = (menus == null) ? new ArrayList() : menus;
    }

    public Language getLanguageTree() {
        return languageTree;
    }

    public void setTreeLanguage(Language language) {
        languageTree = language;
    }

    /** The longest description a node may have. */
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    public void clear() {
        menus = new ArrayList();
    }

    public int getMenuIndex(String description) {
        return menus.indexOf(getMenu(description));
    }

    public int getMenuGroupIndex(int menuIndex, String description) {
        Menu m = getMenu(menuIndex);
        return (m == null) ? -1 : m.getMenuGroups().indexOf(m.getMenuGroup(description, languageTree));
    }

    public Menu getMenu(int index) {
        return (Menu)MenuElement.at(menus, index);
    }

    public Menu getMenu(String description) {
        return (Menu)MenuElement.find(menus, description, languageTree);
    }

    public MenuGroup getMenuGroup(int menuIndex, int index) {
        Menu m = getMenu(menuIndex);
        return (m == null) ? null : m.getMenuGroup(index);
    }

    public MenuGroup getMenuGroup(int menuIndex, String description) {
        Menu m = getMenu(menuIndex);
        return (m == null) ? null : m.getMenuGroup(description, languageTree);
    }

    public MenuItem getMenuItem(int menuIndex, int groupIndex, int index) {
        MenuGroup mg = getMenuGroup(menuIndex, groupIndex);
        return (mg == null) ? null : mg.getMenuItem(index);
    }

    public MenuItem getMenuItem(int menuIndex, int groupIndex, String description) {
        MenuGroup mg = getMenuGroup(menuIndex, groupIndex);
        return (mg == null) ? null : mg.getMenuItem(description, languageTree);
    }

    /**
     * With isNew the menu gets the next sequence number; without, a menu taken out by a move is
     * put back as it is.
     */
    public void addMenu(Menu menu, boolean isNew) {
        add(menus, menu, isNew);
    }

    public void addMenuGroup(MenuGroup menuGroup, int menuIndex, boolean isNew) {
        Menu m = getMenu(menuIndex);
        if (m != null) add(m.getMenuGroups(), menuGroup, isNew);
    }

    public void addMenuItem(MenuItem menuItem, int menuIndex, int groupIndex, boolean isNew) {
        MenuGroup mg = getMenuGroup(menuIndex, groupIndex);
        if (mg != null) add(mg.getMenuItems(), menuItem, isNew);
    }

    private static void add(ArrayList parts, MenuElement part, boolean isNew) {
        if (part == null) return;
        if (isNew) {
            int max = 0;
            for (Iterator it = parts.iterator(); it.hasNext();)
                max = Math.max(max, ((MenuElement)it.next()).getSequenceNumber());
            part.setSequenceNumber(max + 1);
        }
        parts.add(part);
    }

    public void removeMenu(int index) {
        if (index >= 0 && index < menus.size()) menus.remove(index);
    }

    public void removeMenu(Menu menu) {
        menus.remove(menu);
    }

    /** Visible v on every menu, group and item; Read only and Default menu cleared. */
    public void restoreUserFlag(boolean visible) {
        uncheckMenus();
        for (Iterator it = menus.iterator(); it.hasNext();) {
            Menu m = (Menu)it.next();
            m.setVisible(visible);
            checkMenus(m, visible);
            for (Iterator itmg = m.getMenuGroups().iterator(); itmg.hasNext();)
                for (Iterator itmi = ((MenuGroup)itmg.next()).getMenuItems().iterator(); itmi.hasNext();)
                    ((MenuItem)itmi.next()).setReadOnly(false);
        }
    }

    /** Visible v on every group and item of the menu. */
    public void checkMenus(Menu menu, boolean visible) {
        for (Iterator it = menu.getMenuGroups().iterator(); it.hasNext();) {
            MenuGroup mg = (MenuGroup)it.next();
            mg.setVisible(visible);
            checkMenuGroupItems(mg, visible);
        }
    }

    /** Visible v on every item of the group. */
    public void checkMenuGroupItems(MenuGroup menuGroup, boolean visible) {
        for (Iterator it = menuGroup.getMenuItems().iterator(); it.hasNext();) {
            MenuItem mi = (MenuItem)it.next();
            mi.setVisible(visible);
        }
    }

    /** No menu is the default menu any more. */
    public void uncheckMenus() {
        for (Iterator it = menus.iterator(); it.hasNext();)
            ((Menu)it.next()).setDefaultMenu(false);
    }
}
