/*
 * Adds a right-click popup with three check boxes, Read only, Visible and Default menu, that show
 * and edit the flags of the selected node in the shared treeModel. Selecting a node runs
 * checkForNode, which sets each box's state, and whether it can be clicked, from the node's depth:
 * level 1 is a menu, level 2 a group, level 3 an item, and any other node gets all boxes cleared
 * and locked. checkingNode is raised around that call so the item listener ignores the events
 * those setSelected calls fire. Any other box change marks somethingChanged and writes the flag to
 * the model. The popup opens only when the right click lands on the selected row.
 */
package obvatia.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ABSCheckTreePanel extends ABSMenuTreePanel
{
  private JCheckBoxMenuItem cbPopupReadOnly = new JCheckBoxMenuItem();
  private JCheckBoxMenuItem cbPopupVisible = new JCheckBoxMenuItem();
  private JCheckBoxMenuItem cbPopupDefaultMenu = new JCheckBoxMenuItem();
  private JPopupMenu treePopup = new JPopupMenu();

  // if tree is changed, save tree first
  private boolean somethingChanged = false;
  // true while checkForNode shows a node's flags in the boxes
  private boolean checkingNode = false;


  public ABSCheckTreePanel() 
  {
    this("Root node");
  }

  public ABSCheckTreePanel(String rootNode) 
  {
    super(rootNode);

    tree.addMouseListener(new MyMouseListener());
    tree.addTreeSelectionListener(new MyTreeSelectionListener());
    createTreePopup();
    // Unlike the descriptions panel, which passes false, this tree accepts invisible entries.
    setAcceptInvisible(true);
  }

  public void setSomethingChanged(boolean changed)
  {
    somethingChanged = changed;
  }

  public boolean isSomethingChanged()
  {
    return somethingChanged;
  }

  private class PopupItemListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      JMenuItem source = (JMenuItem)e.getSource();
      // Programmatic setSelected calls fire this as well as clicks. Those of checkForNode only
      // show the node's flags, so they change nothing; those of setDefaultMenuAttribute do.
      if (checkingNode)
        return;
      // Any user change counts as unsaved, even one undone at once, and ABSAccessRightsPanel then
      // blocks switching groups until a save.
      somethingChanged = true;

      boolean selected = (e.getStateChange() == ItemEvent.SELECTED);

      if (source.getName() == "ReadOnly")
      {
        setReadOnlyAttribute(selected);
      }
      else
      if (source.getName() == "Visible")
      {
        setVisibleAttribute(selected);
      }
      else
      if (source.getName() == "DefaultMenu")
      {
        setDefaultMenuAttribute(selected);
      }
    }
  }

  /**
   * A default menu must be visible. Turning it on forces Visible on and locks that box; turning it
   * off unlocks it.
   */
  private void setDefaultMenuAttribute(boolean value)
  {
    treeModel.setDefaultMenuAttribute(getCurrentNode(), value);
    // cbPopupVisible.setSelected fires the item listener too, since checkingNode is false here, so
    // the visible flag is written by the listener and again on the next line; both writes set it
    // true.
    if (value && !cbPopupVisible.isSelected())
    {
      cbPopupVisible.setSelected(value);
      setVisibleAttribute(value);
    }
    else
      tree.repaint();
    // Unticking Default menu unlocks Visible but leaves it ticked.
    cbPopupVisible.setEnabled(!value);
  }

  private void setVisibleAttribute(boolean value)
  {
    treeModel.setVisibleAttribute(getCurrentNode(), value);
    tree.repaint();
  }

  private void setReadOnlyAttribute(boolean value)
  {
    treeModel.setReadOnlyAttribute(getCurrentNode(), value);
    tree.repaint();
  }



  /**
   * Copies the flags of the node at the given depth into the three boxes and decides which boxes
   * can be clicked.
   */
  private void checkForNode(DefaultMutableTreeNode node, int level)
  {
    if (level == 3)
    {
      // An item's flags can only be changed while its group is visible, and a default item's
      // Visible box stays locked.
      if (treeModel.isMenuItemVisible(
                (DefaultMutableTreeNode)node.getParent()) )
      {
        cbPopupVisible.setEnabled(!treeModel.isDefaultMenu(node, 3));
        cbPopupReadOnly.setEnabled(true);
      }
      else
      {
        cbPopupVisible.setEnabled(false);
        cbPopupReadOnly.setEnabled(false);
      }


      cbPopupVisible.setSelected(treeModel.isMenuItemVisible(node));
      // Even under a hidden group, a visible item gets its Read only box unlocked again here.
      if (cbPopupVisible.isSelected())
        cbPopupReadOnly.setEnabled(true);

      cbPopupReadOnly.setSelected(treeModel.isMenuItemReadOnly(node));
      // Single task check ReadOnly attribute is treated as selected and not clickable
      if (this.isSingleTaskTree())
        {
          if (!treeModel.isSingleTask(node))
          { cbPopupReadOnly.setSelected(true);
            cbPopupReadOnly.setEnabled(false);
          }
        }


      // At item level Default menu is shown but never editable; group level below does the same.
      cbPopupDefaultMenu.setSelected(treeModel.isDefaultMenu(node,3));
      cbPopupDefaultMenu.setEnabled(false);
    }
    else
    if (level == 2)
    {
      if (treeModel.isMenuItemVisible(
                (DefaultMutableTreeNode)node.getParent()) )
        cbPopupVisible.setEnabled(!treeModel.isDefaultMenu(node, 2));
      else
        cbPopupVisible.setEnabled(false);
      cbPopupVisible.setSelected(treeModel.isMenuItemVisible(node));

      cbPopupReadOnly.setEnabled(false);
      cbPopupReadOnly.setSelected(false);

      cbPopupDefaultMenu.setEnabled(false);
      cbPopupDefaultMenu.setSelected(treeModel.isDefaultMenu(node,2));
    }
    else
    if (level == 1)
    {
      // Level 1 is the only depth where Default menu can be ticked, and a default menu's Visible
      // box is locked.
      if (treeModel.isDefaultMenu(node, 1))
      {
        cbPopupVisible.setEnabled(false);
      }
      else
        cbPopupVisible.setEnabled(true);
      cbPopupVisible.setSelected(treeModel.isMenuItemVisible(node));

      cbPopupReadOnly.setEnabled(false);
      cbPopupReadOnly.setSelected(false);

      cbPopupDefaultMenu.setEnabled(true);
      cbPopupDefaultMenu.setSelected(treeModel.isDefaultMenu(node, 1));
    }
    else
    {
      // The root, at level 0, and any node deeper than 3 land here.
      cbPopupDefaultMenu.setEnabled(false);
      cbPopupDefaultMenu.setSelected(false);

      cbPopupVisible.setEnabled(false);
      cbPopupVisible.setSelected(false);

      cbPopupReadOnly.setEnabled(false);
      cbPopupReadOnly.setSelected(false);
    }
  }

  private void createTreePopup()
  {
    cbPopupReadOnly.setText("Read only");
    cbPopupReadOnly.setName("ReadOnly");
    cbPopupVisible.setText("Visible");
    cbPopupVisible.setName("Visible");
    cbPopupDefaultMenu.setText("Default menu");
    cbPopupDefaultMenu.setName("DefaultMenu");
    treePopup.add(cbPopupReadOnly);
    treePopup.add(cbPopupVisible);
    treePopup.add(cbPopupDefaultMenu);

    cbPopupReadOnly.addItemListener(new PopupItemListener());
    cbPopupVisible.addItemListener(new PopupItemListener());
    cbPopupDefaultMenu.addItemListener(new PopupItemListener());
  }

  private boolean treeNodeHasFocus(int x, int y)
  {
    if (getCurrentNode() == null)
      return false;
    // The popup is only offered over the selected row, whose flags the boxes are showing.
    return tree.isRowSelected(tree.getRowForLocation(x, y));
  }


  private class MyMouseListener extends MouseAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      if (SwingUtilities.isRightMouseButton(e) )
      {
        if (treeNodeHasFocus(e.getX(), e.getY()))
          treePopup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  private class MyTreeSelectionListener implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent e)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      // A cleared selection leaves the boxes as they were.
      if (node == null) return;
      int level = node.getLevel();
      // setSelected fires item events synchronously, so raising the flag only around this call is
      // enough.
      checkingNode = true;
      checkForNode(node, level);
      checkingNode = false;
    }
  }
}
