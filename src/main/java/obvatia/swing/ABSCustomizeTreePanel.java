/*
 * Lets an administrator lay out a plant's menu as a tree of menus, menu groups and menu items,
 * next to a list of the dialogs licensed for that plant. Picking a plant clears both sides, loads
 * the dialogs, then loads the menu tree and synchronizes the two so the list reflects what the
 * tree uses. Removals update the list at once and delete records that already have an ID through
 * the application server. Saving sends each menu to be created or updated according to its flag
 * and then reloads the tree. Language switches and file imports check translations before the tree
 * is shown, and an inner renderer picks list icons by demo or task mode.
 */
package obvatia.swing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.MenuGroup;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.MenuTree;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.forms.plant.PlantComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.tree.MenuTreeModel;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This panel is used to be able to design a menu. Contains a tree with Menu elements on the left
 * and the list of dialogs on the right. Menu can be saved for a specific Plant in the database.
 */
public class ABSCustomizeTreePanel extends JPanel implements PropertyChangeListener{
    /**
     * Wrapped tree editor that owns the menu tree model; most methods here delegate to it or reach
     * straight into its treeModel, rootNode and tree fields.
     */
    final ABSDescriptionsTreePanel treePanel = new ABSDescriptionsTreePanel("ADMINISTRATOR");
    PlantComboBox cmbPlant;
    /**
     * List of the plant's licensed dialogs; its model is dlm, which the renderer also reads by row
     * index, so both must stay the same model.
     */
    ABSDialogList jList1;
    /**
     * Shared backing model of jList1; emptied on every plant selection and in refreshTree when the
     * menu is not translated.
     */
    DefaultListModel dlm = new DefaultListModel();
    private String laundryCode = null;							//the laundry code
    private String laundryLanguageCode = null;					//laundry language code
    /**
     * Chooses which icon pair MyListRenderer draws; showList sets it to true only for icon type 1,
     * otherwise task icons are used.
     */
    private boolean isListDemo = true; 							//we display demo
    private Frame parentFrame = null;
    private ArrayList laundryLanguages = null;						//all languages the laundry has
    /**
     * Plant whose menu is being edited; null until a plant is chosen, and getDialogs and
     * refreshTree throw while it is null.
     */
    private Plant plant = null;
    private MyDialog loadDialog = null;

    /**
     * Creates new panel using laundry code, laundry code language for which the menu is build,
     * frame parent for showing dialogs starting from this panel and the list of languages
     * the laundry has.
     */
    public ABSCustomizeTreePanel(String laundryCode, String laundryLanguageCode, Frame parent, ArrayList laundryLanguages)
    throws Exception{
        this.laundryCode = laundryCode;
        this.parentFrame = parent;
        this.laundryLanguageCode = laundryLanguageCode;
        this.laundryLanguages = laundryLanguages;
        // The registered handler is empty, so the "plant" events fired on selection only matter to
        // other listeners added by callers.
        addPropertyChangeListener(this);
        // Runs after the fields are assigned because jbInit hands laundryLanguages to the tree
        // model.
        jbInit();
    }

    /**
     * Builds the layout: plant chooser along the top, and in the centre a grid with the tree panel
     * on the left and the scrolled dialog list on the right.
     */
    private void jbInit() throws Exception{
        this.setLayout(new BorderLayout());
        JPanel jPanel1 = new JPanel();
        JPanel jPanel2 = new JPanel();
        JPanel jPanel3 = new JPanel();
        JPanel jPanel4 = new JPanel();
        JPanel jPanel5 = new JPanel();
        // One row, two columns, so the tree and the dialog list always get equal widths.
        jPanel1.setLayout(new GridLayout(1, 2));
        add(jPanel1, BorderLayout.CENTER);
        jPanel3.setLayout(new BorderLayout());
        jPanel3.add(treePanel, BorderLayout.CENTER);
        jPanel2.setLayout(new BorderLayout());
        jPanel3.add(jPanel2, BorderLayout.SOUTH);
        jPanel4.setLayout(new BorderLayout());
        jPanel1.add(jPanel3);
        jPanel1.add(jPanel4);
        jList1 = new ABSDialogList();
        jList1.setModel(dlm);
        MyListRenderer renderer = new MyListRenderer();
        jList1.setCellRenderer(renderer);
        // Start the list in the current application language; changeListLanguage switches it later
        // to follow the tree.
        jList1.setDefaultLanguageCode(ABSSettings.getCurrentLanguage().getCode());
        JScrollPane scrollPane = new JScrollPane(jList1);
        jPanel4.add(scrollPane, BorderLayout.CENTER);
        JLabel lblPlant  = new JLabel();
        lblPlant.setText("Plant");
        cmbPlant = PlantComboBox.createComboBox(false);
        cmbPlant.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        // Every action event from the combo box triggers a full reload of tree and list for the
        // selected plant.
        cmbPlant.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                actionPlantSelected();
            }
        });
        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel5.add(lblPlant);
        jPanel5.add(cmbPlant);
        add(jPanel5, BorderLayout.NORTH);
        // Gives the tree model all languages of the laundry as default languages; relies on the
        // constructor setting laundryLanguages first.
        treePanel.getMenuTreeModel().setAllDefaultLanguages(laundryLanguages);
        treePanel.setSingleTaskTree(false);
    }

    /**
     * React to a property change event. Does nothing.
     */
    public void propertyChange(PropertyChangeEvent evt){
    }

    /**
     * Method connected to the action plant selected
     */
    public void actionPlantSelected(){
        // Wait cursor for the whole reload; exceptions from loading are caught below, so the
        // default cursor is restored at the end.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Reset the inactive flag, tree and list before loading, so a failed load leaves both
        // sides empty rather than showing the previous plant.
        treePanel.setHasInactiveDialogs(false);
        treePanel.clear();
        ((DefaultListModel)jList1.getModel()).removeAllElements();
        jList1.clearDialogList();
        // Null when nothing is selected; then only the clearing above takes effect and no event is
        // fired.
        plant = (Plant)cmbPlant.getSelectedItem();
        if (plant != null){
            treePanel.setPlantID(plant.getID());
            treePanel.setRootNode(plant.getName());
            try{
                // Dialogs must be loaded before the tree, because refreshTree synchronizes the
                // tree against the dialogs already in the list.
                getDialogs();
                refreshTree();
                // Tells listeners the new plant ID; the failure branch fires -1 instead so
                // listeners know no menu is loaded.
                firePropertyChange("plant", 0L, plant.getID());
            } catch (Exception e){
                firePropertyChange("plant", 0, -1);
                ExceptionHandler.handleWithDialog(e, "Error loading menu for plant! " + e.getMessage());
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Sets the single task flag of the tree to false
     */
    public void setTreeAsSingleTask(){
        treePanel.setSingleTaskTree(false);
    }

    /**
     * returns the current selected plant
     */
    public Plant getPlant(){
        return plant;
    }

    /**
     * Reloads the tree for selected plant
     */
    public void refreshTree() throws Exception{
        // Precondition for all server calls below, which need the plant ID.
        if (plant == null) throw new Exception("No plant selected!");
        ArrayList menus = new ArrayList();
        try{
            // A server failure is rethrown with its message prefixed, so actionPlantSelected can
            // show one combined error.
            menus = ProxyAppServer.getInstance().getApplicationAccessMgr().getMenuTree(plant.getID());
        } catch (Exception ex){
            throw new Exception("Menu tree cannot be loaded! " + ex.getMessage());
        }

        // An untranslated menu shows an error dialog (showErrorMsg is true) and leaves tree and
        // list empty; a null or empty menu list counts as translated, so it loads an empty tree.
        if (!isMenuTranslated(menus, ABSSettings.getCurrentLanguage(), true)){
            treePanel.clear();
            ((DefaultListModel)jList1.getModel()).removeAllElements();
            jList1.clearDialogList();
        } else{
            // Menus go into the model first, then the current language is set as both tree and
            // default language, and only then is the tree built from them.
            treePanel.treeModel.getMenuTree().setMenus(menus);
            treePanel.setTreeLanguage(ABSSettings.getCurrentLanguage());
            treePanel.setDefaultTreeLanguage(ABSSettings.getCurrentLanguage());
            treePanel.loadTree();
            treePanel.getMenuTreeModel().getMenuTree().restoreUserFlag(true);
            // The list's current dialogs are passed through synchronizeTreeWithList and the result
            // replaces the list contents; a failure here is reported but the loaded tree stays.
            ArrayList dialogs = jList1.getDialogsFromList();
            try{
                jList1.setDialogsFromList(treePanel.synchronizeTreeWithList(dialogs));
                //the list is shown in the language of the tree
                jList1.changeListLanguage(treePanel.treeModel.getTreeLanguage().getCode());
            } catch (Exception e){
                ExceptionHandler.handleWithDialog(e, "Failed to synchronize tree with dialog list!");
            }
            // Shows only the first level below the root after a reload.
            treePanel.expandOneLevel();//expand the tree at one level
        }
    }

    /**
     * Returns if the given menu is translated in given language
     */
    public boolean isMenuTranslated(ArrayList menus, Language lang, boolean showErrorMsg){
        // Null or empty input counts as translated.
        if (menus == null || menus.size() == 0) return true;
        DescriptionObject descrObj = null;
        // Walks menus, then their groups, then their items, and stops at the first element with no
        // description in lang, so at most one message is shown.
        for (Iterator it = menus.iterator(); it.hasNext();){
            Menu m = (Menu)it.next();
            descrObj = m.getDescription(lang);
            if (descrObj == null){
                if (showErrorMsg) JOptionPane.showMessageDialog(this,
                                                                "Menu not translated in <" + lang.getCode() +
                                                                "> language!", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Menus without groups have nothing more to check; the same holds for groups without
            // items below.
            if (m.getMenuGroups() == null || m.getMenuGroups().size() == 0) continue;
            for (Iterator itmg = m.getMenuGroups().iterator(); itmg.hasNext();){
                MenuGroup mg = (MenuGroup)itmg.next();
                descrObj = mg.getDescription(lang);
                if (descrObj == null){
                    if (showErrorMsg) JOptionPane.showMessageDialog(this,
                                                                    "Menu group not translated in <" +lang.getCode() +
                                                                    "> language!", "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                }
                if (mg.getMenuItems() == null || mg.getMenuItems().size()== 0) continue;
                for (Iterator itmi = mg.getMenuItems().iterator(); itmi.hasNext();){
                    MenuItem mi = (MenuItem)itmi.next();
                    descrObj = mi.getDescription(lang);
                    if (descrObj == null){
                        // The item message names the code of the item's dialog, since items have
                        // no other identifier shown here.
                        if (showErrorMsg) JOptionPane.showMessageDialog(this,
                                                                        "Menu item " + mi.getDialogs().getCode() +
                                                                        " not translated in <" + lang.getCode() +
                                                                        "> language!", "Error",JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Get the dialogs from DB and create the list
     */
    public void getDialogs() throws Exception{
        // Precondition: the licensed-dialog query needs the plant ID.
        if (plant == null) throw new Exception("No plant selected!");
        ArrayList diagList = new ArrayList();
        try{
            // Both conditions are combined with the plant ID; only dialogs matching both are
            // returned.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("active", SelectionCriteria.TYPE_BOOLEAN, new Boolean(true), SelectionCriteria.OPERATOR_EQUAL);
            sc.addCondition("DIALOGTYPE", SelectionCriteria.TYPE_INTEGER, new Integer(3), SelectionCriteria.OPERATOR_EQUAL);
            diagList = ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLicensedDialogsForPlant(sc, plant.getID());
        } catch (Exception e){
            throw new Exception("Dialogs cannot be loaded! " + e.getMessage());
        }
        // An empty result is treated as an error, so actionPlantSelected reports it and never
        // reaches refreshTree.
        if (diagList != null && diagList.size() > 0){
            jList1.setDialogsFromList(diagList);
        } else throw new Exception("No dialogs found for selected plant!");
    }

    /**
     * Create new menu from file and save it in database
     */
    public void createMenuFromFile(File file) throws Exception{
        // Without a plant the import only warns and returns, it does not throw.
        if (plant == null){
            JOptionPane.showMessageDialog(parentFrame, "No plant selected!", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try{
            // A false result means nothing is imported: the method returns before any language
            // change or database call.
            if (!treePanel.loadTree(file, jList1.getDialogsFromList(), plant.getID())){
                JOptionPane.showMessageDialog(parentFrame,
                                              "Menu is not imported because it is not completely translated in the default language for the menu!",
                                              "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            } // load the tree and check if it is translated in default menu language
            // After a successful load the tree shows the configured menu language until it is
            // switched to the file's language below.
            treePanel.setTreeLanguage(ABSSettings.getCurrentLanguageForMenu());
            treePanel.setDefaultTreeLanguage(ABSSettings.getCurrentLanguageForMenu());
        } catch (Exception e){
            e.printStackTrace();
            ExceptionHandler.handleWithLogOnly(e, "Create Menu Tree from File Error!");
            JOptionPane.showMessageDialog(parentFrame, "Menu file not found or cannot be opened!", "Menu Application", JOptionPane.WARNING_MESSAGE);
            treePanel.setTreeLanguage(ABSSettings.getCurrentLanguageForMenu());
            treePanel.setDefaultTreeLanguage(ABSSettings.getCurrentLanguageForMenu());
            return;
        }
        // The tree language code must begin with the laundry code: with laundry code "en", a tree
        // code "en_GB" passes (index 0) while "fr" gives -1 and throws before anything is saved.
        if (treePanel.treeModel.getTreeLanguage().getCode().indexOf(laundryLanguageCode) != 0){
            throw new Exception(
                "Language of the menu <" + treePanel.treeModel.getTreeLanguage().getCode() +
                "> does not match laundry language <" + laundryLanguageCode + ">!");
        }

        // Synchronize the list with the imported tree before saving; a failure is shown but the
        // save still runs.
        ArrayList dialogs = jList1.getDialogsFromList();
        try{
            jList1.setDialogsFromList(treePanel.synchronizeTreeWithList(dialogs));
        } catch (Exception e){
            e.printStackTrace();
            ExceptionHandler.handleWithDialog(e, "Fail to synchronize tree with dialog list!");
        }
        //switch the tree to the language of the loaded menu tree
        treePanel.setTreeLanguage(treePanel.treeModel.getMenuTree().getLanguageTree());
        treePanel.setDefaultTreeLanguage(treePanel.treeModel.getMenuTree().getLanguageTree());
        // Each menu is created in the database in turn; the first failure throws, and menus
        // created before it remain saved.
        ArrayList menus = treePanel.treeModel.getMenuTree().getMenus();
        Iterator itm = menus.iterator();
        Menu m = new Menu();
        boolean hasElem = false;
        while (itm.hasNext()){
            m = (Menu)itm.next();
            try{
                ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(m);
                hasElem = true;
            } catch (Exception ex){
                throw new Exception("Menu could not be saved in database! " + ex.getMessage());
            }
        }
        // hasElem stays false only when the loaded tree has no menus at all.
        if (!hasElem){
            JOptionPane.showMessageDialog(parentFrame, "Menu file not imported.\n\n" +
                                          "Possible causes: No description in laundry language found.\n" +
                                          "                           Empty menu imported.", "Menu Application",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Set current language to specified language.
     */
    public void changeLanguage(Language lan) throws Exception{
        // Kept so the tree can be put back if the new language fails the translation check.
        Language prevLang = treePanel.treeModel.getTreeLanguage();
        // Stores unsaved description edits of the selected node before the language changes.
        if (treePanel.isSomethingChanged()) treePanel.getDescriptionsForNode(treePanel.getCurrentNode());
        treePanel.setTreeLanguage(lan);
        try{
            // An exception from the check puts back the previous tree language and is rethrown
            // with its message only.
            treePanel.isTreeTranslated();
        } catch (Exception e){
            //return tree to previous values
            treePanel.setTreeLanguage(prevLang);
            throw new Exception(e.getMessage());
        }
        try{
            // Failures redrawing the grid or tree are only logged; the list still switches to the
            // new language below.
            treePanel.refreshDescriptionsGrid(lan);
            treePanel.loadTree();
        } catch (Exception e){
            ExceptionHandler.handleWithLogOnly(e, "Change Language!");
            e.printStackTrace();
        }
        jList1.changeListLanguage(lan.getCode());
    }

    /**
     * collapse all nodes
     */
    public void collapseAll(){
        treePanel.collapseAll();
    }

    /**
     * expand all nodes
     */
    public void expandAll(){
        treePanel.expandAll();
    }

    /**
     * Add a node to the current position
     */
    public void addNode(){
        treePanel.addObject("", false, null);
    }

    /**
     * return the level of current node
     */
    public int getCurrentNodeLevel(){
        return treePanel.getCurrentNodeLevel();
    }

    /**
     * remove tree from the database
     */
    public void removeTree() throws Exception{
        // Menus with no groups or items still get deleted; only the unmarking loop is skipped for
        // them.
        MenuTree mt = treePanel.treeModel.getMenuTree();
        ArrayList menus = mt.getMenus();
        // Nothing to delete for an empty or null menu list, and the tree is then left as it is.
        if (menus == null || menus.size() <= 0) return;
        for (Iterator it = menus.iterator(); it.hasNext();){
            Menu m = (Menu)it.next();
            if (m == null) continue;
            ArrayList mgs = m.getMenuGroups();
            if (mgs != null && mgs.size() > 0){
                //the items of every menu group are unmarked here
                for (Iterator it2 = mgs.iterator(); it2.hasNext();){
                MenuGroup mg1 = (MenuGroup)it2.next();
                if (mg1 != null){
                    ArrayList miss = mg1.getMenuItems();
                    if (miss != null && miss.size() > 0){
                        MenuItem mi2 = null;
                        for (Iterator it3 = miss.iterator(); it3.hasNext();){
                            mi2 = (MenuItem)it3.next();
                            if (mi2 == null) continue;
                            jList1.markDialog(mi2.getDialogs().getCode(), false); //unmark item from list control
                        }
                    }
                }
                }
            }
            // Only menus with a positive ID are deleted on the server; others exist only in the
            // tree. A failing delete throws here, after earlier menus were already deleted.
            if (m.getID() > 0){
                ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(m.getID(), Menu.class);
            }
        }
        // The tree is emptied only after all deletes have succeeded. The list is then
        // re-synchronized, which marks the dialogs still in the tree.
        treePanel.rootNode.removeAllChildren();
        treePanel.treeModel.clear();
        ArrayList dialogs = jList1.getDialogsFromList();
        try{
            jList1.setDialogsFromList(treePanel.synchronizeTreeWithList(dialogs));
        } catch (Exception e){
            ExceptionHandler.handleWithDialog(e, "Failed to synchronize tree with dialog list!");
        }
    }

    /**
     * remove current node
     */
    public void removeCurrentNode() throws Exception{
        // Level 3 is a menu item, 2 a menu group, 1 a menu; for any other level nothing is
        // unmarked or deleted, but the tree node is still removed below.
        int level = treePanel.getCurrentNodeLevel();
        if (level == 3){
            MenuItem mi = treePanel.treeModel.getMenuItem(treePanel.getCurrentNode());
            if (mi != null){
                jList1.markDialog(mi.getDialogs().getCode(), false); //unmark item from list control
                // The dialog is unmarked before the delete, so if the delete throws the node stays
                // in the tree while its dialog is already unmarked.
                if (mi.getID() > 0) ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(mi.getID(), MenuItem.class);
            }
        } else if (level == 2){
            MenuGroup mg = treePanel.treeModel.getMenuGroup(treePanel.getCurrentNode());
            if (mg != null){
                ArrayList mis = mg.getMenuItems();
                if (mis != null && mis.size() > 0){
                    MenuItem mi1 = null;
                    for (Iterator it1 = mis.iterator(); it1.hasNext();){
                        mi1 = (MenuItem)it1.next();
                        if (mi1 != null) jList1.markDialog(mi1.getDialogs().getCode(), false); //unmark item from list control
                    }
                }
                // Only the group record is sent to genericDelete; its items are just unmarked in
                // the list.
                if (mg.getID() > 0) ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(mg.getID(), MenuGroup.class);
            }
        } else if (level == 1){
            Menu m = treePanel.treeModel.getMenu(treePanel.getCurrentNode());
            if (m != null){
                ArrayList mgs = m.getMenuGroups();
                if (mgs != null && mgs.size() > 0){
                    //the items of every menu group are unmarked here
                    for (Iterator it2 = mgs.iterator(); it2.hasNext();){
                    MenuGroup mg1 = (MenuGroup)it2.next();
                    if (mg1 != null){
                        ArrayList miss = mg1.getMenuItems();
                        if (miss != null && miss.size() > 0){
                            MenuItem mi2 = null;
                            for (Iterator it3 = miss.iterator(); it3.hasNext();){
                                mi2 = (MenuItem)it3.next();
                                if (mi2 == null) continue;
                                jList1.markDialog(mi2.getDialogs().getCode(), false); //unmark item from list control
                            }
                        }
                    }
                    }
                }
                // Only the menu record is sent to genericDelete; its groups and items are just
                // unmarked in the list.
                if (m.getID() > 0) ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(m.getID(), Menu.class);
            }
        }
        // Runs only when no delete above threw; then the list is resynchronized with what remains
        // in the tree.
        treePanel.removeCurrentNode();
        ArrayList dialogs = jList1.getDialogsFromList();
        try{
            jList1.setDialogsFromList(treePanel.synchronizeTreeWithList(dialogs));
        } catch (Exception e){
            ExceptionHandler.handleWithDialog(e, "Failed to synchronize tree with dialog list!");
        }
    }

    /**
     * remove the menu items of inactive dialogs from the tree and from the database
     */
    public void deleteInactiveDialogsFromTree() throws Exception{
        MenuItem mi = null;
        // Walks the fixed depth root, menus, groups, items; only nodes at the item depth are
        // tested for removal.
        for (Enumeration en = treePanel.getTreeRootNode().children();
             en.hasMoreElements(); ){
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
            for (Enumeration en1 = node.children(); en1.hasMoreElements(); ){
                DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)en1.nextElement();
                // Iterates over a copy of the group's children so removing nodes inside the loop
                // does not disturb the enumeration.
                for (Enumeration en2 = Collections.enumeration(Collections.list(node1.children())); en2.hasMoreElements(); ){
                    DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)en2.nextElement();
                    // The model decides which item nodes belong to inactive dialogs; those with a
                    // positive ID are deleted on the server before the node leaves the tree.
                    if (treePanel.treeModel.shouldRemoveInactiveMenuItem(node2)){
                        mi = treePanel.treeModel.getMenuItem(node2);
                        if (mi.getID() > 0) ProxyAppServer.getInstance().getApplicationAccessMgr().
                            genericDelete(mi.getID(), MenuItem.class);
                        treePanel.treeModel.removeNodeFromParent(node2);
                    }
                }
                // Redraws the tree after each group is processed.
                treePanel.treeModel.reload();
            }
        }
        // Cleared only after every group was processed without an exception.
        treePanel.setHasInactiveDialogs(false);
    }

    /**
     * move current node up
     */
    public void moveUpCurrentNode(){
        treePanel.moveUpCurrentNode();
    }

    /**
     * move current node down
     */
    public void moveDownCurrentNode(){
        treePanel.moveDownCurrentNode();
    }

    /**
     * show all dialogs or only those not assigned
     */
    public void showDialogs(boolean all){
        // true shows every dialog; false only those the list does not count as assigned to the
        // tree.
        if (all) jList1.showAllDialogs();
        else jList1.showNotAssigned();
    }

    /**
     * show dialogs in list and set the icon type for tree and list
     */
    public void showList(int i, boolean all){
        // Icon type 1 means demo icons in both tree and list; any other value selects the full or
        // single task icons in the list.
        showDialogs(all);
        treePanel.setIconType(i);
        isListDemo = (i == 1);
    }

    /**
     * export menu to external file
     */
    public void exportMenu(String fileName) throws Exception{
        treePanel.saveTree(fileName);
    }

    /**
     * return the model connected to the tree
     */
    public MenuTreeModel getTreeModel(){
        return treePanel.getMenuTreeModel();
    }

    /**
     * save tree in database for selected plant
     */
    public void saveTree() throws Exception{
        // Saving always goes to the database for the current plant.
        saveMenuInDB();
    }

    /**
     * returns if tree has inactive dialogs
     */
    public boolean hasInactiveDialogs(){
        return treePanel.hasInactiveDialogs();
    }

    /**
     * returns if the menu is changed
     */
    public boolean isMenuTreeChanged(){
        // True for pending description edits of the selected node or for structural changes to the
        // tree.
        return (treePanel.isSomethingChanged() || treePanel.isTreeChanged());
    }

    /**
     * used to set tree to be edited or not
     */
    public void setTreeToEditable(boolean b){
        treePanel.tree.setEditable(b);
    }

    /**
     * set the name for the root node
     */
    public void setRootName(String name){
        treePanel.setRootNode(name);
        treePanel.tree.repaint();
    }

    /**
     * returns the name of rootNode
     */
    public String getRootName(){
        return treePanel.getRootNode();
    }

    /**
     * copies the descriptions in the tree language to the default menu language
     */
    public void addDescriptionsToMenuForDefaultLanguage(ArrayList menus){
        // For every element that has a description in the tree language, a copy is added under the
        // default menu language with flag 'I'; elements lacking one get nothing.
        if (menus == null || menus.size() == 0) return;
        DescriptionObject descrObj = null;
        DescriptionObject descrObj1 = null;
        for (Iterator it = menus.iterator(); it.hasNext();){
            Menu m = (Menu)it.next();
            descrObj = m.getDescription(treePanel.getMenuTreeModel().getTreeLanguage());
            if (descrObj != null){
                descrObj1 = new DescriptionObject();
                descrObj1.setLanguage(ABSSettings.getDefaultLanguageForMenu());
                descrObj1.setDescription(descrObj.getDescription());
                descrObj1.setDbFlag('I');
                m.addDescription(descrObj1);
                // A flag of 'X' becomes 'U' so that saveMenuInDB, which sends only 'U' and 'I'
                // menus, picks the menu up; groups and items are handled the same way below.
                if (m.getDbFlag()=='X') m.setDbFlag('U');
            }
            if (m.getMenuGroups() == null || m.getMenuGroups().size() == 0) continue;
            for (Iterator itmg = m.getMenuGroups().iterator(); itmg.hasNext();){
                MenuGroup mg = (MenuGroup)itmg.next();
                descrObj = mg.getDescription(treePanel.getMenuTreeModel().getTreeLanguage());
                if (descrObj != null){
                    descrObj1 = new DescriptionObject();
                    descrObj1.setLanguage(ABSSettings.getDefaultLanguageForMenu());
                    descrObj1.setDescription(descrObj.getDescription());
                    descrObj1.setDbFlag('I');
                    mg.addDescription(descrObj1);
                    if (mg.getDbFlag()=='X') mg.setDbFlag('U');
                }
                if (mg.getMenuItems() == null || mg.getMenuItems().size() == 0) continue;
                for (Iterator itmi = mg.getMenuItems().iterator(); itmi.hasNext();){
                    MenuItem mi = (MenuItem)itmi.next();
                    descrObj = mi.getDescription(treePanel.getMenuTreeModel().getTreeLanguage());
                    if (descrObj != null){
                        descrObj1 = new DescriptionObject();
                        descrObj1.setLanguage(ABSSettings.getDefaultLanguageForMenu());
                        descrObj1.setDescription(descrObj.getDescription());
                        descrObj1.setDbFlag('I');
                        mi.addDescription(descrObj1);
                        if (mi.getDbFlag()=='X') mi.setDbFlag('U');
                    }
                }
            }
        }
    }

    /**
     * puts the current menu in database
     */
    public void saveMenuInDB()
    throws Exception{
        // Stores unsaved edits of the selected node so they count in the change check below.
        if (treePanel.isSomethingChanged()) treePanel.getDescriptionsForNode(treePanel.getCurrentNode());
        // Nothing is saved when the model reports no change, and an empty menu list also returns
        // early.
        if (treePanel.treeModel.isSomethingChanged()){
            ArrayList menus = treePanel.treeModel.getMenuTree().getMenus();
            if (menus == null || menus.size() == 0) return;
            // Checks the default menu language silently (showErrorMsg false) and asks once
            // instead; only an explicit No aborts, so closing the dialog also continues with the
            // save.
            if (!isMenuTranslated(menus, ABSSettings.getDefaultLanguageForMenu(), false)){
                int opt = JOptionPane.showConfirmDialog(this,
                    "Menu is not completely translated in laundry language. Save anyway?",
                    "Question",JOptionPane.YES_NO_OPTION);
                if (opt == JOptionPane.NO_OPTION) return;
                addDescriptionsToMenuForDefaultLanguage(menus);
            }
            Menu menu = null;
            for (Iterator it = menus.iterator(); it.hasNext();){
                menu = (Menu)it.next();
                // Items whose dialog has no positive ID are dropped from the menu before it is
                // sent.
                removeInactiveDialogsBeforeSave(menu);
                // 'U' menus are updated, 'I' menus created; a menu with any other flag is not sent
                // at all.
                if (menu.getDbFlag() == 'U') ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(menu);
                else if (menu.getDbFlag() == 'I') ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(menu);
            }
            // Both change flags are reset before the reload, so refreshTree rebuilds the tree from
            // the server's copy.
            treePanel.treeModel.setSomethingChanged(false);
            treePanel.setTreeChanged(false);
            refreshTree();
            treePanel.treeModel.getMenuTree().restoreUserFlag(true);
        }
    }

    /**
     * Removes, in place, every item whose dialog ID is below 1: for items with dialog IDs 5, 0 and
     * 7 the group keeps 5 and 7.
     */
    private void removeInactiveDialogsBeforeSave(Menu m){
        if (m.getMenuGroups() == null || m.getMenuGroups().size() == 0) return;
        MenuItem mi = null;
        MenuGroup mg = null;
        for (Iterator itmg = m.getMenuGroups().iterator(); itmg.hasNext();){
            mg = (MenuGroup)itmg.next();
            if (mg.getMenuItems() == null || mg.getMenuItems().size() == 0) continue;
            for (Iterator itmi = mg.getMenuItems().iterator(); itmi.hasNext();){
                mi = (MenuItem)itmi.next();
                // Removal goes through the iterator, so the group's item list shrinks without
                // breaking the loop.
                if (mi.getDialogs().getID() < 1) itmi.remove();
            }
        }
    }

    /**
     * Custom JDialogList renderer used to show different icons for different lists.
     */
    private class MyListRenderer extends JLabel implements ListCellRenderer{
        /**
         * Icons are loaded once per renderer and reused for every cell.
         */
        final ImageIcon demoIcon = new ImageIcon(getClass().getResource("/obvatia/icons/demo.gif"));
        final ImageIcon notDemoIcon = new ImageIcon(getClass().getResource("/obvatia/icons/blank.gif"));
        final ImageIcon fullTaskIcon = new ImageIcon(getClass().getResource("/obvatia/icons/full.gif"));
        final ImageIcon singleTaskIcon = new ImageIcon(getClass().getResource("/obvatia/icons/single.gif"));
        public MyListRenderer(){
            setOpaque(true);
        }
        /**
         * One label is reused for every cell, so text, icon, colours and font are reset on each
         * call.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            setText(value.toString());
            // The row index is used to look up the dialog in the list model directly rather than
            // using value.
            if (isListDemo){
                if (isDemo(index)) setIcon(demoIcon);
                else setIcon(notDemoIcon);
            } else{
                if (isFullTask(index)) setIcon(fullTaskIcon);
                else setIcon(singleTaskIcon);
            }
            // Selection colours come from the list so selected rows match the look of the rest of
            // the list.
            if (isSelected){
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else{
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(new Font("Courier new", Font.PLAIN, 11));
            return this;
        }
        /**
         * A dialog counts as demo only when its end date is set, differs from the application's
         * maximum date and lies in the future; an end date tomorrow gives the demo icon, the
         * maximum date does not.
         */
        private boolean isDemo(int index){
            Dialogs diag = ((Dialogs)((DefaultListModel)jList1.getModel()).get(index));
            if (diag.getDemoEndDate() == null) return false;
            if (ABSUtil.compareSQLDates(diag.getDemoEndDate(), ABSUtil.getABSMaxDate()) != 0){
                return diag.getDemoEndDate().after(Calendar.getInstance().getTime());
            }
            return false;
        }
        /**
         * Any dialog that is not single task is drawn with the full task icon.
         */
        private boolean isFullTask(int index){
            Dialogs diag = ((Dialogs)((DefaultListModel)jList1.getModel()).get(index));
            if (diag.isSingleTask()) return false;
            return true;
        }
    }

    /**
     * Small wait window with a loading message, centred on the screen.
     */
    private class MyDialog extends JDialog{
        JPanel panel1 = new JPanel();
        BorderLayout borderLayout1 = new BorderLayout();
        public MyDialog(Frame frame, String title, boolean modal){
            super(frame, title, modal);
            try{
                jbInit();
                pack();
                //Center the window
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = getSize();
                // Clamps the size to the screen so the centring offsets are never negative; a 300
                // wide window on a 1920 wide screen lands at x = (1920 - 300) / 2 = 810.
                if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
                if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
                setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        /**
         * Creates the window without owner and not modal, with an empty title.
         */
        public MyDialog(){
            this(null, "", false);
        }
        void jbInit() throws Exception{
            panel1.setLayout(borderLayout1);
            // Fixed preferred size, so pack gives the window the same size each time.
            panel1.setPreferredSize(new Dimension(255, 50));
            JLabel lblWait = new JLabel();
            lblWait.setText("Wait a moment please... Menu is loading...");
            lblWait.setFont(new Font("Dialog", Font.PLAIN, 13));
            panel1.add(lblWait, BorderLayout.CENTER);
            getContentPane().add(panel1);
        }
    }
}
