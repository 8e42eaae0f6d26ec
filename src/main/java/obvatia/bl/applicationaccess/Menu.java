package obvatia.bl.applicationaccess;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A menu of a plant: the top level of the menu tree, holding menu groups. For a user group it can
 * be the default menu.
 */
public class Menu extends MenuElement {
    private static final long serialVersionUID = 1L;
    private ArrayList menuGroups = new ArrayList();
    private boolean defaultMenu;
    private long plantID;

    public Menu() {
    }

    public Menu(int sequenceNumber, String description, Language language, boolean defaultMenu,
                char dbFlag, boolean visible, long plantID) {
        super(sequenceNumber, description, language, dbFlag, visible);
        this.defaultMenu = defaultMenu;
        this.plantID = plantID;
    }

    protected ArrayList getParts() {
        return menuGroups;
    }

    public ArrayList getMenuGroups() {
        return menuGroups;
    }

    public MenuGroup getMenuGroup(int index) {
        return (MenuGroup)at(menuGroups, index);
    }

    public MenuGroup getMenuGroup(String description, Language language) {
        return (MenuGroup)find(menuGroups, description, language);
    }

    public void removeMenuGroup(int index) {
        if (index >= 0 && index < menuGroups.size()) menuGroups.remove(index);
    }

    public void removeMenuGroup(MenuGroup menuGroup, Language language) {
        menuGroups.remove(menuGroup);
    }

    public boolean isDefaultMenu() {
        return defaultMenu;
    }

    public void setDefaultMenu(boolean defaultMenu) {
        this.defaultMenu = defaultMenu;
    }

    public long getPlantID() {
        return plantID;
    }

    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }

    /**
     * True when every item of every group (only the visible ones with onlyVisible) is single task.
     */
    public boolean isSingleTask(boolean onlyVisible) {
        for (Iterator it = menuGroups.iterator(); it.hasNext();) {
            MenuGroup mg = (MenuGroup)it.next();
            if ((!onlyVisible || mg.isVisible()) && !mg.isSingleTask(onlyVisible)) return false;
        }
        return true;
    }
}
