package obvatia.forms.applicationaccess;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Combo box of the user groups (UserGroup) of a plant.
 */
public class UserGroupComboBox extends JComboBox
{
  public UserGroupComboBox()
  {
    super(new ABSPOTableModel());
  }

  public static UserGroupComboBox createComboBox()
  {
    return new UserGroupComboBox();
  }

  /** Loads the plant's user groups from the server; errors are shown to the user. */
  public void refresh(long plantID)
  {
    try
    {
      ArrayList groups = ProxyAppServer.getInstance().getApplicationAccessMgr().getAllUserGroupsForPlant(plantID);
      ((ABSPOTableModel)getModel()).setDataArray(groups);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleWithDialog(e, "Error loading user groups!");
    }
  }

  /**
   * A new list without the old selection leaves none; JComboBox would still fire an action then.
   * Listeners expect a selected group, so actions are only fired when one is selected.
   */
  protected void fireActionEvent()
  {
    if (getSelectedItem() != null)
      super.fireActionEvent();
  }

  /** Selects the first group, if there is one. */
  public void setMinValueSelected()
  {
    if (getItemCount() > 0)
      setSelectedIndex(0);
  }
}
