package obvatia.bl.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * What a menu, a menu group and a menu item share: database ID, sequence number, one description
 * per language, the database flag ('I' new, 'U' changed, 'X' as loaded) and the Visible access
 * right. Parts sort by sequence number; parts with an ID are equal when their IDs are, parts not
 * yet stored only to themselves.
 */
public abstract class MenuElement implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;
    private long ID;
    private int sequenceNumber;
    private char dbFlag = 'I';
    private boolean visible = true;
    private ArrayList descriptions = new ArrayList();

    protected MenuElement() {
    }

    protected MenuElement(int sequenceNumber, String description, Language language, char dbFlag,
                          boolean visible) {
        this.sequenceNumber = sequenceNumber;
        this.dbFlag = dbFlag;
        this.visible = visible;
        addDescription(new DescriptionObject('I', language, description));
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /** A part as loaded becomes changed, so its new place is stored. */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        if (dbFlag == 'X') dbFlag = 'U';
    }

    /**
     * The own flag; a part as loaded reports 'U' when one of its descriptions or parts below it
     * is new or changed.
     */
    public char getDbFlag() {
        if (dbFlag == 'X' && (isChanged(descriptions) || isChanged(getParts()))) return 'U';
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    private static boolean isChanged(Collection list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            char flag = (o instanceof MenuElement) ? ((MenuElement)o).getDbFlag() : ((DescriptionObject)o).getDbFlag();
            if (flag == 'I' || flag == 'U') return true;
        }
        return false;
    }

    /** The groups of a menu, the items of a group; none for an item. */
    protected abstract ArrayList getParts();

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Replaces the description in the same language. */
    public void addDescription(DescriptionObject descrObj) {
        removeDescription(getDescription(descrObj.getLanguage()));
        descriptions.add(descrObj);
    }

    public DescriptionObject getDescription(Language language) {
        for (Iterator it = descriptions.iterator(); it.hasNext();) {
            DescriptionObject descrObj = (DescriptionObject)it.next();
            if (descrObj.getLanguage() != null && descrObj.getLanguage().equals(language)) return descrObj;
        }
        return null;
    }

    public void removeDescription(DescriptionObject descrObj) {
        descriptions.remove(descrObj);
    }

    public ArrayList getAllDescriptions() {
        return descriptions;
    }

    public void setAllDescriptions(Collection descriptions) {
        this.descriptions = new ArrayList();
        for (Iterator it = descriptions.iterator(); it.hasNext();) {
            DescriptionObject descrObj = (DescriptionObject)it.next();
            if (descrObj != null) addDescription(descrObj);
        }
    }

    /** The part whose description in the language is the given text, or null. */
    static MenuElement find(ArrayList parts, String description, Language language) {
        for (Iterator it = parts.iterator(); it.hasNext();) {
            MenuElement part = (MenuElement)it.next();
            DescriptionObject descrObj = part.getDescription(language);
            if (descrObj != null && description.equals(descrObj.getDescription())) return part;
        }
        return null;
    }

    /** The part at the index, or null outside the list. */
    static MenuElement at(ArrayList parts, int index) {
        return (index >= 0 && index < parts.size()) ? (MenuElement)parts.get(index) : null;
    }

    public int compareTo(Object o) {
        return Integer.compare(sequenceNumber, ((MenuElement)o).sequenceNumber);
    }

    public boolean equals(Object o) {
        if (ID == 0) return this == o;
        return o != null && o.getClass() == getClass() && ((MenuElement)o).ID == ID;
    }

    public int hashCode() {
        return ID == 0 ? System.identityHashCode(this) : Long.hashCode(ID);
    }
}
