package obvatia.bl.customer;

import java.io.Serializable;

/**
 * A language configured in the database: ID, code (EN, DE, NL...) and description. Two languages
 * are equal when their IDs are.
 */
public class Language implements Serializable {
    private static final long serialVersionUID = 1L;
    private long ID;
    private String code;
    private String description;

    public Language(long ID, String code, String description) {
        this.ID = ID;
        this.code = code;
        this.description = description;
    }

    public long getID() {
        return ID;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object o) {
        return (o instanceof Language) && ((Language)o).ID == ID;
    }

    public int hashCode() {
        return Long.hashCode(ID);
    }

    public String toString() {
        return description;
    }
}
