package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel with a GridBagLayout; components are placed by row and column.
 */
public class ABSGridBagPanel extends JPanel
{
  /** Preferred sizes of input fields. */
  public static Dimension LONG_FIELD = new Dimension(250, 21);
  public static Dimension MEDIUM_FIELD = new Dimension(120, 21);

  public ABSGridBagPanel()
  {
    super(new GridBagLayout());
  }

  /** Adds the component at row, column, anchored WEST. */
  public void addComponent(Component c, int row, int col)
  {
    addAnchoredComponent(c, row, col, GridBagConstraints.WEST);
  }

  public void addAnchoredComponent(Component c, int row, int col, int anchor)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = col;
    gbc.gridy = row;
    gbc.anchor = anchor;
    gbc.insets = new Insets(2, 2, 2, 2);
    add(c, gbc);
  }
}
