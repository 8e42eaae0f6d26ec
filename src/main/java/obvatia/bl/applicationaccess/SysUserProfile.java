/*
 * Carries what the server returns for a good login: user name, language and user group. JABSLogin
 * stores it on the proxy, and with no setters its fields stay as constructed.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.customer.Language;

import java.io.Serializable;

/**
 * A system user: name, language and user group.
 */
public class SysUserProfile implements Serializable {
    private String userName;
    private Language language;
    private UserGroup userGroup;

    public SysUserProfile(String userName, Language language, UserGroup userGroup) {
        this.userName = userName;
        this.language = language;
        this.userGroup = userGroup;
    }

    public String getUserName() {
        return userName;
    }

    public Language getLanguage() {
        return language;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }
}
