package obvatia.swing;

import javax.swing.JTextField;

/**
 * A read-only field that shows a value, e.g. a code with its name.
 */
public class JABSRedisplayField extends JTextField
{
  public JABSRedisplayField()
  {
    super();
    setEditable(false);
  }

  public void setText(String text)
  {
    super.setText(text);
    setCaretPosition(0);
  }

  /** Shows "code - name". */
  public void setText(String code, String name)
  {
    setText(code + " - " + name);
  }
}
