/*
 * Placed in the panels' own package, it hands test code in other packages the tree panel, tree,
 * dialog list and plant combo held in the panels' fields.
 */
package obvatia.swing;

import javax.swing.JComboBox;
import javax.swing.JTree;

/**
 * Reaches the parts of the panels that the tests drive.
 */
public class PanelAccess {
    public static ABSDescriptionsTreePanel treePanel(ABSCustomizeTreePanel panel) {
        return panel.treePanel;
    }

    public static JTree tree(ABSMenuTreePanel panel) {
        return panel.tree;
    }

    public static ABSDialogList dialogList(ABSCustomizeTreePanel panel) {
        return panel.jList1;
    }

    public static JComboBox plantCombo(ABSCustomizeTreePanel panel) {
        return panel.cmbPlant;
    }
}
