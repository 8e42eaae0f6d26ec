/*
 * STAND-IN for the application server. The real application server is another program that
 * cannot be had here; this small RMI server takes its place so the menu application can be run
 * and tested. It binds the three managers the client looks up (ApplicationAccessMgr,
 * ConfigurationMgr, AppServerMgr) in an RMI registry on localhost only.
 *
 *   java -cp target/MenuApplication.jar appserver.AppServerStandIn [port] [seed file]
 *   (defaults: 1099 and stubs/appserver.properties)
 *
 * Configuration, users, plants, user groups, dialogs and licences come from the seed file
 * (java.util.Properties, UTF-8), READ AFRESH ON EACH CALL, so an edit there takes effect while the
 * program runs. Menus and access rights are kept in memory only. Key scheme (lists comma separated):
 *
 *   company.codeAndLanguage=LAUEN            db.sid=...          db.user=...
 *   languages=EN,DE,NL                       language.<code>.id, language.<code>.description
 *   usergroups=<IDs>                         usergroup.<ID>.name, usergroup.<ID>.singleTask
 *   users=<names>                            user.<name>.password, .group (user group ID),
 *                                            .language (language code)
 *   plants=<IDs>                             plant.<ID>.code, .name, .groups (user group IDs),
 *                                            .licences (IDs of the dialogs the plant is licensed for)
 *   dialogs=<IDs>                            dialog.<ID>.code, .type, .active, .demo,
 *                                            .demoEndDate (yyyy-MM-dd or empty), .singleTask,
 *                                            .EN, .NL, .DE, .FR, .DA (descriptions)
 */
package appserver;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.MenuElement;
import obvatia.bl.applicationaccess.MenuGroup;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.proxy.AppServerMgr;
import obvatia.proxy.ApplicationAccessMgr;
import obvatia.proxy.ConfigurationMgr;
import obvatia.util.SelectionCriteria;

import java.io.*;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.*;

public class AppServerStandIn implements ApplicationAccessMgr, ConfigurationMgr, AppServerMgr {

    /** Server sockets bound to the loopback address only (a record, so equal factories share ports). */
    record LoopbackSockets() implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
    }

    /** Access rights of one menu part for one user group. */
    record Rights(boolean visible, boolean readOnly, boolean defaultMenu) {
    }

    private static final Comparator<MenuElement> BY_SEQUENCE = Comparator.comparingInt(MenuElement::getSequenceNumber);

    // Strong references, so neither the registry nor the exported managers are collected.
    private static Registry registry;
    private static AppServerStandIn server;

    private final String seedFile;
    private final Map<Long, List<Menu>> menusByPlant = new HashMap<>();
    /** user group ID -> ("Menu:5", "MenuGroup:7", "MenuItem:9") -> rights */
    private final Map<Long, Map<String, Rights>> rightsByGroup = new HashMap<>();
    /** One user name per logged-in client. */
    private final List<String> sessions = new ArrayList<>();
    private long lastID;

    AppServerStandIn(String seedFile) {
        this.seedFile = seedFile;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
        String seed = args.length > 1 ? args[1] : "stubs/appserver.properties";
        start(port, seed);
        System.out.println("Application server stand-in listening on localhost:" + port);
    }

    /** Creates the registry on the port (localhost only) and binds the three managers. */
    public static synchronized Registry start(int port, String seedFile) throws Exception {
        System.setProperty("java.rmi.server.hostname", "localhost");
        AppServerStandIn impl = new AppServerStandIn(seedFile);
        impl.seed(); // fails early on a missing or unreadable seed file
        LoopbackSockets sockets = new LoopbackSockets();
        Registry reg = LocateRegistry.createRegistry(port, null, sockets);
        Remote stub = UnicastRemoteObject.exportObject(impl, 0, null, sockets);
        reg.rebind("ApplicationAccessMgr", stub);
        reg.rebind("ConfigurationMgr", stub);
        reg.rebind("AppServerMgr", stub);
        server = impl;
        registry = reg;
        return reg;
    }

    // ---------------------------------------------------------------- seed file

    private Properties seed() throws RemoteException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(seedFile), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            throw new RemoteException("Cannot read seed file " + seedFile + ": " + e, e);
        }
        return p;
    }

    private static String get(Properties p, String key) throws RemoteException {
        String value = p.getProperty(key);
        if (value == null) throw new RemoteException("Seed file lacks key " + key);
        return value.trim();
    }

    private static List<String> list(Properties p, String key) throws RemoteException {
        List<String> items = new ArrayList<>();
        for (String s : get(p, key).split(",")) if (!s.isBlank()) items.add(s.trim());
        return items;
    }

    private static boolean flag(Properties p, String key) throws RemoteException {
        return Boolean.parseBoolean(get(p, key));
    }

    private static Language language(Properties p, String code) throws RemoteException {
        return new Language(Long.parseLong(get(p, "language." + code + ".id")), code,
                            get(p, "language." + code + ".description"));
    }

    private static UserGroup userGroup(Properties p, String id) throws RemoteException {
        if (!list(p, "usergroups").contains(id)) throw new RemoteException("Unknown user group " + id);
        return new UserGroup(Long.parseLong(id), get(p, "usergroup." + id + ".name"),
                             flag(p, "usergroup." + id + ".singleTask"));
    }

    private static SysUserProfile profile(Properties p, String user) throws RemoteException {
        return new SysUserProfile(user, language(p, get(p, "user." + user + ".language")),
                                  userGroup(p, get(p, "user." + user + ".group")));
    }

    private static String plantKey(Properties p, long plantID) throws RemoteException {
        if (!list(p, "plants").contains(String.valueOf(plantID))) throw new RemoteException("Unknown plant " + plantID);
        return "plant." + plantID;
    }

    private static Dialogs dialog(Properties p, String id) throws RemoteException {
        String k = "dialog." + id + ".";
        Dialogs d = new Dialogs(Long.parseLong(id), get(p, k + "code"), Integer.parseInt(get(p, k + "type")));
        d.setDescriptions(get(p, k + "EN"), get(p, k + "NL"), get(p, k + "DE"), get(p, k + "FR"), get(p, k + "DA"));
        d.setActive(flag(p, k + "active"));
        d.setDemo(flag(p, k + "demo"));
        String end = get(p, k + "demoEndDate");
        d.setDemoEndDate(end.isEmpty() ? null : java.sql.Date.valueOf(end));
        d.setSingleTask(flag(p, k + "singleTask"));
        return d;
    }

    // ---------------------------------------------------------------- AppServerMgr

    public synchronized SysUserProfile login(String userName, String password) throws RemoteException {
        Properties p = seed();
        if (userName == null || password == null || !list(p, "users").contains(userName)
            || !password.equals(get(p, "user." + userName + ".password"))) return null;
        SysUserProfile profile = profile(p, userName);
        sessions.add(userName);
        return profile;
    }

    public synchronized void logout(String userName) {
        sessions.remove(userName);
    }

    public synchronized long getActiveConnectionsCount() {
        return sessions.size();
    }

    // ---------------------------------------------------------------- ConfigurationMgr

    public synchronized String getCompanyCodeAndLanguage() throws RemoteException {
        return get(seed(), "company.codeAndLanguage");
    }

    public synchronized String getDBSid() throws RemoteException {
        return get(seed(), "db.sid");
    }

    public synchronized String getDBUser() throws RemoteException {
        return get(seed(), "db.user");
    }

    public synchronized ArrayList getAllLanguagesForSysUsers() throws RemoteException {
        Properties p = seed();
        ArrayList<Language> languages = new ArrayList<>();
        for (String code : list(p, "languages")) languages.add(language(p, code));
        return languages;
    }

    public synchronized ArrayList getAllPlants() throws RemoteException {
        Properties p = seed();
        ArrayList<Plant> plants = new ArrayList<>();
        for (String id : list(p, "plants"))
            plants.add(new Plant(Long.parseLong(id), get(p, "plant." + id + ".code"), get(p, "plant." + id + ".name")));
        return plants;
    }

    // ---------------------------------------------------------------- ApplicationAccessMgr: seed data

    public synchronized SysUserProfile getABSSysUser() throws RemoteException {
        Properties p = seed();
        for (String user : list(p, "users"))
            if ("ABS".equals(userGroup(p, get(p, "user." + user + ".group")).getGroupName())) return profile(p, user);
        throw new RemoteException("No user of the ABS group in the seed file");
    }

    public synchronized ArrayList getAllUserGroupsForPlant(long plantID) throws RemoteException {
        Properties p = seed();
        ArrayList<UserGroup> groups = new ArrayList<>();
        for (String id : list(p, plantKey(p, plantID) + ".groups")) groups.add(userGroup(p, id));
        return groups;
    }

    public synchronized ArrayList getAllLicensedDialogsForPlant(SelectionCriteria criteria, long plantID)
        throws RemoteException {
        Properties p = seed();
        ArrayList<Dialogs> dialogs = new ArrayList<>();
        for (String id : list(p, plantKey(p, plantID) + ".licences")) {
            Dialogs d = dialog(p, id);
            if (meets(d, criteria)) dialogs.add(d);
        }
        return dialogs;
    }

    /** Every condition: the field (a property of the object, any case) equals the value. */
    private static boolean meets(Object o, SelectionCriteria criteria) throws RemoteException {
        if (criteria == null) return true;
        for (Object c : criteria.getConditions()) {
            SelectionCriteria.Condition cond = (SelectionCriteria.Condition)c;
            if (cond.operator != SelectionCriteria.OPERATOR_EQUAL)
                throw new RemoteException("Selection operator " + cond.operator + " not supported (only OPERATOR_EQUAL, 9)");
            if (!Objects.equals(property(o, cond.field), cond.value)) return false;
        }
        return true;
    }

    private static Object property(Object o, String field) throws RemoteException {
        for (Method m : o.getClass().getMethods())
            if (field != null && m.getParameterCount() == 0
                && (m.getName().equalsIgnoreCase("get" + field) || m.getName().equalsIgnoreCase("is" + field))) {
                try {
                    return m.invoke(o);
                } catch (ReflectiveOperationException e) {
                    throw new RemoteException("Cannot read field " + field + " of " + o.getClass().getSimpleName(), e);
                }
            }
        throw new RemoteException("Unknown selection field '" + field + "' for " + o.getClass().getSimpleName());
    }

    // ---------------------------------------------------------------- ApplicationAccessMgr: menus

    public synchronized void genericCreate(Object object) throws RemoteException {
        store(object);
    }

    public synchronized void genericUpdate(Object object) throws RemoteException {
        store(object);
    }

    /** Stores a copy of the whole menu in its plant, replacing the stored menu with its ID. */
    private void store(Object object) throws RemoteException {
        if (!(object instanceof Menu))
            throw new RemoteException((object == null ? "null" : object.getClass().getName()) + " not supported: only Menu is stored");
        Menu menu = copy((Menu)object);
        Properties p = seed();
        plantKey(p, menu.getPlantID());
        giveID(menu);
        for (MenuGroup g : groups(menu)) {
            giveID(g);
            for (MenuItem i : items(g)) giveID(i);
        }
        for (List<Menu> menus : menusByPlant.values()) menus.removeIf(m -> m.getID() == menu.getID());
        menusByPlant.computeIfAbsent(menu.getPlantID(), k -> new ArrayList<>()).add(menu);
    }

    /** A new unique ID for a part not yet stored ('I' or no ID); an ID kept is never handed out again. */
    private void giveID(MenuElement part) {
        if (part.getID() <= 0 || part.getDbFlag() == 'I') part.setID(++lastID);
        else lastID = Math.max(lastID, part.getID());
    }

    /** Removes the menu, group (from its menu) or item (from its group) with the ID. */
    public synchronized void genericDelete(long id, Class type) throws RemoteException {
        if (type != Menu.class && type != MenuGroup.class && type != MenuItem.class)
            throw new RemoteException("Delete of " + (type == null ? "null" : type.getName()) + " not supported");
        for (List<Menu> menus : menusByPlant.values()) {
            if (type == Menu.class) menus.removeIf(m -> m.getID() == id);
            for (Menu m : menus) {
                if (type == MenuGroup.class) groups(m).removeIf(g -> g.getID() == id);
                for (MenuGroup g : groups(m))
                    if (type == MenuItem.class) items(g).removeIf(i -> i.getID() == id);
            }
        }
    }

    /** Copies of the plant's menus, sorted, flagged 'X', with their dialogs as in the seed file now. */
    public synchronized ArrayList getMenuTree(long plantID) throws RemoteException {
        Properties p = seed();
        plantKey(p, plantID);
        List<String> dialogIDs = list(p, "dialogs");
        ArrayList<Menu> menus = copy(new ArrayList<>(menusByPlant.getOrDefault(plantID, List.of())));
        menus.sort(BY_SEQUENCE);
        for (Menu m : menus) {
            loaded(m);
            groups(m).sort(BY_SEQUENCE);
            for (MenuGroup g : groups(m)) {
                loaded(g);
                items(g).sort(BY_SEQUENCE);
                for (MenuItem i : items(g)) {
                    loaded(i);
                    if (i.getDialogs() != null && dialogIDs.contains(String.valueOf(i.getDialogs().getID())))
                        i.setDialogs(dialog(p, String.valueOf(i.getDialogs().getID())));
                }
            }
        }
        return menus;
    }

    private static void loaded(MenuElement part) {
        part.setDbFlag('X');
        for (Object d : part.getAllDescriptions()) ((DescriptionObject)d).setDbFlag('X');
    }

    // ---------------------------------------------------------------- ApplicationAccessMgr: rights

    public synchronized ArrayList updateAllMenusPerUserGroup(long userGroupID, ArrayList menus) throws RemoteException {
        userGroup(seed(), String.valueOf(userGroupID));
        Map<String, Rights> rights = new HashMap<>();
        for (Object o : menus) {
            Menu m = (Menu)o;
            if (m.getID() > 0) rights.put(key(m), new Rights(m.isVisible(), false, m.isDefaultMenu()));
            for (MenuGroup g : groups(m)) {
                if (g.getID() > 0) rights.put(key(g), new Rights(g.isVisible(), false, false));
                for (MenuItem i : items(g))
                    if (i.getID() > 0) rights.put(key(i), new Rights(i.isVisible(), i.isReadOnly(), false));
            }
        }
        rightsByGroup.put(userGroupID, rights);
        return menus;
    }

    public synchronized ArrayList getAllMenusPerUserGroup(long userGroupID, ArrayList menus) throws RemoteException {
        userGroup(seed(), String.valueOf(userGroupID));
        Map<String, Rights> rights = rightsByGroup.getOrDefault(userGroupID, Map.of());
        for (Object o : menus) {
            Menu m = (Menu)o;
            Rights r = rights.get(key(m));
            if (r != null) {
                m.setVisible(r.visible());
                m.setDefaultMenu(r.defaultMenu());
            }
            for (MenuGroup g : groups(m)) {
                if ((r = rights.get(key(g))) != null) g.setVisible(r.visible());
                for (MenuItem i : items(g))
                    if ((r = rights.get(key(i))) != null) {
                        i.setVisible(r.visible());
                        i.setReadOnly(r.readOnly());
                    }
            }
        }
        return menus;
    }

    private static String key(MenuElement part) {
        return part.getClass().getSimpleName() + ":" + part.getID();
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static List<MenuGroup> groups(Menu m) {
        return (List<MenuGroup>)m.getMenuGroups();
    }

    @SuppressWarnings("unchecked")
    private static List<MenuItem> items(MenuGroup g) {
        return (List<MenuItem>)g.getMenuItems();
    }

    /** A deep copy, by serialization. */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T object) throws RemoteException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T)in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RemoteException("Cannot copy " + object.getClass().getSimpleName() + ": " + e, e);
        }
    }
}
