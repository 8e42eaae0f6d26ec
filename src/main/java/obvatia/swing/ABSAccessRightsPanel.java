/*
 * Shows one user group's menu access rights as a check tree for a plant, with a plant field, a
 * group combo box and a task-mode field above the tree. Choosing a group loads that group's menus
 * from the application server into the tree's model. The combo box listener refuses the switch
 * while the tree holds unsaved popup edits, and it goes back to the earlier group when loading
 * fails; prevSelectedUserGroup tracks the group whose rights are shown. setPlant refills the group
 * list for the plant and, for a signed-in user outside the ABS system user's group, takes that
 * group out of the list. saveTree sends the tree's menus to the server and then reloads them.
 */
package obvatia.swing;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.plant.Plant;
import obvatia.forms.applicationaccess.UserGroupComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.tree.MenuTreeModel;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ABSAccessRightsPanel extends JPanel
{
  /**
   * The root label starts as "ADMINISTRATOR"; each successful refreshTree replaces it with the
   * loaded group's name.
   */
  private final ABSCheckTreePanel treePanel = new ABSCheckTreePanel("ADMINISTRATOR");
  private UserGroupComboBox  userGroup;
  private JABSRedisplayField txtLicence;
  private SysUserProfile absUser;
  /**
   * Group whose rights the tree shows now; comparing against it tells a real change from the
   * reselects this panel makes itself when reverting.
   */
  private UserGroup prevSelectedUserGroup=null;

  private JABSRedisplayField txtPlant;
  private Plant plant=null;

  /**
   * The layout is built before the ABS system user is loaded. If either throws, the exception is
   * only printed; without the ABS system user no group is taken out of the list.
   */
  public ABSAccessRightsPanel()
  {
    try
    {
      jbInit();
      absUser = ProxyAppServer.getInstance().getApplicationAccessMgr().getABSSysUser();

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    this.setLayout(new BorderLayout());
    
    JPanel jPanel1 = new JPanel();
    jPanel1.setLayout(new BorderLayout());
    JPanel jPanel2 = new JPanel();
    jPanel2.setLayout(new BorderLayout());
    jPanel2.setBorder(BorderFactory.createEmptyBorder(1,10,1,10));
    
    ABSGridBagPanel jPanel3 = new ABSGridBagPanel();

    this.add(jPanel1, BorderLayout.CENTER);
    
    jPanel1.add(treePanel,BorderLayout.CENTER);

    JLabel user = new JLabel();
    user.setText("User Group");
    userGroup = UserGroupComboBox.createComboBox();
    userGroup.setMinValueSelected();
    userGroup.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    userGroup.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        UserGroupComboBox cb = (UserGroupComboBox)e.getSource();
        UserGroup ug = (UserGroup)cb.getSelectedItem();
        // Putting the box back to prevSelectedUserGroup below fires this listener again, and this
        // equals check turns that nested event into a no-op.
        if (!ug.equals(prevSelectedUserGroup))
        { // decide what to do: ignore or change (and refresh).
          if ( ! mustSaveTreeFirst())
          {
            if (refreshTree(ug))
              prevSelectedUserGroup = ug;
            else if (prevSelectedUserGroup != null)
            { // the group's rights could not be loaded: back to the previous group and its rights
              cb.setSelectedItem(prevSelectedUserGroup);
              refreshTree(prevSelectedUserGroup);
            }
          }
          else
            cb.setSelectedItem(prevSelectedUserGroup);
        }
      }
    });
    // Seeded with the first selection so that the first real change is detected.
    prevSelectedUserGroup = (UserGroup)userGroup.getSelectedItem();

    JLabel lblPlant =  new JLabel();
    lblPlant.setText("Plant");
    txtPlant = new JABSRedisplayField();
    txtPlant.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    txtLicence = new JABSRedisplayField();
    txtLicence.setText("Single Task");
    txtLicence.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);

    jPanel3.addComponent(lblPlant,1,1);
    jPanel3.addComponent(txtPlant,1,2);
    jPanel3.addComponent    ( user, 2, 1);
    jPanel3.addComponent    ( userGroup,     2, 2);
    jPanel3.addAnchoredComponent( txtLicence,     2, 3, GridBagConstraints.EAST );
    
    jPanel2.add(jPanel3, BorderLayout.WEST);
    jPanel1.add(jPanel2, BorderLayout.NORTH);

    // Cells of the JTree cannot be edited in place until setTreeToEditable(true) is called; the
    // popup check boxes work either way.
    setTreeToEditable(false);
  }

  public void setPlant(Plant plant)
   {
     this.plant = plant;
     if (plant != null)
     {
       txtPlant.setText(plant.getCode(), plant.getName());
       // The groups are reloaded for this plant first, because the filtering below works on the
       // model's freshly loaded data array.
       userGroup.refresh(plant.getID());
       try
       {
         if (absUser != null && !ProxyAppServer.getInstance().getSysUserProfile().getUserGroup().
            equals(absUser.getUserGroup()))
         {
           ABSPOTableModel model = (ABSPOTableModel)userGroup.getModel();
           ArrayList data = model.getDataArray();
           if (data != null && data.size()>0)
           { // remove the ABS user group from the list
             boolean found = false;
             Iterator it = data.iterator();
             // The loop stops at the first match, so at most one entry equal to the ABS group is
             // removed.
             while(it.hasNext() && !found)
             {
               Object obj = it.next();
               if (absUser.getUserGroup().equals(obj))
               { it.remove();
                 found = true;
               }
             }
           }
           model.setDataArray(data);
         }
       }
       catch (Exception e)
       {
         e.printStackTrace();
       }
       // The selection is set after any filtering, so it is taken from the final list.
       userGroup.setMinValueSelected();
     }
     else
       txtPlant.setText(null);
   }

  /**
   * getPlant
   *
   * @return Plant
   */
  public Plant getPlant()
  {
    return plant;
  }

  public MenuTreeModel getTreeModel()
  {
    // Exposes the panel's model field, which setTreeModel replaces.
    return treePanel.treeModel;
  }

  public void collapseAll()
  {
    treePanel.collapseAll();    
  }

  public void expandAll()
  {
    treePanel.expandAll();
  }
  
  public void expandOneLevel()
  {
    treePanel.expandOneLevel();
  }
  
  public boolean isMenuTreeChanged()
  {
    // Only the check tree's own flag counts; popup check box changes set it and saveUserGroupTree
    // clears it.
    return treePanel.isSomethingChanged();
  }

  /**
   * Saves the tree, then reloads it from the server. A failed save throws, and the tree is not
   * reloaded.
   */
  public void saveTree() throws Exception
  {
     UserGroup ug = (UserGroup)userGroup.getSelectedItem();
     if (ug == null)
          throw new Exception("Menu tree not saved! No user group selected!");

     saveUserGroupTree(ug);
     // The reload takes the root label and task mode from what the server now holds; its boolean
     // result is not checked.
     refreshTree(ug);
   }

  public void refreshTree()throws Exception
   {
     UserGroup ug = (UserGroup)userGroup.getSelectedItem();
     if (ug == null)
     {
       // With no group the tree is disabled before throwing, and it is enabled again below once a
       // group is selected.
       treePanel.tree.setEnabled(false);
       throw new Exception("Menu tree not refreshed! No usergroup selected!");
     }
     treePanel.tree.setEnabled(true);
     // Load failures are shown in a dialog by refreshTree(UserGroup) and are not thrown from here.
     refreshTree(ug);
   }

   public void changeIconType(int iconType)
   {
     // The new icon type only shows after the repaint that follows.
     treePanel.setIconType(iconType);
     // refresh tree
     treePanel.tree.repaint();
   }

  public void setTreeModel(MenuTreeModel mdl)throws Exception
  {
    treePanel.treeModel = mdl;
      // Both the tree language and the default tree language take the current language before
      // loadTree runs.
      treePanel.setTreeLanguage(ABSSettings.getCurrentLanguage());
      treePanel.setDefaultTreeLanguage(ABSSettings.getCurrentLanguage());
    treePanel.loadTree();
  }

  public void setTreeToEditable(final boolean editable)
  {
    treePanel.tree.setEditable(editable);
  }

  /**
   * Returns true after an error dialog when the tree holds unsaved popup edits; the caller then
   * keeps the old group selected.
   */
  private boolean mustSaveTreeFirst()
  {
    if (treePanel.isSomethingChanged())
    {
      JOptionPane.showMessageDialog(this,
                  "Save user group access rights first! ",
                  "Menu Application",
                  JOptionPane.ERROR_MESSAGE);
      return true;
    }
    return false;
  }

  private void saveUserGroupTree(UserGroup ug) throws Exception
  {
    try
    {
      // The server's answer replaces the tree's menus, and the change flags are cleared only once
      // that call has returned.
      treePanel.treeModel.getMenuTree().setMenus(ProxyAppServer.getInstance().getApplicationAccessMgr().updateAllMenusPerUserGroup(ug.getID(),treePanel.treeModel.getMenuTree().getMenus()));
      treePanel.setSomethingChanged(false);
      treePanel.setTreeChanged(false);
    }
    catch (Exception ex)
    {
      // The failure is rethrown with a fixed first line followed by the cause's message; the cause
      // itself is not attached.
      throw new Exception("User group access rights not saved!\n" + ex.getMessage());
    }
  }

  /**
   * Returns false when the group's rights could not be loaded; the root label and task mode then
   * stay as they were.
   */
  private boolean refreshTree(UserGroup ug)
  {
    // This runs before the server call, so it has happened even when loading fails and false is
    // returned.
    treePanel.treeModel.getMenuTree().restoreUserFlag(false);
    try
    {
      // The tree's current menus are sent along and the list the server returns replaces them.
      treePanel.treeModel.getMenuTree().setMenus(ProxyAppServer.getInstance().getApplicationAccessMgr().getAllMenusPerUserGroup(ug.getID(),treePanel.treeModel.getMenuTree().getMenus()));
    }
    catch (Exception ex)
    {
      ExceptionHandler.handleWithDialog(ex,"User group access rights not refreshed properly!");
      return false;
    }

     treePanel.setRootNode(ug.getGroupName());
     treePanel.tree.repaint();
     // The field and the tree's single-task flag follow the group; in single-task mode
     // checkForNode locks Read only on for items not marked single task.
     if (ug.isSingleTask())
     {
       txtLicence.setText("Single task");
       treePanel.setSingleTaskTree(true);
     }
     else
     {
       txtLicence.setText("Full task");
       treePanel.setSingleTaskTree(false);
     }
     return true;
  }
}
