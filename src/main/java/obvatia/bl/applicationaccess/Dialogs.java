/*
 * Carries one client dialog through the menu editor: its ID, code, type, five descriptions and
 * flags. As a Transferable it hands itself over in a drag under its single flavor. MenuItem holds
 * it and asks it whether it is active or single task. Sorting and toString read the description
 * picked by languageNo, so each dialog needs setLanguageNo before a list of them is sorted or
 * shown.
 */
package obvatia.bl.applicationaccess;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.sql.Date;

/**
 * A dialog of the client application, with its description in the five menu languages (1 EN, 2
 * NL, 3 DE, 4 FR, 5 DA). It is dragged from the dialog list onto the menu tree, and sorts by its
 * description in the language number set by setLanguageNo.
 */
public class Dialogs implements Transferable, Comparable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The flavor has this class as its representation class, so a drop target that asks for it
     * gets the Dialogs object itself.
     */
    public static final DataFlavor DIALOG_FLAVOR = new DataFlavor(Dialogs.class, "Dialog");

    private long ID;
    private String code;
    private String description;
    private String description2;
    private String description3;
    private String description4;
    private String description5;
    private int dialogType;
    private boolean active = true;
    private boolean demo;
    private Date demoEndDate;
    private boolean singleTask;
    private boolean inMenuTree;
    /**
     * Starts at 1, the English description.
     */
    private int languageNo = 1;

    public Dialogs(long ID, String code, int dialogType) {
        this.ID = ID;
        this.code = code;
        this.dialogType = dialogType;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }

    public String getDescription4() {
        return description4;
    }

    public String getDescription5() {
        return description5;
    }

    /** Sets the descriptions in EN, NL, DE, FR and DA. */
    public void setDescriptions(String en, String nl, String de, String fr, String da) {
        description = en;
        description2 = nl;
        description3 = de;
        description4 = fr;
        description5 = da;
    }

    public int getDialogType() {
        return dialogType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public Date getDemoEndDate() {
        return demoEndDate;
    }

    public void setDemoEndDate(Date demoEndDate) {
        this.demoEndDate = demoEndDate;
    }

    public boolean isSingleTask() {
        return singleTask;
    }

    public void setSingleTask(boolean singleTask) {
        this.singleTask = singleTask;
    }

    public boolean isInMenuTree() {
        return inMenuTree;
    }

    public void setInMenuTree(boolean inMenuTree) {
        this.inMenuTree = inMenuTree;
    }

    public void setLanguageNo(int languageNo) {
        this.languageNo = languageNo;
    }

    /** The description in the language number set by setLanguageNo. */
    private String getLanguageDescription() {
        switch (languageNo) {
            case 2: return description2;
            case 3: return description3;
            case 4: return description4;
            case 5: return description5;
            // Language 1 and any number outside 2 to 5 fall back to the first description.
            default: return description;
        }
    }

    public int compareTo(Object o) {
        // The other dialog's text is read in its own languageNo, so two dialogs set to different
        // languages compare texts of different languages.
        String mine = getLanguageDescription(), other = ((Dialogs)o).getLanguageDescription();
        // A null description sorts first and two nulls are equal: mine null and other set gives 0
        // - 1 = -1, mine set and other null gives 1 - 0 = 1.
        if (mine == null || other == null) return (mine == null ? 0 : 1) - (other == null ? 0 : 1);
        // Case is ignored, so "Orders" and "orders" compare as equal.
        return mine.compareToIgnoreCase(other);
    }

    public String toString() {
        // Gives "null (CODE)" when the chosen language has no description.
        return getLanguageDescription() + " (" + code + ")";
    }

    public boolean equals(Object o) {
        // Only the ID counts, so two objects for one dialog with different descriptions or flags
        // are equal.
        return (o instanceof Dialogs) && ((Dialogs)o).ID == ID;
    }

    public int hashCode() {
        return Long.hashCode(ID);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DIALOG_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DIALOG_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        // Returns this object itself, so the receiver works on the same dialog the drag started
        // with.
        return this;
    }
}
