package obvatia.swing.tree;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for menu files: accepts directories and files with one of the registered
 * extensions (compared in lower case).
 */
public class MenuFilter extends FileFilter
{
  private ArrayList extensions = new ArrayList();
  private String description = null;

  public MenuFilter()
  {
  }

  /** Registers an extension, without the dot, e.g. "menu". */
  public void addExtension(String extension)
  {
    if (extension != null)
      extensions.add(extension.toLowerCase());
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean accept(File f)
  {
    if (f == null)
      return false;
    if (f.isDirectory())
      return true;
    String extension = getExtension(f);
    return extension != null && extensions.contains(extension);
  }

  /** The lower case text after the last dot of the file name; null without a dot or text after it. */
  public String getExtension(File f)
  {
    if (f == null)
      return null;
    String name = f.getName();
    int i = name.lastIndexOf('.');
    if (i >= 0 && i < name.length() - 1)
      return name.substring(i + 1).toLowerCase();
    return null;
  }
}
