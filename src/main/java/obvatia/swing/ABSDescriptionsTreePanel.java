/*
 * Shows the descriptions of the selected menu tree node in a grid, one per configured language,
 * and writes edits back to the tree model when the selection moves away. The selection listener
 * first stores the grid into the node being left, then loads the grid from the newly selected
 * node. Grid edits are noticed through "text" property changes and held in somethingChanged until
 * getDescriptionsForNode hands that flag to the model. The grid is only added to the panel when
 * the system user has more than one configured language.
 */
package obvatia.swing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ABSDescriptionsTreePanel extends ABSMenuTreePanel implements TreeSelectionListener, PropertyChangeListener
{
  private JABSDescriptionsGrid descriptionsGrid;
  private boolean somethingChanged=false;
  /**
   * One empty description per configured language, shown for nodes that are not a menu, group or
   * item.
   */
  private ArrayList nullDescriptions = new  ArrayList();

  public ABSDescriptionsTreePanel()
  {
    this("Root node");
  }

  public ABSDescriptionsTreePanel(String rootNode)
  {
    super(rootNode);
    descriptionsGrid = new JABSDescriptionsGrid(false);
    tree.addTreeSelectionListener(this);
    // Descriptions are limited to 40 characters.
    descriptionsGrid.setDescriptionLength(40);
    if (ABSSettings.getAllConfiguredLanguagesForSysUser().size() > 1)
      add(descriptionsGrid, BorderLayout.SOUTH);
    // The panel listens to its own property changes as well as the grid's; only "text" events are
    // counted.
    this.addPropertyChangeListener(this);
    descriptionsGrid.addPropertyChangeListener(this);
    setNullDescriptions();
    setAcceptInvisible(false);
  }

  public boolean isSomethingChanged()
  {
    // Unsaved means grid edits not yet stored, or changes the model already holds.
    return (somethingChanged || treeModel.isSomethingChanged());
  }

  public void setSomethingChanged(boolean changed)
  {
    somethingChanged=changed;
  }

  public void setDescriptionsForNode(DefaultMutableTreeNode node)
  {
    // Level 1 is a menu, 2 a group, 3 an item; the root and deeper nodes get the empty
    // descriptions.
    int level = node.getLevel();

    if (level == 3)
      descriptionsGrid.setAllDescriptions(treeModel.getMenuItemDescriptions(node));
    else
    if (level == 2)
      descriptionsGrid.setAllDescriptions(treeModel.getMenuGroupDescriptions(node));
    else
    if (level == 1)
      descriptionsGrid.setAllDescriptions(treeModel.getMenuDescriptions(node));
    else
      descriptionsGrid.setAllDescriptions(nullDescriptions);
  }

  public void getDescriptionsForNode(DefaultMutableTreeNode node)
  {
    if (node == null)
    {
      return;
    }
    int level = node.getLevel();

    if (level == 3)
      treeModel.setMenuItemDescriptions(node, descriptionsGrid.getAllDescriptions());
    else
    if (level == 2)
      treeModel.setMenuGroupDescriptions(node, descriptionsGrid.getAllDescriptions());
    else
    if (level == 1)
      treeModel.setMenuDescriptions(node, descriptionsGrid.getAllDescriptions());
    // For the root and deeper nodes nothing is stored, yet the local flag is still handed to the
    // model and cleared, so isSomethingChanged keeps reporting it through the model.
    if (somethingChanged)
      treeModel.setSomethingChanged(true);
    somethingChanged=false;
  }

  public void refreshDescriptionsGrid(Language lang)
  {
    descriptionsGrid.setDefaultLanguage(lang);
  }

  //TreeSelectionListener method
  public void valueChanged(TreeSelectionEvent  e)
  {
    // The old node's grid contents must be stored before the new node's are loaded, or unsaved
    // edits would be overwritten; this holds too when the selection is only cleared. A node that
    // was taken out of the tree has nothing left to store them in.
    TreePath oldPath = e.getOldLeadSelectionPath();
    if (oldPath != null && rootNode.isNodeDescendant((DefaultMutableTreeNode)oldPath.getLastPathComponent()))
    {
      DefaultMutableTreeNode previousNode = (DefaultMutableTreeNode)oldPath.getLastPathComponent();
      getDescriptionsForNode(previousNode);
    }
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
    if (node == null)
      return;
    setDescriptionsForNode(node);
  }


  //PropertyChangeListener method. Listen to changes in descriptionsGrid
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName().equals("text"))
    {
      somethingChanged=true;
    }
  }

  private void setNullDescriptions()
  {
    Collection languages = ABSSettings.getAllConfiguredLanguages();
    Iterator it = languages.iterator();
    Language lang=null;

    while (it.hasNext())
    {
      lang = (Language)it.next();
      // one empty description per configured language
      DescriptionObject descrObj = new DescriptionObject();
      descrObj.setDbFlag('U');
      descrObj.setDescription("");
      descrObj.setLanguage(lang);
      nullDescriptions.add(descrObj);
    }
  }



}
