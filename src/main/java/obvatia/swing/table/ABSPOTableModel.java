package obvatia.swing.table;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model holding a list of business objects; the selected item is one of them or null.
 */
public class ABSPOTableModel extends AbstractListModel implements ComboBoxModel
{
  private ArrayList dataArray = new ArrayList();
  private Object selectedItem = null;

  public ABSPOTableModel()
  {
  }

  public ArrayList getDataArray()
  {
    return dataArray;
  }

  /** Replaces the objects; the selection stays only if it is still among them. */
  public void setDataArray(ArrayList data)
  {
    dataArray = (data == null) ? new ArrayList() : data;
    if (selectedItem != null && !dataArray.contains(selectedItem))
      selectedItem = null;
    fireContentsChanged(this, -1, -1);
  }

  public int getSize()
  {
    return dataArray.size();
  }

  public Object getElementAt(int index)
  {
    return (index >= 0 && index < dataArray.size()) ? dataArray.get(index) : null;
  }

  public void setSelectedItem(Object item)
  {
    if ((selectedItem != null && !selectedItem.equals(item)) || (selectedItem == null && item != null))
    {
      selectedItem = item;
      fireContentsChanged(this, -1, -1);
    }
  }

  public Object getSelectedItem()
  {
    return selectedItem;
  }
}
