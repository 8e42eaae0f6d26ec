/*
 * Keeps the full, sorted list of dialogs behind a drag list and shows either all of them or only
 * those not yet in the menu tree, as showAll selects. A language code becomes a language number
 * that is set on every dialog before the list is sorted and shown again; codes not recognised fall
 * back to the default code and number. afterDropSuccess and markDialog keep each dialog's
 * in-menu-tree flag, and the shown list, in step with drags into and out of the tree.
 */
package obvatia.swing;

import obvatia.bl.applicationaccess.Dialogs;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

// manages the dialogs shown in the list

public class ABSDialogList extends JABSDragList
{
  private java.lang.String languageCode = null;
  private boolean showAll = true;
  private ArrayList dialogs = null;
  /** If language is not set use default */
  private java.lang.String defaultLanguageCode = null;
  /**
   * Number used when changeListLanguage gets an unknown code; setDefaultLanguageCode derives it
   * from the default code's prefix.
   */
  private int defaultLanguageNo = 1;

  public ABSDialogList()
  {
    super();
    dialogs = new ArrayList();
  }
  public String getLanguageCode()
  {
    return languageCode;
  }

  public void setDefaultLanguageCode(java.lang.String code)
  {
    defaultLanguageCode = code;
    // Only the start of the code counts: "DE_CH" gives 3, while "EN" or any other code gives 1.
    if (code.indexOf("NL")==0)
      defaultLanguageNo = 2;
    else if (code.indexOf("DE")==0)
      defaultLanguageNo = 3;
    else if (code.indexOf("FR")==0)
          defaultLanguageNo = 4;
    else if (code.indexOf("DA")==0)
          defaultLanguageNo = 5;
    else
      defaultLanguageNo = 1;
  }
  public String getDefaultLanguageCode()
  {
    return defaultLanguageCode;
  }

  public ArrayList getDialogsFromList()
  {
    return dialogs;
  }

   public void clearDialogList()
   {
     dialogs.clear();
   }

  public void setDialogsFromList(ArrayList dialogList)
  {
    dialogs = dialogList;
    // The given list is sorted in place and kept; the shown list is rebuilt here only in
    // not-assigned mode.
    Collections.sort(dialogs);
    if ( ! showAll) showNotAssigned();
  }

  public void showNotAssigned()
  {
    ((DefaultListModel)this.getModel()).clear();
    Iterator iterator = dialogs.iterator();
    while (iterator.hasNext())
    {
      Dialogs diag = (Dialogs) iterator.next();
      if ( ! diag.isInMenuTree()) this.addElement(diag);
    }
    // Remembered so that later language changes keep this view.
    showAll = false;
  }

  public void showAllDialogs()
  {
    ((DefaultListModel)this.getModel()).clear();
    if (dialogs != null && dialogs.size() != 0)
    {
      Iterator iterator = dialogs.iterator();
      while (iterator.hasNext())
      {
        Dialogs diag = (Dialogs) iterator.next();
        this.addElement(diag);
      }
    }
    showAll = true;
  }

 public void changeListLanguage(String languageCode)
 {
   int langNo = 1;

   // E.g. "FR_BE" keeps that code and sets langNo 4; "IT" takes defaultLanguageCode and
   // defaultLanguageNo, which is 1 unless setDefaultLanguageCode chose another.
   if (languageCode.indexOf("NL")==0)
   {
     this.languageCode = languageCode;
     langNo = 2;
   }
   else if (languageCode.indexOf("DE")==0)
   {
     this.languageCode = languageCode;
     langNo = 3;
   }
   else if (languageCode.indexOf("EN")==0)
   {
     this.languageCode = languageCode;
     langNo = 1;
   }
   else if (languageCode.indexOf("FR")==0)
   {
            this.languageCode = languageCode;
               langNo = 4;
   }
   else if (languageCode.indexOf("DA")==0)
  {
           this.languageCode = languageCode;
           langNo = 5;
}
   // default will be used
   else
   {
     this.languageCode = defaultLanguageCode;
     langNo = defaultLanguageNo;
   }

  // set language in dialogs
   ((DefaultListModel)this.getModel()).clear();
   Iterator iterator = dialogs.iterator();
   while (iterator.hasNext())
   {
     Dialogs diag = (Dialogs) iterator.next();
     diag.setLanguageNo(langNo);
   }
   // The list is sorted again after the language change, then rebuilt in the current mode.
   Collections.sort(dialogs);
   if (showAll) showAllDialogs();
   else showNotAssigned();
  }

  public void afterDropSuccess()
  {
    // Only the first dialog with the dragged code is marked; in not-assigned mode the shown list
    // is also updated through removeElement.
    if(dragDialog == null) return;
    Iterator it = dialogs.iterator();
    while (it.hasNext() )
    {
      Dialogs d = (Dialogs)it.next();
      if (d.getCode().equals(dragDialog.getCode()))
      {
        d.setInMenuTree(true);
        if ( ! showAll) this.removeElement();
        break;
      }
    }
  }

  public void markDialog(String code, boolean assigned)
  {
    Iterator it = dialogs.iterator();
    while (it.hasNext() )
    {
      Dialogs d = (Dialogs)it.next();
      if (d.getCode().equals(code))
      {
        d.setInMenuTree(assigned);
        // A dialog unassigned while in not-assigned mode is added back to the shown list.
        if ( ! assigned && ! showAll) this.addElement(d);
        break;
      }
    }
  }

  /**
   * Matches by code; when the given dialog is not a demo but the listed one is, the listed one
   * loses its demo flag and gets a fixed end date.
   */
  private boolean dialogInList(Dialogs diag)
  {
   Iterator it = dialogs.iterator();
   while (it.hasNext())
   {
       Dialogs d = (Dialogs)it.next();
       if (d.getCode().equals(diag.getCode()))
       {
          // correct demo
          if (! diag.isDemo() && d.isDemo())
          {
           d.setDemo(false);
           d.setDemoEndDate(Date.valueOf("1900-01-01"));
          }
           return true;
       }
   }
   return false;
 }


}
