package obvatia.swing.button;

import obvatia.util.ABSIconProvider;

/**
 * A JABSButton with the Delete icon.
 */
public class JABSDeleteButton extends JABSButton
{
  public JABSDeleteButton(boolean rollover)
  {
    super(rollover);
    setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Delete.gif"));
  }
}
