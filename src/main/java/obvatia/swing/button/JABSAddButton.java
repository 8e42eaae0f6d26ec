package obvatia.swing.button;

import obvatia.util.ABSIconProvider;

/**
 * A JABSButton with the Add icon.
 */
public class JABSAddButton extends JABSButton
{
  public JABSAddButton(boolean rollover)
  {
    super(rollover);
    setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Add.gif"));
  }
}
