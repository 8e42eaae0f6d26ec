package obvatia.swing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Grid of a menu node's descriptions, one row per configured language: the language (read only)
 * and its description (editable). Without showDefaultLanguage the default language's row is left
 * out, as that description is the node's own name. Every edit fires property change "text".
 */
public class JABSDescriptionsGrid extends JPanel
{
  private boolean showDefaultLanguage;
  private Language defaultLanguage;
  private int descriptionLength = 0; // 0: no limit
  private ArrayList descriptions = new ArrayList(); // as last given
  private ArrayList rows = new ArrayList(); // of Row
  private DescriptionsTableModel tableModel = new DescriptionsTableModel();
  private JTable table = new JTable(tableModel);

  /** One row: its language, the given description (null if none) and the text shown. */
  private static class Row
  {
    Language language;
    DescriptionObject descrObj;
    String text;
  }

  public JABSDescriptionsGrid(boolean showDefaultLanguage)
  {
    super(new BorderLayout());
    this.showDefaultLanguage = showDefaultLanguage;
    defaultLanguage = ABSSettings.getCurrentLanguage();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(200, 100));
    add(scrollPane, BorderLayout.CENTER);
  }

  /** The language whose row is hidden when showDefaultLanguage is false. */
  public void setDefaultLanguage(Language lang)
  {
    stopEditing();
    defaultLanguage = lang;
    buildRows(rows);
  }

  /** Maximum number of characters of a description; longer input is cut. */
  public void setDescriptionLength(int length)
  {
    descriptionLength = length;
  }

  /** Shows the descriptions (DescriptionObject) of a node. */
  public void setAllDescriptions(ArrayList descriptions)
  {
    if (table.isEditing())
      table.getCellEditor().cancelCellEditing();
    this.descriptions = (descriptions == null) ? new ArrayList() : descriptions;
    buildRows(null);
  }

  /**
   * A new list with a DescriptionObject for each row with text: the given object with its text
   * updated, or a new one with flag 'I'.
   */
  public Collection getAllDescriptions()
  {
    stopEditing();
    ArrayList result = new ArrayList();
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      Row row = (Row)it.next();
      if (row.text == null || row.text.trim().length() == 0)
        continue;
      if (row.descrObj == null)
      {
        result.add(new DescriptionObject('I', row.language, row.text));
      }
      else
      {
        if (row.descrObj.getDbFlag() == 'X' && !row.text.equals(row.descrObj.getDescription()))
          row.descrObj.setDbFlag('U');
        row.descrObj.setDescription(row.text);
        result.add(row.descrObj);
      }
    }
    return result;
  }

  private void stopEditing()
  {
    if (table.isEditing() && !table.getCellEditor().stopCellEditing())
      table.getCellEditor().cancelCellEditing();
  }

  /**
   * One row per configured language, in their order. A row found in previousRows keeps its text,
   * the others come from the given descriptions.
   */
  private void buildRows(ArrayList previousRows)
  {
    ArrayList newRows = new ArrayList();
    Collection languages = ABSSettings.getAllConfiguredLanguages();
    if (languages != null)
    {
      for (Iterator it = languages.iterator(); it.hasNext();)
      {
        Language lang = (Language)it.next();
        if (!showDefaultLanguage && lang.equals(defaultLanguage))
          continue;
        Row row = findRow(previousRows, lang);
        if (row == null)
        {
          row = new Row();
          row.language = lang;
          row.descrObj = findDescription(lang);
          row.text = (row.descrObj == null || row.descrObj.getDescription() == null) ? "" : row.descrObj.getDescription();
        }
        newRows.add(row);
      }
    }
    rows = newRows;
    tableModel.fireTableDataChanged();
  }

  private Row findRow(ArrayList list, Language lang)
  {
    if (list == null)
      return null;
    for (Iterator it = list.iterator(); it.hasNext();)
    {
      Row row = (Row)it.next();
      if (lang.equals(row.language))
        return row;
    }
    return null;
  }

  private DescriptionObject findDescription(Language lang)
  {
    for (Iterator it = descriptions.iterator(); it.hasNext();)
    {
      DescriptionObject dobj = (DescriptionObject)it.next();
      if (dobj != null && lang.equals(dobj.getLanguage()))
        return dobj;
    }
    return null;
  }

  /** Columns "Language" (read only) and "Description". */
  private class DescriptionsTableModel extends AbstractTableModel
  {
    public int getRowCount()
    {
      return rows.size();
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int col)
    {
      return (col == 0) ? "Language" : "Description";
    }

    public boolean isCellEditable(int row, int col)
    {
      return col == 1;
    }

    public Object getValueAt(int rowIndex, int col)
    {
      Row row = (Row)rows.get(rowIndex);
      return (col == 0) ? (Object)row.language : row.text;
    }

    public void setValueAt(Object value, int rowIndex, int col)
    {
      if (col != 1)
        return;
      Row row = (Row)rows.get(rowIndex);
      String text = (value == null) ? "" : value.toString();
      if (descriptionLength > 0 && text.length() > descriptionLength)
        text = text.substring(0, descriptionLength);
      String old = row.text;
      row.text = text;
      fireTableCellUpdated(rowIndex, col);
      JABSDescriptionsGrid.this.firePropertyChange("text", old, text);
    }
  }
}
