package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A user group; the access rights of the menu are set per group. A single task group may only
 * use single task dialogs. Two groups are equal when their IDs are.
 */
public class UserGroup implements Serializable {
    private long ID;
    private String groupName;
    private boolean singleTask;

    public UserGroup(long ID, String groupName, boolean singleTask) {
        this.ID = ID;
        this.groupName = groupName;
        this.singleTask = singleTask;
    }

    public long getID() {
        return ID;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isSingleTask() {
        return singleTask;
    }

    public boolean equals(Object o) {
        return (o instanceof UserGroup) && ((UserGroup)o).ID == ID;
    }

    public int hashCode() {
        return Long.hashCode(ID);
    }

    public String toString() {
        return groupName;
    }
}
