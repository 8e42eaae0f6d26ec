package obvatia.swing.button;

import javax.swing.JButton;

/**
 * A toolbar button whose text can be switched off, leaving only the icon. The text given to
 * setText is kept and shown again by setABSText.
 */
public class JABSButton extends JButton
{
  private String absText = null;
  private boolean showABSText = true;

  public JABSButton(boolean rollover)
  {
    super();
    setRolloverEnabled(rollover);
  }

  /** Stores the text; it is shown only while the ABS text is on. */
  public void setText(String text)
  {
    absText = text;
    if (showABSText)
      super.setText(text);
  }

  /** Shows the stored text. */
  public void setABSText()
  {
    showABSText = true;
    super.setText(absText);
  }

  /** Shows the icon only. */
  public void removeABSText()
  {
    showABSText = false;
    super.setText(null);
  }

  /** Whether the button can get the focus with TAB. */
  public void setTABTraverseable(boolean traverseable)
  {
    setFocusable(traverseable);
  }
}
