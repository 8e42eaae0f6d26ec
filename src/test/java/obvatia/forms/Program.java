package obvatia.forms;

import appserver.AppServerStandIn;
import obvatia.DialogAnswerer;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.proxy.ApplicationAccessMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSCustomizeTreePanel;
import obvatia.swing.ABSMenuTreePanel;
import obvatia.swing.PanelAccess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts the stand-in server on a free loopback port with a copy of the shipped seed file, then
 * the program by its main with a user folder of its own, logs in as admin, and drives the window.
 */
public class Program {
    public static File userDir;
    public static Path seed;
    public static int serverPort;
    public static int uniquePort;
    public static MenuApplication app;

    /** Starts server and program with the given extra arguments. */
    public static void start(String... extraArgs) throws Exception {
        DialogAnswerer.takeMessages();
        serverPort = freePort();
        uniquePort = freePort();
        seed = Files.createTempFile("appserver", ".properties");
        Files.copy(Path.of("stubs/appserver.properties"), seed, StandardCopyOption.REPLACE_EXISTING);
        AppServerStandIn.start(serverPort, seed.toString());
        userDir = Files.createTempDirectory("menuapp").resolve("users").resolve("user1").toFile();
        writeClientProperties(userDir, uniquePort, serverPort);
        Thread login = new Thread(() -> login("admin", "wrong", "admin"));
        login.setDaemon(true);
        login.start();
        ArrayList<String> args = new ArrayList<>(java.util.List.of("-I", userDir.getPath()));
        args.addAll(java.util.List.of(extraArgs));
        MenuApplication.main(args.toArray(new String[0]));
        for (Frame f : Frame.getFrames())
            if (f instanceof MenuApplication) app = (MenuApplication) f;
    }

    public static void writeClientProperties(File user, int unique, int server) throws Exception {
        new File(user, "config").mkdirs();
        try (FileWriter out = new FileWriter(new File(user, "config/absclient.properties"))) {
            out.write("PortUniqueClient=" + unique + "\nApplicationServers=localhost:" + server + "\n");
        }
    }

    /** Waits for the login dialog and types each password in turn, with the user name. */
    public static void login(String userName, String... passwords) {
        for (String password : passwords) {
            JABSLogin dialog = waitFor(JABSLogin.class);
            onEdt(() -> {
                JABSLogin.txtUserName.setText(userName);
                find(dialog, javax.swing.JPasswordField.class).setText(password);
                ((javax.swing.JButton) findButton(dialog, "OK")).doClick();
            });
            pause(500);
        }
    }

    public static <T extends Window> T waitFor(Class<T> type) {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            pause(100);
        }
        throw new AssertionError(type.getSimpleName() + " did not show");
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void onEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T onEdt(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        onEdt(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    public static ApplicationAccessMgr server() {
        return ProxyAppServer.getInstance().getApplicationAccessMgr();
    }

    public static ABSCustomizeTreePanel customize() {
        return app.treePanel;
    }

    public static ABSMenuTreePanel menuPanel() {
        return PanelAccess.treePanel(app.treePanel);
    }

    public static JTree tree() {
        return PanelAccess.tree(menuPanel());
    }

    /** Chooses the plant of the combo box at that index, as the user does; a question gets No. */
    public static void selectPlant(int index) {
        onEdt(() -> PanelAccess.plantCombo(customize()).setSelectedIndex(index));
        DialogAnswerer.takeMessages();
    }

    /** Deletes the plant's menus on the server and loads the plant again. */
    public static void emptyPlant(int index, long plantID) throws Exception {
        for (Object menu : server().getMenuTree(plantID))
            server().genericDelete(((obvatia.bl.applicationaccess.Menu) menu).getID(),
                                   obvatia.bl.applicationaccess.Menu.class);
        selectPlant(index);
    }

    /** The path of the node with these names below the root, or the root. */
    public static TreePath path(JTree tree, String... names) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (String name : names) {
            DefaultMutableTreeNode child = null;
            for (int i = 0; i < node.getChildCount(); i++)
                if (name.equals(node.getChildAt(i).toString())) child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (child == null) throw new AssertionError("no node " + name + " below " + node);
            node = child;
        }
        return new TreePath(node.getPath());
    }

    public static void select(String... names) {
        onEdt(() -> tree().setSelectionPath(path(tree(), names)));
    }

    /** The names of the children of the node. */
    public static ArrayList<String> children(String... names) {
        return onEdt(() -> {
            ArrayList<String> list = new ArrayList<>();
            Object node = path(tree(), names).getLastPathComponent();
            for (int i = 0; i < tree().getModel().getChildCount(node); i++)
                list.add(tree().getModel().getChild(node, i).toString());
            return list;
        });
    }

    /** Types the name into the tree's cell editor and commits it. */
    public static void typeInEditor(String name) {
        onEdt(() -> {
            JTextField field = find(tree(), JTextField.class);
            field.setText(name);
            tree().stopEditing();
        });
    }

    /** Add Node under the selection (nothing selected: the root), named by editing it. */
    public static void addNode(String name, String... parent) {
        if (parent.length == 0) onEdt(() -> tree().clearSelection());
        else select(parent);
        onEdt(() -> app.btnAdd.doClick());
        typeInEditor(name);
    }

    /** Drags the dialog from the list and drops it on the node, with the mouse; it must be placed. */
    public static void drop(String code, String... target) throws Exception {
        if (!drag(code, target)) throw new AssertionError(code + " was not placed");
    }

    /** Whether the dialog dragged onto the node was placed. */
    public static boolean drag(String code, String... target) throws Exception {
        Robot robot = new Robot();
        javax.swing.JList list = PanelAccess.dialogList(customize());
        Point from = onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (((Dialogs) list.getModel().getElementAt(i)).getCode().equals(code)) {
                    list.setSelectedIndex(i);
                    list.ensureIndexIsVisible(i);
                    Rectangle r = list.getCellBounds(i, i);
                    Point p = new Point(r.x + 20, r.y + r.height / 2);
                    SwingUtilities.convertPointToScreen(p, list);
                    return p;
                }
            throw new AssertionError(code + " not in the list");
        });
        Point to = onEdt(() -> {
            Rectangle r = tree().getPathBounds(path(tree(), target));
            Point p = new Point(r.x + 10, r.y + r.height / 2);
            SwingUtilities.convertPointToScreen(p, tree());
            return p;
        });
        robot.setAutoDelay(20);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // start the drag along the row, so the list's selection stays on the dialog
        for (int x = 5; x <= 25; x += 5) robot.mouseMove(from.x - x, from.y);
        pause(300);
        for (int i = 1; i <= 20; i++)
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        robot.mouseMove(to.x, to.y);
        pause(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // the drag ends when the list marks the dialog as placed (or, for a refused drop, never)
        for (int i = 0; i < 50 && !placed(code); i++) pause(100);
        robot.waitForIdle();
        return placed(code);
    }

    private static boolean placed(String code) {
        return onEdt(() -> {
            for (Object d : PanelAccess.dialogList(customize()).getDialogsFromList())
                if (((Dialogs) d).getCode().equals(code)) return ((Dialogs) d).isInMenuTree();
            return false;
        });
    }

    public static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c) && c.isShowing()) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        return null;
    }

    public static Component findButton(Component c, String text) {
        if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = findButton(child, text);
                if (found != null) return found;
            }
        return null;
    }
}
