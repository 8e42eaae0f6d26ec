package obvatia.swing;

import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The client's settings, kept in static fields: screen size, toolbar text, and the languages of
 * the system user and of the menu (default and current).
 */
public class ABSSettings
{
  public static int ScreenWidth = 800;
  public static int ScreenHeight = 600;

  private static boolean showToolbarText = true;
  private static ArrayList allLanguagesForSysUser = new ArrayList();
  private static ArrayList allLanguagesForMenu = new ArrayList();
  private static Language defaultLanguageForMenu = null;
  private static Language currentLanguageForMenu = null;

  /** Takes the screen size; without a display the defaults stay. */
  public ABSSettings()
  {
    if (!GraphicsEnvironment.isHeadless())
    {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      ScreenWidth = screenSize.width;
      ScreenHeight = screenSize.height;
    }
  }

  public static void setShowToolbarText(boolean show)
  {
    showToolbarText = show;
  }

  public static boolean isShowToolbarText()
  {
    return showToolbarText;
  }

  /** Loads the languages configured for system users from the server. */
  public static void setAllConfiguredLanguagesForSysUser() throws Exception
  {
    ArrayList languages = ProxyAppServer.getInstance().getConfigurationMgr().getAllLanguagesForSysUsers();
    allLanguagesForSysUser = (languages == null) ? new ArrayList() : languages;
  }

  /** An ArrayList of Language. */
  public static Collection getAllConfiguredLanguagesForSysUser()
  {
    return allLanguagesForSysUser;
  }

  public static void setAllConfiguredLanguagesForMenu(ArrayList languages)
  {
    allLanguagesForMenu = (languages == null) ? new ArrayList() : languages;
  }

  /** The languages of the menu, as set by setAllConfiguredLanguagesForMenu. */
  public static Collection getAllConfiguredLanguages()
  {
    return allLanguagesForMenu;
  }

  public static void setDefaultLanguage(Language lang)
  {
    defaultLanguageForMenu = lang;
  }

  public static Language getDefaultLanguageForMenu()
  {
    return defaultLanguageForMenu;
  }

  public static void setCurrentLanguageForMenu(Language lang)
  {
    currentLanguageForMenu = lang;
  }

  public static Language getCurrentLanguageForMenu()
  {
    return currentLanguageForMenu;
  }

  /** Same as getCurrentLanguageForMenu. */
  public static Language getCurrentLanguage()
  {
    return currentLanguageForMenu;
  }
}
