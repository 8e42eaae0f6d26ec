/*
 * Holds one language's text for a menu part, plus the flag MenuElement reads. Its list keeps at
 * most one entry per language, since addDescription drops the entry in the same language first. A
 * new or changed entry makes a part loaded as 'X' report 'U'.
 */
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;

/**
 * The description of a menu part in one language, with its database flag: 'I' new, 'U' changed,
 * 'X' as loaded.
 */
public class DescriptionObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as new, so a description built with the empty constructor counts as a change for its
     * part.
     */
    private char dbFlag = 'I';
    private Language language;
    private String description;

    public DescriptionObject() {
    }

    public DescriptionObject(char dbFlag, Language language, String description) {
        this.dbFlag = dbFlag;
        this.language = language;
        this.description = description;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
