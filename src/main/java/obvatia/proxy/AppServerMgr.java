package obvatia.proxy;

import obvatia.bl.applicationaccess.SysUserProfile;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The application server's sessions.
 */
public interface AppServerMgr extends Remote {
    /** The user's profile, or null when the user name or password is wrong. */
    SysUserProfile login(String userName, String password) throws RemoteException;

    void logout(String userName) throws RemoteException;

    /** The number of clients logged in. */
    long getActiveConnectionsCount() throws RemoteException;
}
