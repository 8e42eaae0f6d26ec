/*
 * Each test starts from the tree that build() makes fresh: Customers at index 0 and Orders at
 * index 1, with Orders holding the group Entry and its one single-task item. The tests change the
 * tree or its parts and read them back through index lookups, description lookups, flags and
 * equality. The loaded helper gives a part and its descriptions the flag 'X', so the database-flag
 * checks start from parts that show no change.
 */
package obvatia.bl.applicationaccess;

import static org.junit.Assert.*;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the menu tree that the tree model relies on: lookups, adding and moving parts,
 * the database flags, descriptions per language and the access-right flags.
 */
public class MenuTreeTest {
    private final Language en = new Language(1, "EN", "English");
    private final Language de = new Language(2, "DE", "Deutsch");
    private MenuTree tree;
    private Menu orders;
    private MenuGroup entry;
    private MenuItem item;

    @Before
    public void build() {
        // The English tree language is set first because the lookups by description below read
        // descriptions in it.
        tree = new MenuTree("Plant");
        tree.setTreeLanguage(en);
        // Added with true, the two menus get sequence numbers 1 and 2 in the order added, as the
        // second test checks.
        tree.addMenu(new Menu(1, "Customers", en, false, 'I', true, 1), true);
        orders = new Menu(1, "Orders", en, false, 'I', true, 1);
        tree.addMenu(orders, true);
        entry = new MenuGroup(1, "Entry", en, orders, 'I', true);
        // The 1 is the menu index of Orders; the item below goes to menu 1, group 0.
        tree.addMenuGroup(entry, 1, true);
        Dialogs dialog = new Dialogs(101, "ORD01", 3);
        // Marked single task so that the last test has a single-task item beside a full-task one.
        dialog.setSingleTask(true);
        item = new MenuItem(1, "Order entry", en, false, true, null, dialog);
        tree.addMenuItem(item, 1, 0, true);
    }

    @Test
    public void lookupsFindByDescriptionInTheTreeLanguageAndMissWithMinusOneOrNull() {
        assertEquals(1, tree.getMenuIndex("Orders"));
        assertEquals(0, tree.getMenuGroupIndex(1, "Entry"));
        assertSame(item, tree.getMenuItem(1, 0, "Order entry"));
        assertSame(item, tree.getMenuItem(1, 0, 0));
        assertEquals(-1, tree.getMenuIndex("Bestellungen"));
        assertEquals(-1, tree.getMenuGroupIndex(-1, "Entry"));
        // Menu 0 is Customers, which has no groups, so the lookup misses with -1 rather than
        // failing.
        assertEquals(-1, tree.getMenuGroupIndex(0, "Entry"));
        assertNull(tree.getMenu(-1));
        assertNull(tree.getMenu(2));
        assertNull(tree.getMenuGroup(-1, 0));
        assertNull(tree.getMenuGroup(1, "Overview"));
        assertNull(tree.getMenuItem(1, -1, 0));
        assertNull(tree.getMenuItem(1, 0, 1));
        tree.setTreeLanguage(de);
        assertNull(tree.getMenu("Orders"));
    }

    @Test
    public void newPartsGetTheNextSequenceNumberAndMovedPartsKeepTheirs() {
        assertEquals(1, tree.getMenu(0).getSequenceNumber());
        assertEquals(2, orders.getSequenceNumber());
        // Removing Orders leaves Customers with number 1, so Reports added with true gets 2, and
        // Orders added back with false keeps its own 2.
        tree.removeMenu(orders);
        assertEquals(1, tree.getMenus().size());
        Menu reports = new Menu(1, "Reports", en, false, 'I', true, 1);
        tree.addMenu(reports, true);
        assertEquals(2, reports.getSequenceNumber());
        tree.addMenu(orders, false);
        assertEquals(2, orders.getSequenceNumber());
        // Renumbered as Orders 1, Reports 2 and Customers 3, the sort puts Orders first and
        // Customers last, so menus order by sequence number.
        orders.setSequenceNumber(1);
        tree.getMenu(0).setSequenceNumber(3);
        Collections.sort(tree.getMenus());
        assertEquals("Orders", tree.getMenu(0).getDescription(en).getDescription());
        assertEquals("Customers", tree.getMenu(2).getDescription(en).getDescription());
    }

    @Test
    public void unsavedPartsAreEqualOnlyToThemselvesAndSavedOnesByID() {
        Menu other = new Menu(2, "Orders", en, false, 'I', true, 1);
        // An unsaved menu with the same description is a different part, so removing it leaves
        // both menus in place.
        assertNotEquals(orders, other);
        tree.removeMenu(other);
        assertEquals(2, tree.getMenus().size());
        // Once both carry ID 7 they are equal and hash alike, even though their first constructor
        // arguments differ.
        orders.setID(7);
        other.setID(7);
        assertEquals(orders, other);
        assertEquals(orders.hashCode(), other.hashCode());
    }

    @Test
    public void aLoadedPartReportsChangedWhenAnythingBelowItChanged() {
        loaded(orders);
        loaded(entry);
        loaded(item);
        assertEquals('X', orders.getDbFlag());
        // A changed description alone marks its item, then its group and its menu, with 'U'.
        item.getDescription(en).setDbFlag('U');
        assertEquals('U', item.getDbFlag());
        assertEquals('U', entry.getDbFlag());
        assertEquals('U', orders.getDbFlag());
        // The item is reset first so that only the list change below can mark the menu.
        loaded(item);
        entry.getMenuItems().add(new MenuItem(2, "Order overview", en, false, true, null, new Dialogs(102, "ORD02", 3)));
        assertEquals('U', orders.getDbFlag());
        // Removing the added item brings the menu back to 'X', so the flag follows the current
        // parts rather than staying set.
        entry.getMenuItems().remove(1);
        assertEquals('X', orders.getDbFlag());
        entry.setSequenceNumber(2);
        assertEquals('U', orders.getDbFlag());
        Menu added = new Menu(1, "New", en, false, 'I', true, 1);
        added.setSequenceNumber(4);
        assertEquals('I', added.getDbFlag());
    }

    @Test
    public void aDescriptionReplacesTheOneOfItsLanguage() {
        orders.addDescription(new DescriptionObject('I', de, "Bestellungen"));
        // A separate Language object with the same values replaces the German description, so
        // languages match by value; the two left are English and German.
        orders.addDescription(new DescriptionObject('I', new Language(2, "DE", "Deutsch"), "Auftraege"));
        assertEquals(2, orders.getAllDescriptions().size());
        assertEquals("Auftraege", orders.getDescription(de).getDescription());
        orders.removeDescription(orders.getDescription(de));
        assertNull(orders.getDescription(de));
        assertEquals("Orders", orders.getDescription(en).getDescription());
    }

    @Test
    public void accessRightFlags() {
        orders.setDefaultMenu(true);
        item.setReadOnly(true);
        // restoreUserFlag(false) clears visible, default menu and read only on the menu, its group
        // and its item.
        tree.restoreUserFlag(false);
        assertFalse(orders.isVisible() || entry.isVisible() || item.isVisible());
        assertFalse(orders.isDefaultMenu() || item.isReadOnly());
        // Checking Orders makes its group and item visible, but not Orders itself.
        tree.checkMenus(orders, true);
        assertTrue(entry.isVisible() && item.isVisible());
        assertFalse(orders.isVisible());
        tree.checkMenuGroupItems(entry, false);
        assertFalse(item.isVisible());
        tree.getMenu(0).setDefaultMenu(true);
        tree.uncheckMenus();
        assertFalse(tree.getMenu(0).isDefaultMenu());
    }

    @Test
    public void singleTaskWhenEveryItemOrEveryVisibleItemIs() {
        MenuItem full = new MenuItem(2, "Customers", en, false, true, null, new Dialogs(103, "CUS01", 3));
        tree.addMenuItem(full, 1, 0, true);
        // The full-task item added to Entry makes Orders not single task when all items count.
        assertFalse(orders.isSingleTask(false));
        full.setVisible(false);
        // With that item hidden, only the single-task ORD01 item is counted, so Orders and Entry
        // are both single task.
        assertTrue(orders.isSingleTask(true));
        assertTrue(entry.isSingleTask(true));
        assertFalse(entry.isSingleTask(false));
    }

    /**
     * The descriptions are marked too, because a description's flag shows through on its part, as
     * the flag test shows.
     */
    private static void loaded(MenuElement part) {
        part.setDbFlag('X');
        for (Object d : part.getAllDescriptions()) ((DescriptionObject) d).setDbFlag('X');
    }
}
