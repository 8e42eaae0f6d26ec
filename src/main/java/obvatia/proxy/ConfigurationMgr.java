package obvatia.proxy;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The application server's configuration: company, database, languages and plants.
 */
public interface ConfigurationMgr extends Remote {
    /** The three-character company code followed by the company language code. */
    String getCompanyCodeAndLanguage() throws RemoteException;

    String getDBSid() throws RemoteException;

    String getDBUser() throws RemoteException;

    /** The languages (Language) configured for system users. */
    ArrayList getAllLanguagesForSysUsers() throws RemoteException;

    /** All plants (Plant). */
    ArrayList getAllPlants() throws RemoteException;
}
