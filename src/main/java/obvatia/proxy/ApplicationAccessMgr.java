package obvatia.proxy;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.util.SelectionCriteria;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The application server's manager of menus, dialogs, user groups and access rights.
 */
public interface ApplicationAccessMgr extends Remote {
    /** The system user of the ABS group. */
    SysUserProfile getABSSysUser() throws RemoteException;

    /** The menus (Menu) saved for the plant, with their groups and items. */
    ArrayList getMenuTree(long plantID) throws RemoteException;

    /** The dialogs (Dialogs) the plant holds a licence for that meet the criteria. */
    ArrayList getAllLicensedDialogsForPlant(SelectionCriteria criteria, long plantID) throws RemoteException;

    /** The user groups (UserGroup) of the plant. */
    ArrayList getAllUserGroupsForPlant(long plantID) throws RemoteException;

    void genericCreate(Object object) throws RemoteException;

    void genericUpdate(Object object) throws RemoteException;

    void genericDelete(long id, Class type) throws RemoteException;

    /** The given menus with Visible, Read only and Default menu as stored for the user group. */
    ArrayList getAllMenusPerUserGroup(long userGroupID, ArrayList menus) throws RemoteException;

    /** Stores Visible, Read only and Default menu of the menus for the user group. */
    ArrayList updateAllMenusPerUserGroup(long userGroupID, ArrayList menus) throws RemoteException;
}
