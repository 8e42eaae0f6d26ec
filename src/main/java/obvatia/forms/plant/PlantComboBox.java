package obvatia.forms.plant;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;

/**
 * Combo box of all plants (Plant).
 */
public class PlantComboBox extends JComboBox
{
  public PlantComboBox()
  {
    super();
  }

  /**
   * Filled with all plants from the server. Without selectFirst nothing is selected, so the
   * user's first choice fires an action.
   */
  public static PlantComboBox createComboBox(boolean selectFirst)
  {
    PlantComboBox combo = new PlantComboBox();
    try
    {
      ArrayList plants = ProxyAppServer.getInstance().getConfigurationMgr().getAllPlants();
      if (plants != null)
        for (Iterator it = plants.iterator(); it.hasNext();)
          combo.addItem(it.next());
    }
    catch (Exception e)
    {
      ExceptionHandler.handleWithDialog(e, "Error loading plants!");
    }
    if (selectFirst && combo.getItemCount() > 0)
      combo.setSelectedIndex(0);
    else
      combo.setSelectedIndex(-1);
    return combo;
  }
}
