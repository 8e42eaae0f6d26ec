package obvatia.swing.button;

import obvatia.util.ABSIconProvider;

/**
 * A JABSButton with the Save icon.
 */
public class JABSSaveButton extends JABSButton
{
  public JABSSaveButton(boolean rollover)
  {
    super(rollover);
    setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Save.gif"));
  }
}
