/*
 * Drives the window that Program.start opened by clicking its buttons and menu items on the event
 * thread, then checks both what the window shows and what the server stored, read back with
 * server().getMenuTree. The tests run in name order in one shared window, so most jobs start by
 * emptying a plant or rebuilding Orders with Entry instead of relying on the previous job. Modal
 * dialogs are answered by DialogAnswerer: a test queues the button text or file before the click
 * that opens the dialog, then takes the messages answered. Jobs that rewrite the seed file the
 * server reads restore its text in finally, so later jobs see the original data.
 */
package obvatia.forms;

import static obvatia.forms.Program.*;
import static org.junit.Assert.*;

import obvatia.DialogAnswerer;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.MenuElement;
import obvatia.bl.applicationaccess.MenuGroup;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSAccessRightsPanel;
import obvatia.swing.ABSCheckTreePanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSMenuScrollableToolBar;
import obvatia.swing.MenuStatusBar;
import obvatia.swing.PanelAccess;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.rmi.transport.proxy.RMIHttpToCGISocketFactory;

/**
 * One test for each job of the program, run in the window that main opened (with -D and -O)
 * against the stand-in server. Plant P01 is at index 0 of the combo box, P02 at index 1.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuApplicationJobsTest {
    /**
     * Messages answered while the program started, taken once before any test runs; job02 reads
     * them even though job01 runs first.
     */
    private static List<String> startMessages;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The -O option is what job25 checks: RMI through the CGI socket factory.
        Program.start("-D", "-O");
        // takeMessages also clears the list, so every later test sees only the dialogs its own
        // clicks opened.
        startMessages = DialogAnswerer.takeMessages();
    }

    @Test
    public void job01_startShowsVersionStatusBarAndLogs() throws Exception {
        assertEquals("Menu Application - Version: 1.0.0", app.getTitle());
        List<String> texts = new ArrayList<>();
        for (Component c : app.statusBar.getComponents()) texts.add(((JLabel) c).getText());
        // Each status-bar label starts with a space, so the expected texts carry it too.
        assertTrue(texts.toString(), texts.containsAll(List.of(" Menu Application - Current Language: EN",
                                                               " Licence: LAU", " ABSDB:absmenu")));
        String errorLog = Files.readString(new File(userDir, "log/MenuAppErrorLog").toPath());
        assertTrue(errorLog.contains("MenuAplication version       1.0.0"));
        assertTrue(errorLog.contains("Java JRE version"));
        String health = Files.readString(new File(userDir, "log/ABSHealthCheckMenuApp.log").toPath());
        // The health-check log has to name the port the server was started on.
        assertTrue(health, health.contains("localhost:" + serverPort + " reachable"));
    }

    @Test
    public void job02_loginRefusesAWrongPasswordAndAsksAgain() {
        // Start met exactly one refusal, and the later login succeeded as admin and left the
        // last-user file behind.
        assertEquals(List.of("Wrong user name or password!"), startMessages);
        assertEquals("admin", ProxyAppServer.getInstance().getSysUserProfile().getUserName());
        assertTrue(new File(userDir, "config/lastuser.properties").exists());
    }

    @Test
    public void job04_choosingAPlantLoadsItsLicensedDialogsAndMenu() throws Exception {
        // Jobs 01 and 02 only read state, so no plant has been chosen yet and Add is still off.
        assertFalse(app.btnAdd.isEnabled());
        // The two arguments pair combo index 0 with plant ID 1, the ID serverMenus(1) reads back
        // in later jobs.
        emptyPlant(0, 1);
        addNode("Orders");
        // Orders is saved so that it is still there when P01 is chosen again below.
        onEdt(() -> app.btnSave.doClick());
        selectPlant(1);
        // P02 offers four dialogs and has no menu.
        assertEquals(List.of("CUS01", "ORD01", "ORD02", "SCN01"), sorted(listCodes()));
        assertEquals(List.of(), children());
        selectPlant(0);
        // the inactive PRC01 and RPT01 of another dialog type are left out
        assertEquals(List.of("CUS01", "INV01", "ORD01", "ORD02", "PRD01", "SCN01"), sorted(listCodes()));
        assertEquals(List.of("Orders"), children());
        // Choosing a plant turns on adding, saving and export.
        assertTrue(app.btnAdd.isEnabled() && app.btnSave.isEnabled() && app.jMenuItemExportMenu.isEnabled());
    }

    @Test
    public void job05_addNodeMakesAMenuOrAGroup() throws Exception {
        ordersWithEntry();
        assertEquals(List.of("Orders"), children());
        assertEquals(List.of("Entry"), children("Orders"));
        // The part behind the new node is unsaved, so its flag is 'I'.
        Menu menu = menuTree().getMenu("Orders");
        assertEquals('I', menu.getDbFlag());
        assertEquals("Entry", en(menu.getMenuGroup(0)));
        // with a group selected no node is added
        select("Orders", "Entry");
        onEdt(() -> app.btnAdd.doClick());
        assertEquals(List.of(), children("Orders", "Entry"));
    }

    @Test
    public void job06_droppedDialogBecomesAnItemInEveryLanguage() throws Exception {
        ordersWithEntry("ORD01");
        // The item takes its name from the dialog's description and gets one description per
        // configured language.
        assertEquals(List.of("Order entry"), children("Orders", "Entry"));
        MenuItem item = menuTree().getMenuItem(0, 0, 0);
        assertEquals("ORD01", item.getDialogs().getCode());
        assertEquals("Auftragserfassung", item.getDescription(language("DE")).getDescription());
        assertEquals("Orderinvoer", item.getDescription(language("NL")).getDescription());
        // With only unassigned dialogs shown, which is the default here, an assigned dialog leaves
        // the list.
        assertFalse(listCodes().contains("ORD01"));
        // a dialog dropped on a menu is refused
        assertFalse(drag("CUS01", "Orders"));
        // The refused drop adds nothing: Entry is still the only child.
        assertEquals(List.of("Entry"), children("Orders"));
    }

    @Test
    public void job07_renamingANodeRenamesItsPart() throws Exception {
        emptyPlant(0, 1);
        addNode("Orders");
        onEdt(() -> tree().startEditingAtPath(path(tree(), "Orders")));
        // The 44 typed characters are cut to 40, which drops "them" and keeps the trailing space;
        // the part gets the same cut text.
        typeInEditor("Sales and orders of the laundry, all of them");
        String cut = "Sales and orders of the laundry, all of ";
        assertEquals(List.of(cut), children());
        assertEquals(cut, en(menuTree().getMenu(0)));
    }

    @Test
    public void job08_nodeUpAndDownMoveAmongSiblings() throws Exception {
        emptyPlant(0, 1);
        addNode("First");
        addNode("Second");
        // Saved first so that the moved order can be read back from the server.
        onEdt(() -> app.btnSave.doClick());
        select("Second");
        onEdt(() -> app.btnUp.doClick());
        assertEquals(List.of("Second", "First"), children());
        // Moving up also moves the part: Second is now menu 0 of the model's tree.
        assertEquals("Second", en(menuTree().getMenu(0)));
        onEdt(() -> app.btnSave.doClick());
        // After Save the server returns the menus in the new order.
        assertEquals(List.of("Second", "First"), serverNames(1));
        select("Second");
        onEdt(() -> app.btnDown.doClick());
        assertEquals(List.of("First", "Second"), children());
    }

    @Test
    public void job09_deletingAMenuDeletesItOnTheServerAndReturnsItsDialogs() throws Exception {
        ordersWithEntry();
        addNode("Overview", "Orders");
        drop("ORD01", "Orders", "Entry");
        drop("ORD02", "Orders", "Overview");
        addNode("Customers");
        onEdt(() -> app.btnSave.doClick());
        // ORD02 is assigned by now, so it is gone from the list before the delete.
        assertFalse(listCodes().contains("ORD02"));
        select("Orders");
        // The answer is queued before the click because the click opens the modal confirm dialog
        // and waits until it closes.
        DialogAnswerer.answer("Yes");
        onEdt(() -> app.btnRemove.doClick());
        assertEquals(List.of("Do you really want to delete this item with all underlaying items?"),
                     DialogAnswerer.takeMessages());
        // The delete reached the server without another Save, and both dialogs of the deleted
        // items are offered again.
        assertEquals(List.of("Customers"), serverNames(1));
        assertTrue(listCodes().containsAll(List.of("ORD01", "ORD02")));
    }

    @Test
    public void job10_expandAllAndCollapseAll() throws Exception {
        ordersWithEntry("ORD01");
        onEdt(() -> app.btnCollapse.doClick());
        // Collapsed, only the root row remains.
        assertEquals(1, (int) onEdt(() -> tree().getRowCount()));
        onEdt(() -> app.btnExpand.doClick());
        // Expanded rows: root, Orders, Entry, Order entry, which makes 4.
        assertEquals(4, (int) onEdt(() -> tree().getRowCount()));
    }

    @Test
    public void job11_saveStoresTheMenuOnTheServerAndReloadsIt() throws Exception {
        ordersWithEntry("ORD01");
        onEdt(() -> app.btnSave.doClick());
        // After Save the panel no longer counts the tree as changed.
        assertFalse(app.treePanel.isMenuTreeChanged());
        Menu saved = serverMenus(1).get(0);
        assertEquals("Orders", en(saved));
        MenuGroup group = saved.getMenuGroup(0);
        assertEquals("Entry", en(group));
        assertEquals("ORD01", group.getMenuItem(0).getDialogs().getCode());
        // The reloaded parts carry the IDs the server gave them.
        assertTrue(menuTree().getMenu(0).getID() > 0);
        assertEquals(List.of("Orders"), children());
    }

    @Test
    public void job12_translationsEditedInTheGridAreSaved() throws Exception {
        ordersWithEntry();
        onEdt(() -> app.btnSave.doClick());
        select("Orders");
        // The grid lists the languages other than English, Deutsch in row 0 and Nederlands in row
        // 1; column 1 holds the text.
        JTable grid = onEdt(() -> find(app, JTable.class));
        assertEquals(List.of("Deutsch", "Nederlands"), onEdt(() -> List.of(grid.getValueAt(0, 0).toString(),
                                                                          grid.getValueAt(1, 0).toString())));
        onEdt(() -> grid.setValueAt("Bestellungen", 0, 1));
        // The German text is edited while Orders is selected, then the selection moves to Entry
        // before Save.
        select("Orders", "Entry");
        onEdt(() -> app.btnSave.doClick());
        assertEquals("Bestellungen", serverMenus(1).get(0).getDescription(language("DE")).getDescription());
        select("Orders");
        // Selecting Orders again shows the saved text in the same grid.
        assertEquals("Bestellungen", onEdt(() -> grid.getValueAt(0, 1)));
        // an edit is kept when the selection is cleared before another node is chosen
        onEdt(() -> grid.setValueAt("Bestellwesen", 0, 1));
        onEdt(() -> tree().clearSelection());
        select("Orders", "Entry");
        onEdt(() -> app.btnSave.doClick());
        assertEquals("Bestellwesen", serverMenus(1).get(0).getDescription(language("DE")).getDescription());
    }

    @Test
    public void job13_switchingLanguageIsRefusedUntilTheMenuIsTranslated() throws Exception {
        emptyPlant(0, 1);
        addNode("Orders");
        onEdt(() -> app.btnSave.doClick());
        JCheckBoxMenuItem german = languageItem("Deutsch");
        onEdt(() -> german.doClick());
        // The refusal names the untranslated menu, the German item stays unticked and EN stays the
        // menu language.
        assertEquals(List.of("Error changing language!\nMenu Orders not translated!"), DialogAnswerer.takeMessages());
        assertFalse(german.isSelected());
        assertEquals("EN", ABSSettings.getCurrentLanguageForMenu().getCode());

        select("Orders");
        JTable grid = onEdt(() -> find(app, JTable.class));
        onEdt(() -> grid.setValueAt("Bestellungen", 0, 1));
        select();
        // Once Orders has a German text the switch succeeds without a message, and the tree and
        // dialog list both show German texts.
        onEdt(() -> german.doClick());
        assertEquals(List.of(), DialogAnswerer.takeMessages());
        assertEquals(List.of("Bestellungen"), children());
        assertEquals("Auftragserfassung", onEdt(() -> ((Dialogs) list().getModel().getElementAt(0)).toString()
                                                           .replace(" (ORD01)", "")));
        // Switching back to English shows the English description again.
        onEdt(() -> languageItem("English").doClick());
        assertEquals(List.of("Orders"), children());
    }

    @Test
    public void job14_showOnlyNotAssignedOrAllDialogs() throws Exception {
        ordersWithEntry("ORD01");
        assertFalse(listCodes().contains("ORD01"));
        onEdt(() -> app.jCheckBoxShowOnlyNotAssigned.doClick());
        // With the filter off, all six licensed dialogs of P01 are listed; with it on, five, since
        // ORD01 is assigned.
        assertEquals(6, listCodes().size());
        onEdt(() -> app.jCheckBoxShowOnlyNotAssigned.doClick());
        assertEquals(5, listCodes().size());
    }

    @Test
    public void job15_demoOrLicenceIconsInTreeAndList() throws Exception {
        ordersWithEntry();
        // In demo view PRD01 shows the demo icon and CUS01 none.
        assertEquals("demo.gif", listIcon("PRD01"));
        assertEquals("blank.gif", listIcon("CUS01"));
        drop("PRD01", "Orders", "Entry");
        assertEquals("demo.gif", treeIcon("Orders", "Entry", "Production planning"));
        // Turning on the licence view turns the demo view off, and in it SCN01 shows single and
        // CUS01 full.
        onEdt(() -> app.jCheckBoxShowLicences.doClick());
        assertFalse(app.jCheckBoxShowDemo.getState());
        assertEquals("single.gif", listIcon("SCN01"));
        assertEquals("full.gif", listIcon("CUS01"));
        assertEquals("full.gif", treeIcon("Orders", "Entry", "Production planning"));
        // Demo on again hides the licence icons, so SCN01 is blank once more.
        onEdt(() -> app.jCheckBoxShowDemo.doClick());
        assertEquals("demo.gif", treeIcon("Orders", "Entry", "Production planning"));
        assertEquals("blank.gif", listIcon("SCN01"));
    }

    @Test
    public void job16_itemsOfInactiveDialogsAreOfferedForRemovalOnSave() throws Exception {
        ordersWithEntry("INV01", "PRD01", "CUS01");
        onEdt(() -> app.btnSave.doClick());
        // The seed text is kept so that finally can write it back whatever fails.
        String seedText = Files.readString(seed);
        try {
            // With dialogs 104 and 105 inactive, INV01 and PRD01 are the items dropped below,
            // since Customers alone is left.
            Files.writeString(seed, seedText.replace("dialog.104.active=true", "dialog.104.active=false")
                                            .replace("dialog.105.active=true", "dialog.105.active=false"));
            // Choosing the plant again makes the window read the changed data.
            selectPlant(0);
            assertTrue(app.treePanel.hasInactiveDialogs());
            // An item of an inactive dialog is drawn disabled.
            assertFalse(onEdt(() -> rendererFor("Orders", "Entry", "Invoicing").isEnabled()));
            DialogAnswerer.answer("Yes");
            onEdt(() -> app.btnSave.doClick());
            assertEquals(List.of("Do you want to delete inactive dialogs from tree?"), DialogAnswerer.takeMessages());
            assertEquals(List.of("Customers"), children("Orders", "Entry"));
            // The server keeps only the one active item.
            assertEquals(1, serverMenus(1).get(0).getMenuGroup(0).getMenuItems().size());
        } finally {
            Files.writeString(seed, seedText);
        }
    }

    @Test
    public void job17_exportWritesAMenuFile() throws Exception {
        emptyPlant(0, 1);
        addNode("Orders");
        onEdt(() -> app.btnSave.doClick());
        File dir = Files.createTempDirectory("export").toFile();
        // A name without an extension is saved with .menu added: plant1 becomes plant1.menu.
        DialogAnswerer.answer(new File(dir, "plant1"));
        onEdt(() -> app.jMenuItemExportMenu.doClick());
        assertTrue(new File(dir, "plant1.menu").length() > 0);
        DialogAnswerer.answer(new File(dir, "plant1.txt"));
        onEdt(() -> app.jMenuItemExportMenu.doClick());
        assertEquals(List.of("Save file with .menu extension!"), DialogAnswerer.takeMessages());
        // Any other extension is refused with a message, and nothing is written.
        assertFalse(new File(dir, "plant1.txt").exists());
    }

    @Test
    public void job18_importIntoAnEmptyPlantStoresTheMenu() throws Exception {
        ordersWithEntry("ORD01");
        onEdt(() -> app.btnSave.doClick());
        // A temp file ending in .menu passes the extension check for both export and import.
        File file = Files.createTempFile("plant1", ".menu").toFile();
        DialogAnswerer.answer(file);
        onEdt(() -> app.jMenuItemExportMenu.doClick());
        // P01 has a menu, so importing into it is refused.
        onEdt(() -> app.jMenuItemImportMenu.doClick());
        assertEquals(List.of("A menu already exists!\nNo import can be done."), DialogAnswerer.takeMessages());

        // P02, at combo index 1 with plant ID 2, is emptied to take the import.
        emptyPlant(1, 2);
        DialogAnswerer.answer(new File(file.getParent(), "plant1.txt"));
        onEdt(() -> app.jMenuItemImportMenu.doClick());
        assertEquals(List.of("Open file with .menu extension!"), DialogAnswerer.takeMessages());
        DialogAnswerer.answer(file);
        onEdt(() -> app.jMenuItemImportMenu.doClick());
        assertEquals(List.of(), DialogAnswerer.takeMessages());
        Menu imported = serverMenus(2).get(0);
        assertEquals("Orders", en(imported));
        assertEquals("ORD01", imported.getMenuGroup(0).getMenuItem(0).getDialogs().getCode());
        // The imported menu is stored as a new part with its own ID, not as the P01 menu.
        assertNotEquals(serverMenus(1).get(0).getID(), imported.getID());
        assertEquals(List.of("Order entry"), children("Orders", "Entry"));
        // P01 is chosen again for the jobs that follow.
        selectPlant(0);
    }

    @Test
    public void job19_deleteAllMenuIsRefusedWhileUsersAreConnected() throws Exception {
        ordersWithEntry("ORD01");
        addNode("Customers", "Orders");
        drop("CUS01", "Orders", "Customers");
        addNode("Reports");
        onEdt(() -> app.btnSave.doClick());
        // Two logins as abs count as connected users, so deleting the whole menu is refused and
        // both stored menus remain.
        ProxyAppServer.getInstance().getAppServerMgr().login("abs", "abs");
        ProxyAppServer.getInstance().getAppServerMgr().login("abs", "abs");
        onEdt(() -> app.jMenuItemDeleteMenu.doClick());
        assertEquals(List.of("You cannot delete all menu, users are still connected! "), DialogAnswerer.takeMessages());
        assertEquals(2, serverMenus(1).size());
        // Logging both out removes the obstacle, and the confirmed delete then empties plant 1 and
        // returns its dialogs to the list.
        ProxyAppServer.getInstance().getAppServerMgr().logout("abs");
        ProxyAppServer.getInstance().getAppServerMgr().logout("abs");
        DialogAnswerer.answer("Yes");
        onEdt(() -> app.jMenuItemDeleteMenu.doClick());
        assertEquals(0, serverMenus(1).size());
        assertEquals(List.of(), children());
        assertTrue(listCodes().containsAll(List.of("ORD01", "CUS01")));
    }

    @Test
    public void job20_accessRightsAreSetAndSavedPerUserGroup() throws Exception {
        ordersWithEntry("ORD01", "ORD02");
        onEdt(() -> app.btnSave.doClick());
        String seedText = Files.readString(seed);
        try {
            // without the ABS system user the panel is still built, with the ABS group listed
            Files.writeString(seed, seedText.replace("user.abs.group=1", "user.abs.group=4"));
            // No error message comes from building the panel with the changed user group.
            onEdt(() -> app.jMenuItemAccessRights.doClick());
            assertEquals(List.of(), DialogAnswerer.takeMessages());
            assertEquals(List.of("ABS", "Administrators", "Operators"), items(onEdt(() -> find(app.checkPanel, JComboBox.class))));
            // Leaving for Customize Menu before the seed is restored means the next Access Rights
            // click builds the panel again from the original data.
            onEdt(() -> app.jMenuItemCustomizeMenu.doClick());
        } finally {
            Files.writeString(seed, seedText);
        }
        onEdt(() -> app.jMenuItemAccessRights.doClick());
        ABSAccessRightsPanel rights = app.checkPanel;
        JComboBox groups = onEdt(() -> find(rights, JComboBox.class));
        // With the original seed only Administrators and Operators are listed.
        assertEquals(List.of("Administrators", "Operators"), items(groups));
        JTree checkTree = PanelAccess.tree(onEdt(() -> find(rights, ABSCheckTreePanel.class)));
        // Expanding first gives every path a row; getPathBounds gives null for a row hidden in a
        // collapsed parent, which popupItem would fail on.
        onEdt(() -> app.btnExpand.doClick());
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders")));
        // The popup item toggles the right on the selected node: Visible for Orders, Read only for
        // the ORD01 item.
        popupItem(checkTree, "Visible");
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry", "Order entry")));
        popupItem(checkTree, "Read only");
        onEdt(() -> app.btnSave.doClick());
        // Administrators, combo item 0, is the group whose rights were just saved.
        long administrators = ((UserGroup) groups.getItemAt(0)).getID();
        ArrayList<Menu> stored = server().getAllMenusPerUserGroup(administrators, serverMenus(1));
        assertTrue(stored.get(0).getMenuGroup(0).getMenuItem(0).isReadOnly());
        // Only the item that was marked read only is stored so; ORD02 beside it is not.
        assertFalse(stored.get(0).getMenuGroup(0).getMenuItem(1).isReadOnly());

        // Switching to Operators loads that group's rights, in which the ORD01 item is not read
        // only.
        onEdt(() -> groups.setSelectedIndex(1));
        assertFalse(rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 0).isReadOnly());
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders")));
        popupItem(checkTree, "Visible");
        // selecting an item shows the single task group's read only without setting it
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry", "Order entry")));
        assertFalse(rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 0).isReadOnly());
        // a single task group shows the full task dialog ORD01 read only, the single task ORD02 not
        assertEquals("Readonly.gif", iconOf(checkTree, "Orders", "Entry", "Order entry"));
        assertEquals("blank.gif", iconOf(checkTree, "Orders", "Entry", "Order overview"));
        onEdt(() -> app.btnSave.doClick());
        onEdt(() -> groups.setSelectedIndex(0));
        // Going back to Administrators after saving Operators raises no message and shows the
        // rights stored before.
        assertEquals(List.of(), DialogAnswerer.takeMessages());
        assertTrue(rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 0).isReadOnly());
        assertTrue(rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 1).isVisible());

        try {
            // a group whose rights cannot be loaded is not switched to
            Files.writeString(seed, seedText.replace("usergroups=1,2,3,4,5", "usergroups=1,2,4,5"));
            onEdt(() -> groups.setSelectedIndex(1));
            // The refused switch leaves Administrators selected and its rights shown.
            assertEquals(0, (int) onEdt(() -> groups.getSelectedIndex()));
            assertTrue(rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 0).isReadOnly());
            // a failed save is reported and keeps the edit
            Files.writeString(seed, seedText.replace("usergroups=1,2,3,4,5", "usergroups=1,3,4,5"));
            onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry", "Order overview")));
            popupItem(checkTree, "Read only");
            onEdt(() -> app.btnSave.doClick());
            // The save failure is the second message answered after the click.
            assertTrue(DialogAnswerer.takeMessages().get(1).startsWith("Menu not saved!\nUser group access rights not saved!"));
            // The edit survives the failure, and the panel still counts the tree as changed.
            assertTrue(rights.isMenuTreeChanged() && rights.getTreeModel().getMenuTree().getMenuItem(0, 0, 1).isReadOnly());
        } finally {
            Files.writeString(seed, seedText);
        }
        // With the seed restored, the same Save stores the edit kept from the failed attempt.
        onEdt(() -> app.btnSave.doClick());
        stored = server().getAllMenusPerUserGroup(administrators, serverMenus(1));
        assertTrue(stored.get(0).getMenuGroup(0).getMenuItem(1).isReadOnly());

        // selecting nodes changes no right: a hidden group and its items stay hidden
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry")));
        // Entry is hidden, then its item and Entry are selected again before Save.
        popupItem(checkTree, "Visible");
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry", "Order entry")));
        onEdt(() -> checkTree.setSelectionPath(path(checkTree, "Orders", "Entry")));
        onEdt(() -> app.btnSave.doClick());
        stored = server().getAllMenusPerUserGroup(administrators, serverMenus(1));
        MenuGroup hidden = stored.get(0).getMenuGroup(0);
        // The stored group and both items stay hidden.
        assertFalse(hidden.isVisible() || hidden.getMenuItem(0).isVisible() || hidden.getMenuItem(1).isVisible());
    }

    @Test
    public void job21_backToCustomizeMenuFromAccessRights() {
        // Access Rights is clicked only when enabled, so the job works from whichever panel the
        // previous job left showing.
        if (app.jMenuItemAccessRights.isEnabled()) onEdt(() -> app.jMenuItemAccessRights.doClick());
        onEdt(() -> app.jMenuItemCustomizeMenu.doClick());
        assertTrue(app.treePanel.isShowing());
        assertTrue(app.btnAdd.isEnabled() && app.jMenuItemAccessRights.isEnabled());
        // While the customize panel shows, its own menu item is off and Access Rights is on.
        assertFalse(app.jMenuItemCustomizeMenu.isEnabled());
    }

    @Test
    public void job22_helpAboutOpensTheAboutBox() {
        // The click runs on a separate thread because the About box is modal and the click waits
        // until it closes; waitFor then finds the box.
        new Thread(() -> onEdt(() -> app.jMenuHelpAbout.doClick())).start();
        Archipel_AboutBox about = waitFor(Archipel_AboutBox.class);
        onEdt(() -> ((JButton) findButton(about, "OK")).doClick());
        assertFalse(about.isShowing());
    }

    @Test
    public void job24_toolbarArrowsScrollANarrowToolbar() {
        JABSMenuScrollableToolBar toolBar = onEdt(() -> find(app, JABSMenuScrollableToolBar.class));
        JViewport viewport = onEdt(() -> find(toolBar, JViewport.class));
        onEdt(() -> {
            // A 250-wide window is too narrow for the toolbar, so its scroll arrows show; the
            // pauses let the resize and layout finish.
            app.setExtendedState(Frame.NORMAL);
            app.setSize(250, 600);
            app.validate();
        });
        pause(500);
        // Component 1 of the toolbar is the arrow that scrolls forward; after its click the
        // viewport has moved right.
        JButton next = (JButton) onEdt(() -> toolBar.getComponent(1));
        assertTrue(next.isVisible());
        onEdt(() -> next.doClick());
        assertTrue(viewport.getViewPosition().x > 0);
        // The window is maximised again so that it keeps its usual size afterwards.
        onEdt(() -> app.setExtendedState(Frame.MAXIMIZED_BOTH));
        pause(500);
    }

    @Test
    public void job25_outsideOptionRunsRmiThroughTheCgiSocketFactory() throws Exception {
        assertTrue(RMISocketFactory.getSocketFactory() instanceof RMIHttpToCGISocketFactory);
        // A proxy call that needs the server succeeds while that factory is installed.
        assertEquals("LAUEN", ProxyAppServer.getInstance().getConfigurationMgr().getCompanyCodeAndLanguage());
    }

    // ---------------------------------------------------------------- helpers

    /** Plant P01 with only the menu Orders, its group Entry, and these dialogs dropped on it. */
    private static void ordersWithEntry(String... codes) throws Exception {
        emptyPlant(0, 1);
        addNode("Orders");
        addNode("Entry", "Orders");
        // The codes are dropped in the order given, so the items of Entry follow that order.
        for (String code : codes) drop(code, "Orders", "Entry");
    }

    /**
     * The tree the window edits, unlike serverMenus, which reads the stored copy from the server.
     */
    private static obvatia.bl.applicationaccess.MenuTree menuTree() {
        return app.treePanel.getTreeModel().getMenuTree();
    }

    /**
     * Searches the configured languages by code; an unknown code fails the test with the code as
     * the message.
     */
    private static Language language(String code) {
        for (Object l : ABSSettings.getAllConfiguredLanguages())
            if (((Language) l).getCode().equals(code)) return (Language) l;
        throw new AssertionError(code);
    }

    private static String en(MenuElement part) {
        return part.getDescription(language("EN")).getDescription();
    }

    private static ArrayList<Menu> serverMenus(long plantID) throws Exception {
        return server().getMenuTree(plantID);
    }

    /**
     * English names of the stored menus, in the order the server returns them.
     */
    private static List<String> serverNames(long plantID) throws Exception {
        List<String> names = new ArrayList<>();
        for (Menu m : serverMenus(plantID)) names.add(en(m));
        return names;
    }

    private static JList list() {
        return PanelAccess.dialogList(app.treePanel);
    }

    /**
     * Read on the event thread because it walks a Swing list model.
     */
    private static List<String> listCodes() {
        return onEdt(() -> {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < list().getModel().getSize(); i++)
                codes.add(((Dialogs) list().getModel().getElementAt(i)).getCode());
            return codes;
        });
    }

    /**
     * Sorts the given list in place in natural order and returns that same list.
     */
    private static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }

    private static List<String> items(JComboBox combo) {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) names.add(combo.getItemAt(i).toString());
            return names;
        });
    }

    /**
     * Finds the language menu item by its shown text; none found fails the test.
     */
    private static JCheckBoxMenuItem languageItem(String description) {
        for (int i = 0; i < app.jMenuLanguage.getItemCount(); i++)
            if (app.jMenuLanguage.getItem(i).getText().equals(description))
                return (JCheckBoxMenuItem) app.jMenuLanguage.getItem(i);
        throw new AssertionError(description);
    }

    /** The file name of the icon the list shows for the dialog. */
    private static String listIcon(String code) {
        // Asks the list's own renderer to draw the dialog's cell and reads the icon it set.
        return onEdt(() -> {
            JList list = list();
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (((Dialogs) list.getModel().getElementAt(i)).getCode().equals(code))
                    return name(((JLabel) list.getCellRenderer().getListCellRendererComponent(
                        list, list.getModel().getElementAt(i), i, false, false)).getIcon());
            throw new AssertionError(code + " not in the list");
        });
    }

    private static String treeIcon(String... names) {
        return iconOf(tree(), names);
    }

    private static String iconOf(JTree tree, String... names) {
        return onEdt(() -> {
            Object node = path(tree, names).getLastPathComponent();
            // Asks the tree's renderer for the node, unselected and without focus, and reads the
            // icon it set.
            return name(((DefaultTreeCellRenderer) tree.getCellRenderer().getTreeCellRendererComponent(
                tree, node, false, false, true, 0, false)).getIcon());
        });
    }

    private static Component rendererFor(String... names) {
        Object node = path(tree(), names).getLastPathComponent();
        // Not wrapped in onEdt, so a caller has to call it on the event thread, as job16 does.
        return tree().getCellRenderer().getTreeCellRendererComponent(tree(), node, false, false, true, 0, false);
    }

    private static String name(Icon icon) {
        // An ImageIcon made from a URL holds that URL as its description; the part after the last
        // slash is the file name, for example demo.gif.
        String description = ((ImageIcon) icon).getDescription();
        return description.substring(description.lastIndexOf('/') + 1);
    }

    /** Right-clicks the selected node and clicks the item of the popup menu. */
    private static void popupItem(JTree tree, String text) {
        onEdt(() -> {
            java.awt.Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            // A right-button press 5 pixels inside the selected row, flagged as a popup trigger,
            // opens the node's popup menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                              MouseEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true,
                                              MouseEvent.BUTTON3));
        });
        // The search runs in a second event-thread call, after the press has been handled, and
        // takes only a showing item so that hidden popups are skipped.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                Component item = findButton(w, text);
                if (item != null && item.isShowing()) {
                    ((JCheckBoxMenuItem) item).doClick();
                    return;
                }
            }
            // Fails the test when no showing item has that text.
            throw new AssertionError("no popup item " + text);
        });
    }
}
