package obvatia.bl.plant;

import java.io.Serializable;

/**
 * A plant of the laundry. Two plants are equal when their IDs are.
 */
public class Plant implements Serializable {
    private long ID;
    private String code;
    private String name;

    public Plant(long ID, String code, String name) {
        this.ID = ID;
        this.code = code;
        this.name = name;
    }

    public long getID() {
        return ID;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return (o instanceof Plant) && ((Plant)o).ID == ID;
    }

    public int hashCode() {
        return Long.hashCode(ID);
    }

    /** As shown in the plant combo box. */
    public String toString() {
        return code + " - " + name;
    }
}
