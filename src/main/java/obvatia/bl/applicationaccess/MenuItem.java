package obvatia.bl.applicationaccess;

import obvatia.bl.customer.Language;

import java.util.ArrayList;

/**
 * An item of a menu group: one dialog of the client application. For a user group it can be
 * read only.
 */
public class MenuItem extends MenuElement {
    private static final long serialVersionUID = 1L;
    private boolean readOnly;
    private MenuGroup menuGroup;
    private Dialogs dialogs;

    public MenuItem(int sequenceNumber, String description, Language language, boolean readOnly,
                    boolean visible, MenuGroup menuGroup, Dialogs dialogs) {
        super(sequenceNumber, description, language, 'I', visible);
        this.readOnly = readOnly;
        this.menuGroup = menuGroup;
        this.dialogs = dialogs;
    }

    protected ArrayList getParts() {
        return new ArrayList();
    }

    public Dialogs getDialogs() {
        return dialogs;
    }

    public void setDialogs(Dialogs dialogs) {
        this.dialogs = dialogs;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The item's dialog is single task. */
    public boolean isSingleTask() {
        return dialogs.isSingleTask();
    }

    /** The item's dialog is active. */
    public boolean isActive() {
        return dialogs.isActive();
    }
}
