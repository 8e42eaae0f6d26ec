/*
 * Runs a Swing admin window for building a menu tree for each plant and for editing the access
 * rights of user groups on that tree, with all data going through ProxyAppServer. main reads
 * command-line switches, sets up folders, logging, a splash screen and the client properties,
 * connects to an application server, shows a login and then constructs the frame. The constructor
 * runs jbInit, which builds the toolbar and menus, loads languages and the company code from the
 * server and places an ABSCustomizeTreePanel, and then init shows the window. The customizePanel
 * flag records which of two center panels is showing, the customize tree or an
 * ABSAccessRightsPanel, and most actions read it to choose their target. switchPanels, through
 * enableMenu, is where the flag changes, and plantSelected enables the editing actions once a
 * plant is picked.
 */
package obvatia.forms;

import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSAccessRightsPanel;
import obvatia.swing.ABSCustomizeTreePanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSMenuDialog;
import obvatia.swing.JABSMenuScrollableToolBar;
import obvatia.swing.MenuStatusBar;
import obvatia.swing.button.JABSAddButton;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSDeleteButton;
import obvatia.swing.button.JABSSaveButton;
import obvatia.swing.tree.MenuFilter;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;
import obvatia.util.PropertiesChecked;
import obvatia.util.ServerConfiguration;
import obvatia.util.StartScreen;
import obvatia.util.UniqueInstanceMonitor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import sun.rmi.transport.proxy.RMIHttpToCGISocketFactory;

/**
 *
 * <p>Title: Menu Application</p>
 * <p>Description: Menu application admin</p>
 *
 */
public class MenuApplication extends JABSMenuDialog  {

  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  JMenu jMenuLanguage = new JMenu();
  JMenuItem jMenuItemCustomizeMenu = new JMenuItem();
  JMenuItem jMenuItemAccessRights = new JMenuItem();
  JMenuItem jMenuItemExportMenu = new JMenuItem();
  JMenuItem jMenuItemImportMenu = new JMenuItem();
  JMenuItem jMenuItemDeleteMenu = new JMenuItem();
  JMenu jMenuSettings = new JMenu();
  /**
   * The licences, demo and access rights boxes act as one group with exactly one box checked.
   * showLicences, showDemo and showAccessRights enforce this, and switchPanels keeps it when it
   * changes their states directly.
   */
  JCheckBoxMenuItem jCheckBoxShowOnlyNotAssigned = new JCheckBoxMenuItem();
  JCheckBoxMenuItem jCheckBoxShowLicences = new JCheckBoxMenuItem();
  JCheckBoxMenuItem jCheckBoxShowAccessRights = new JCheckBoxMenuItem();
  JCheckBoxMenuItem jCheckBoxShowDemo = new JCheckBoxMenuItem();

  /**
   * Every toolbar button is set disabled in initToolBar and enabled by plantSelected once a plant
   * is picked in the tree.
   */
  JABSAddButton btnAdd = new JABSAddButton(true);
  JABSDeleteButton btnRemove = new JABSDeleteButton(true);
  JABSButton btnUp = new JABSButton(true);
  JABSButton btnDown = new JABSButton(true);
  JABSSaveButton btnSave = new JABSSaveButton(true);
  JABSButton btnExpand = new JABSButton(true);
  JABSButton btnCollapse = new JABSButton(true);

  /**
   * Filled in jbInit from the server's company code and language string: the first three
   * characters become laundryCode and the rest laundryLanguageCode. For a string "ABCEN" that
   * gives "ABC" and "EN".
   */
  String laundryCode = null;
  String laundryLanguageCode = null;

  private static MenuApplication mainFrame;

  /**
   * Panel kinds accepted by switchPanels; no other values are handled there.
   */
  private static final int CUSTOMIZEPANEL = 1;
  private static final int ACCESSRIGHTSPANEL = 2;
  /**
   * Application folders object
   */
  private static ABSFolders folders = ABSFolders.getInstance();
  /**
   * Appended directly to the user config folder path by getPropertyFileName.
   */
  private static String propertyFileName = "absclient.properties";
  /**
   * Shown by main during startup and passed to PropertiesChecked, the login dialog and the tree
   * panel; main hides it once the frame is built.
   */
  static Frame splashScreen;
  static PropertiesChecked prop;

  /**
   * Read from the PortUniqueClient property; it is used for the single-instance monitor and is
   * parsed as an Integer for the login dialog.
   */
  static String portUniqueClient;

  /**
   * One chooser serves both export and import, so each of them sets the dialog type before it
   * shows the chooser; jbInit limits it to the menu filter.
   */
  final JFileChooser fc = new JFileChooser();
  MenuFilter filter = new MenuFilter();
  /**
   * Created once in jbInit and kept for the whole session; checkPanel stays null until the access
   * rights panel is first shown, and switchPanels creates a new one each time.
   */
  ABSCustomizeTreePanel treePanel = null;
  ABSAccessRightsPanel checkPanel = null;

  MenuStatusBar statusBar = null;

  /**
   * True while treePanel sits in the center; enableMenu is the only place that changes it.
   */
  private boolean customizePanel = true;

  /**
   * The configured languages whose code starts with EN, NL, DE, FR or DA, handed to the tree panel
   * when it is created.
   */
  private ArrayList laundryLanguages = null;

  /**
   * Construct the frame
   */
  public MenuApplication(String username) throws Exception
  {
    super("Menu Application");
    // Window events are enabled so that processWindowEvent sees the closing event and can route it
    // through the exit logic.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Ensure Server.jar is not in the classpath
    String classPath = System.getProperty("java.class.path", ".");
    // The class path is lower-cased and searched for the jar name after a backslash. If it is
    // found, the program ends with status 1 before any component is built.
    if (classPath.toLowerCase().contains("\\server.jar")) {
        JOptionPane.showMessageDialog(null, "Server.jar should NOT be included in CLASSPATH !", "Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    // A jbInit failure reaches main, which reports it and ends the program; a frame that was only
    // partly built is never shown.
    init();
    // The frame is registered as the main frame only after jbInit and init have both completed.
    mainFrame = this;
    ProxyAppServer.getInstance().setMainFrame(this);
  }

  /**
   * Component initialization
   */
  public void init()
  {
    try {
      // Registers a UI class name under the key "ABSComboBoxUI" in the UIManager defaults; a
      // failure is only printed, and startup goes on.
      UIManager.put("ABSComboBoxUI","obvatia.swing.plaf.basic.ABSBasicComboBoxUI");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    //Validate frames that have preset sizes
    validate();

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame size is clamped to the screen in each dimension before the centred position is
    // computed.
    Dimension frameSize = getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // Centring is skipped only on a screen of exactly 800x600, where the frame keeps its current
    // location. On a 1920x1080 screen with a 1024x768 frame, the frame is placed at (448, 156).
    if ((screenSize.height !=600) || (screenSize.width !=800)) {
      setLocation( (screenSize.width - frameSize.width) / 2,
                  (screenSize.height - frameSize.height) / 2);
    }
    setVisible(true);
    // The frame is shown first and then maximized, so the centred location only applies once the
    // window leaves the maximized state.
    setExtendedState(Frame.MAXIMIZED_BOTH);
  }

  /**
   * Component initialization
   * @throws Exception
   */
  protected void jbInit() throws Exception
  {
    // The toolbar is built before the superclass initialization runs, so the toolBar field is
    // already assigned when super.jbInit executes.
    initToolBar();
    super.jbInit();
    // getVersion reads the manifest again on every call.
    this.setTitle("Menu Application" +" - Version: " + this.getVersion());
    this.setTitleLabel("Menu Application");
    this.setSize(new Dimension(ABSSettings.ScreenWidth, ABSSettings.ScreenHeight));
    filter.addExtension("menu");
    filter.setDescription("Menu file");
    fc.setFileFilter(filter);

    jMenuFile.setMnemonic('F');
    jMenuFile.setText("File");
    jMenuFileExit.setMnemonic('X');
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jMenuFileExit_actionPerformed(e);
        }
      });
    jMenuHelp.setMnemonic('H');
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setMnemonic('A');
    jMenuHelpAbout.setText("About ABS");
    jMenuHelpAbout.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jMenuHelpAbout_actionPerformed(e);
        }
      });

    jMenuLanguage.setMnemonic('L');
    jMenuLanguage.setText("Language");

    jMenuItemCustomizeMenu.setMnemonic('C');
    jMenuItemCustomizeMenu.setText("Customize menu");
    // Disabled at start because the customize panel is shown first; switchPanels enables it while
    // the access rights panel is showing.
    jMenuItemCustomizeMenu.setEnabled(false);
    jMenuItemAccessRights.setMnemonic('A');
    jMenuItemAccessRights.setText("Access rights");
    jMenuItemExportMenu.setText("Export menu...");
    jMenuItemExportMenu.setMnemonic('E');
    jMenuItemImportMenu.setText("Import menu...");
    jMenuItemImportMenu.setMnemonic('I');
    jMenuItemDeleteMenu.setText("Delete all menu");
    jMenuItemDeleteMenu.setMnemonic('D');
    jMenuSettings.setMnemonic('S');
    jMenuSettings.setText("Settings");
    jCheckBoxShowOnlyNotAssigned.setMnemonic('O');
    jCheckBoxShowOnlyNotAssigned.setText("Show only not assigned dialogs");
    // Starts checked to match the showDialogs(false) call made on the tree panel later in this
    // method.
    jCheckBoxShowOnlyNotAssigned.setState(true);
    jCheckBoxShowLicences.setMnemonic('L');
    jCheckBoxShowLicences.setText("Show licences");
    jCheckBoxShowLicences.setState(false);
    jCheckBoxShowAccessRights.setMnemonic('A');
    jCheckBoxShowAccessRights.setText("Show access rights");
    jCheckBoxShowAccessRights.setState(false);
    // Stays disabled in customize mode; enableMenu(true) enables it only while access rights are
    // being edited.
    jCheckBoxShowAccessRights.setEnabled(false);
    jCheckBoxShowDemo.setText("Show demo");
    jCheckBoxShowDemo.setMnemonic('D');
    jCheckBoxShowDemo.setState(true);

    jMenuFile.add(jMenuLanguage);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemCustomizeMenu);
    jMenuFile.add(jMenuItemAccessRights);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemExportMenu);
    jMenuFile.add(jMenuItemImportMenu);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemDeleteMenu);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);

    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuSettings);
    jMenuBar1.add(jMenuHelp);

    jMenuSettings.add(jCheckBoxShowOnlyNotAssigned);
    jMenuSettings.addSeparator();
    jMenuSettings.add(jCheckBoxShowLicences);
    jMenuSettings.add(jCheckBoxShowDemo);
    jMenuSettings.add(jCheckBoxShowAccessRights);

    this.setJMenuBar(jMenuBar1);

    jMenuItemCustomizeMenu.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        MenuApplication.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        switchPanels(CUSTOMIZEPANEL);
        MenuApplication.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    jMenuItemAccessRights.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        switchPanels(ACCESSRIGHTSPANEL);
      }
    });
    // Access rights, export, import and delete stay disabled until plantSelected receives true.
    jMenuItemAccessRights.setEnabled(false);

    jMenuItemExportMenu.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        exportMenu();
      }
    });
    jMenuItemExportMenu.setEnabled(false);

    jMenuItemImportMenu.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        importMenu();
      }
    });
    jMenuItemImportMenu.setEnabled(false);

    jMenuItemDeleteMenu.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        deleteMenu();
      }
    });
    jMenuItemDeleteMenu.setEnabled(false);

    jCheckBoxShowOnlyNotAssigned.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        // A checked box passes false to showDialogs, and an unchecked box passes true. This only
        // applies in customize mode, because enableMenu disables the box in access rights mode.
        if (jCheckBoxShowOnlyNotAssigned.getState()) {
          if (customizePanel) treePanel.showDialogs(false);
        } else {
          if (customizePanel) treePanel.showDialogs(true);
        }
      }
    });

    jCheckBoxShowLicences.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        showLicences();
      }
    });

    jCheckBoxShowDemo.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        showDemo();
      }
    });

    jCheckBoxShowAccessRights.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        showAccessRights();
      }
    });

    ArrayList languages = null;
    SysUserProfile user = null;
    try {
      // A failure here is only logged and leaves languages null, which the check that follows
      // turns into a shutdown.
      ABSSettings.setAllConfiguredLanguagesForSysUser();
      languages = (ArrayList) ABSSettings.getAllConfiguredLanguagesForSysUser();
      user = ProxyAppServer.getInstance().
          getSysUserProfile();
    }
    catch(Exception e) {
      ExceptionHandler.handleWithLogOnly(e,
          "Error getting languages and current user profile!");
      e.printStackTrace();
    }

    // With no languages the client disconnects from the server and the program exits with status
    // 0.
    if (languages==null || languages.size()<=0){
      JOptionPane.showMessageDialog(this,
          "There are no languages for system users defined in database!",
          "Error",
          JOptionPane.ERROR_MESSAGE);
          ProxyAppServer.shutdown();
          System.exit(0);
    }

    try {
      // Any exception here, including a string shorter than three characters, ends the program
      // after a dialog.
      laundryLanguageCode= ProxyAppServer.getInstance().getConfigurationMgr().getCompanyCodeAndLanguage();
      laundryCode=laundryLanguageCode.substring(0,3);
      laundryLanguageCode=laundryLanguageCode.substring(3);
    }
    catch (Exception ex) {
      ExceptionHandler.handleWithDialog(ex, "Laundry code and language code not defined correctly!");
      ProxyAppServer.shutdown();
      System.exit(0);
    }
    if (laundryCode.length()!=3) {
      JOptionPane.showMessageDialog(this,
                             "Laundry code not defined correctly!",
                             "Menu Application",
                             JOptionPane.ERROR_MESSAGE);
                             ProxyAppServer.shutdown();
                             System.exit(0);
    }

    // The part after the first three characters must be exactly two characters; "ABCENG" would
    // give "ENG" and end the program.
    if (laundryLanguageCode.length() !=2) {
        JOptionPane.showMessageDialog(this,
                                "Laundry language code not defined correctly!",
                                "Menu Application",
                                JOptionPane.ERROR_MESSAGE);
                                ProxyAppServer.shutdown();
                                System.exit(0);
    }

    // Starts as the user's profile language and is replaced in the loop below by the configured
    // language that matches laundryLanguageCode.
    Language laundryLanguage = (user == null) ? null : user.getLanguage();
    boolean isLanguageChecked = false;
    ABSSettings.setAllConfiguredLanguagesForMenu(languages);

    // to change the computer's default locale to be the same as language
    Locale defaultLocale = Locale.getDefault();
    String country = defaultLocale.getCountry();
    String language = null;
    if (user != null && user.getLanguage() != null) {
      language = user.getLanguage().getCode();
      if (language == null) {
        language = laundryLanguageCode;
      }
    }
    else {
      language = laundryLanguageCode;
    }
    // The language comes from the user profile and falls back to the laundry language code when
    // there is no profile, the profile has none or its code is null. The country is kept from the
    // JVM default.
    Locale.setDefault(new Locale(language, country));
    // Each configured language gets its own check box item. An item is checked when its code
    // starts with laundryLanguageCode (indexOf returns 0), so with laundryLanguageCode "EN" both
    // "EN" and a code such as "ENxx" would be checked.
    laundryLanguages = new ArrayList();
    int nr = languages.size();
    for (int i=0; i <nr; i ++) {
      final Language lan = (Language)languages.get(i);
      JCheckBoxMenuItem langItem =new JCheckBoxMenuItem();
      langItem.setText(lan.getDescription());
      if (lan.getCode().indexOf(laundryLanguageCode)==0) {
        langItem.setSelected(true);
        isLanguageChecked = true;
      }
      else   langItem.setSelected(false);
      // These prefix tests only decide membership in laundryLanguages; every language is still
      // added to the Language menu.
      if (lan.getCode().indexOf("EN") ==0) {
        laundryLanguages.add(lan);
      }
      else if (lan.getCode().indexOf("NL")==0) {
        laundryLanguages.add(lan);
      }
      else if (lan.getCode().indexOf("DE")==0) {
        laundryLanguages.add(lan);
      }
      else if (lan.getCode().indexOf("FR")==0) {
        laundryLanguages.add(lan);
      }
      else if (lan.getCode().indexOf("DA")==0) {
        laundryLanguages.add(lan);
      }
      // If the language change fails, the clicked item is unchecked again. On success,
      // actionLanguageChanged unchecks every other item instead.
      langItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
         //set to the selected language
          if (!MenuApplication.this.actionLanguageChanged(lan)) {
            unselectLanguage(lan, true);
          }
        }
      }
      );
      jMenuLanguage.add(langItem);
      // When several codes match, the last match in list order becomes the laundry language.
      if (lan.getCode().indexOf(laundryLanguageCode)==0) laundryLanguage = lan;
    }
    // If no configured code starts with laundryLanguageCode, the program shuts down the connection
    // and exits.
    if (!isLanguageChecked) {
      JOptionPane.showMessageDialog(this,
                              "Default laundry language ("+ laundryLanguageCode+") is not found."+
                              "\n\n Possible causes: It is not defined in database " +
                              "\n                          It is not set for system user.",
                              "Error",
                              JOptionPane.ERROR_MESSAGE);
                              ProxyAppServer.shutdown();
                              System.exit(0);
    }
    // The default language and the current menu language both start as the laundry language;
    // actionLanguageChanged later changes only the current one.
    ABSSettings.setDefaultLanguage(laundryLanguage);
    ABSSettings.setCurrentLanguageForMenu(laundryLanguage);

    try {
      treePanel = new ABSCustomizeTreePanel(laundryCode,
                                            laundryLanguageCode,
                                            splashScreen,
                                            laundryLanguages);
    }
    catch (Exception e) {
      // errorOpenFile ends the program, so the code below never runs with a null treePanel.
      errorOpenFile(e);
    }
    myPanel.add(treePanel, BorderLayout.CENTER);
    treePanel.grabFocus();
    treePanel.showDialogs(false);

    // A "plant" change whose new value is a Long counts as a selected plant; any other new value,
    // including null, disables the editing actions.
    treePanel.addPropertyChangeListener(new PropertyChangeListener() {
     public void propertyChange(PropertyChangeEvent evt) {
       if (evt.getPropertyName().equals("plant")) {
         boolean selected = false;
         if (evt.getNewValue() instanceof Long) {
           selected = true;
         }
         plantSelected(selected);
        }
     }
    });
    statusBar = new MenuStatusBar();
    statusBar.setCurrentLanguage(" Menu Application - Current Language: "+ laundryLanguage.getCode());
    statusBar.setBaseLanguage(" Base language: "+ laundryLanguage.getCode());
    statusBar.setLaundryCode(" Licence: " + laundryCode);
    // The database SID and user are read from the server's configuration manager for the status
    // bar.
    statusBar.setDatabase(" " + ProxyAppServer.getInstance().getConfigurationMgr().getDBSid()+ ":" + ProxyAppServer.getInstance().getConfigurationMgr().getDBUser());
    myPanel.add(statusBar,BorderLayout.SOUTH );

  }

  public void plantSelected(boolean selected) {
    // Offers to save pending changes of the current panel before the four menu items and seven
    // buttons below are switched to the new state.
    saveTreeFirst(false);
    jMenuItemDeleteMenu.setEnabled(selected);
    jMenuItemImportMenu.setEnabled(selected);
    jMenuItemExportMenu.setEnabled(selected);
    jMenuItemAccessRights.setEnabled(selected);
    btnAdd.setEnabled(selected);
    btnRemove.setEnabled(selected);
    btnDown.setEnabled(selected);
    btnUp.setEnabled(selected);
    btnSave.setEnabled(selected);
    btnCollapse.setEnabled(selected);
    btnExpand.setEnabled(selected);
  }

  public void showAccessRights() {
    // When the user unchecks the box that was on, all three are off, so that box is turned back
    // on. A checked box clears the other two.
    if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState() && !jCheckBoxShowAccessRights.getState())
    {
      jCheckBoxShowAccessRights.setState(true);
    }
    if (jCheckBoxShowAccessRights.getState()) {
      jCheckBoxShowDemo.setState(false);
      jCheckBoxShowLicences.setState(false);
      // Passes 3 to the access rights panel; the customize panel has no matching view, so only the
      // check states change there.
      if (!customizePanel)
        checkPanel.changeIconType(3);
    }
  }

  public void showDemo() {
    if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState() && !jCheckBoxShowAccessRights.getState())
    {
      jCheckBoxShowDemo.setState(true);
    }
    if (jCheckBoxShowDemo.getState()) {
      jCheckBoxShowLicences.setState(false);
      jCheckBoxShowAccessRights.setState(false);
      // In access rights mode the panel receives 1. In customize mode the tree panel's list type 1
      // is shown, and the second argument is the inverse of the show-only-not-assigned box.
      if (!customizePanel)
        checkPanel.changeIconType(1);
      else {
        if (jCheckBoxShowOnlyNotAssigned.getState()) {
          if (customizePanel) treePanel.showList(1,false);
        } else {
          if (customizePanel) treePanel.showList(1,true);
        }
      }
    }
  }

  public void showLicences() {
    if (!jCheckBoxShowLicences.getState() && !jCheckBoxShowDemo.getState() && !jCheckBoxShowAccessRights.getState())
    {
      jCheckBoxShowLicences.setState(true);
    }
    if (jCheckBoxShowLicences.getState()) {
      jCheckBoxShowDemo.setState(false);
      jCheckBoxShowAccessRights.setState(false);
      // Same pattern as showDemo, but with type 2 for both panels.
      if (!customizePanel)
        checkPanel.changeIconType(2);
      else {
        if (jCheckBoxShowOnlyNotAssigned.getState()) {
          if (customizePanel) treePanel.showList(2,false);
        } else {
          if (customizePanel) treePanel.showList(2,true);
        }
      }
    }
  }

  public boolean actionLanguageChanged(Language lan) {
    try {
      // The tree panel changes first. If it throws, the status bar and the current menu language
      // stay as they were, and false makes the caller uncheck the clicked item.
      treePanel.changeLanguage(lan);
      statusBar.setCurrentLanguage(" Menu Application - Current Language: " + lan.getCode());
    }
    catch (Exception e) {
      ExceptionHandler.handleWithDialog(e, "Error changing language!");
      return false;
    }
    unselectLanguage(lan, false);
    ABSSettings.setCurrentLanguageForMenu(lan);
    return true;
  }

  /**
   * Items are matched by their description text. With deselectCurrent true, only the items
   * carrying that text are unchecked; with false, every other item is unchecked. The cast holds
   * because jbInit adds only check box items to this menu.
   */
  private void unselectLanguage(Language lan, boolean deselectCurrent) {
    int nr = jMenuLanguage.getItemCount();
    String text = lan.getDescription();
    for (int i = 0; i < nr; i++) {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) jMenuLanguage.
          getItem(i);
      if (item.getText().equals(text) == deselectCurrent) {
        item.setSelected(false);
      }
    }
  }

  public void errorOpenFile(Exception e){
     // Used for tree panel creation and import failures; after the dialog the client disconnects
     // and the program exits with status 0.
     ExceptionHandler.handleWithDialog(e,"Error opening file!");
     ProxyAppServer.shutdown();
     System.exit(0);
  }

  public void initToolBar() {
    // Toolbar text is switched on before the buttons call setABSText.
    ABSSettings.setShowToolbarText(true);
    toolBar = new JABSMenuScrollableToolBar();
    // The buttons are collected in the order add, delete, up, down, collapse, expand, save and
    // handed to the toolbar in that order.
    ArrayList listToolBar = new ArrayList(6);

    btnAdd.setToolTipText("Add Node");
    btnAdd.setText("Add Node");
    btnAdd.setABSText();
    btnAdd.setFocusPainted(false);
    btnAdd.setTABTraverseable(false);
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        treePanel.addNode();
      }
    });
    btnAdd.setEnabled(false);
    listToolBar.add(btnAdd);

    btnRemove.setText("Delete Node");
    btnRemove.setToolTipText("Delete Node");
    btnRemove.setABSText();
    btnRemove.setFocusPainted(false);
    btnRemove.setTABTraverseable(false);
    btnRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Deletion goes through deleteNode, which adds a confirmation for upper-level nodes and
        // refreshes the dialog list afterwards.
        deleteNode();
      }
    });
    btnRemove.setEnabled(false);
    listToolBar.add(btnRemove);

    btnUp.setText("Node Up");
    btnUp.setToolTipText("Node up");
    btnUp.setABSText();
    btnUp.setIcon(new ImageIcon(getClass().getResource("/obvatia/icons/PriorVert.gif")));
    btnUp.setFocusPainted(false);
    btnUp.setTABTraverseable(false);
    btnUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        treePanel.moveUpCurrentNode();
      }
    });
    btnUp.setEnabled(false);
    listToolBar.add(btnUp);

    btnDown.setText("Node Down");
    btnDown.setToolTipText("Node down");
    btnDown.setABSText();
    btnDown.setIcon(new ImageIcon(getClass().getResource("/obvatia/icons/NextVert.gif")));
    btnDown.setFocusPainted(false);
    btnDown.setTABTraverseable(false);
    btnDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        treePanel.moveDownCurrentNode();
      }
    });
    btnDown.setEnabled(false);
    listToolBar.add(btnDown);

    btnCollapse.setText("Collapse All");
    btnCollapse.setABSText();
    btnCollapse.setIcon(new ImageIcon(getClass().getResource("/obvatia/icons/Collapse.gif")));
    btnCollapse.setToolTipText("Collapse all");
    btnCollapse.setFocusPainted(false);
    btnCollapse.setTABTraverseable(false);
    listToolBar.add(btnCollapse);
    btnCollapse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Collapse and expand act on whichever panel is currently in the center.
        if (customizePanel) treePanel.collapseAll();
        else checkPanel.collapseAll();
      }
    });
    btnCollapse.setEnabled(false);

    btnExpand.setText("Expand All");
    btnExpand.setABSText();
    btnExpand.setIcon(new ImageIcon(getClass().getResource("/obvatia/icons/Expand.gif")));
    btnExpand.setToolTipText("Expand all");
    btnExpand.setFocusPainted(false);
    btnExpand.setTABTraverseable(false);
    listToolBar.add(btnExpand);
    btnExpand.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (customizePanel) treePanel.expandAll();
        else checkPanel.expandAll();
      }
    });
    btnExpand.setEnabled(false);

    btnSave.setText("Save");
    btnSave.setABSText();
    btnSave.setToolTipText("Save menu tree");
    btnSave.setFocusPainted(false);
    btnSave.setTABTraverseable(false);
    listToolBar.add(btnSave);
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    btnSave.setEnabled(false);

    toolBar.addButtonsToolBar(listToolBar);
  }

  public void deleteNode() {
    try {
      int level = treePanel.getCurrentNodeLevel();
      // Only nodes at level 1 or 2 ask for confirmation first; nodes at other levels are removed
      // right away.
      if (level == 2 || level == 1) {
        int option = JOptionPane.showConfirmDialog(this,
            "Do you really want to delete this item with all underlaying items?",
            "Confirmation",
            JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.NO_OPTION)
          return;
      }
      treePanel.removeCurrentNode();
      // After the removal, the dialog list is shown again with the same filter that the
      // show-only-not-assigned box applies.
      if (jCheckBoxShowOnlyNotAssigned.isSelected()) {
         treePanel.showDialogs(false);
      }
      else {
         treePanel.showDialogs(true);
      }
    } catch(Exception ex){
        ExceptionHandler.handleWithDialog(ex,"Current node not deleted!");
    }
  }

  public void exportMenu(){
    fc.setDialogType(JFileChooser.SAVE_DIALOG);
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      File newFile;

      // A chosen name with no dot gets ".menu" appended, so "plant1" becomes "plant1.menu". A name
      // that already has a dot is used as it is and must pass the menu filter with extension
      // "menu"; "plant1.txt" only gets the error message.
      int pos = file.getName().indexOf(".");
      if (pos < 0) {
        String name = file.getPath() + ".menu";
        newFile = new File(name);
        file.renameTo(newFile);
      }
      else {
        newFile = file;
      }
      if (filter.accept(newFile) && (filter.getExtension(newFile).equals("menu"))) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
          treePanel.exportMenu(newFile.getPath());
        }
        catch (Exception e) {
          // The cursor is reset both here and after the try, so it returns to default whether or
          // not the export fails.
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          ExceptionHandler.handleWithDialog(e,"Menu not exported!");
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      else {
      JOptionPane.showMessageDialog(this,
                                    "Save file with .menu extension!",
                                    "Menu Application",
                                    JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  public void importMenu() {
    try {
      // Import is allowed only when the current plant has no menus, that is when the list is null
      // or empty.
      if (treePanel.getTreeModel().getMenuTree().getMenus()!=null
          && treePanel.getTreeModel().getMenuTree().getMenus().size()>0) {
        JOptionPane.showMessageDialog(this,
                                      "A menu already exists!\nNo import can be done.",
                                      "Menu Application",
                                      JOptionPane.ERROR_MESSAGE);
      }
      else {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setDialogTitle("Open Menu");
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
           File file = fc.getSelectedFile();
           if (filter.accept(file) && (filter.getExtension(file).equals("menu"))) {
              // The tree is rebuilt from the file, then refreshed and repainted so that the new
              // nodes show.
              treePanel.createMenuFromFile(file);
              treePanel.refreshTree();
              treePanel.repaint();
           }
           else {
              JOptionPane.showMessageDialog(this,
                                            "Open file with .menu extension!",
                                            "Menu Application",
                                            JOptionPane.ERROR_MESSAGE);
           }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
    catch (Exception e) {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // Any failure during import, including in the file chooser, ends the program through
      // errorOpenFile.
      errorOpenFile(e);
    }
  }

  public void deleteMenu(){
    long users=-1;
    try {
     // The number of active server connections is read first; if it cannot be read, nothing is
     // deleted.
     users = ProxyAppServer.getInstance().getAppServerMgr().getActiveConnectionsCount();
    }
    catch (Exception e) {
      ExceptionHandler.handleWithDialog(e,"Error getting the number of connected users! Menu is not deleted!");
      return;
    }

    // Deletion is refused when more than two connections are active.
    if (users>2) {
      JOptionPane.showConfirmDialog(this,
            "You cannot delete all menu, users are still connected! ",
            "Menu Application",
            JOptionPane.YES_NO_OPTION);
      return;
    }

    int retVal = JOptionPane.showConfirmDialog(this,
            "Are you sure to delete the menu?\nIt will delete the whole menu, including all access rights.",
            "Menu Application",
            JOptionPane.YES_NO_OPTION);

    // OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so choosing Yes removes the tree.
    if (retVal == JOptionPane.OK_OPTION) {
        try {
          treePanel.removeTree();
        }
        catch (Exception e) {
            ExceptionHandler.handleWithDialog(e,"Menu not deleted successfuly!");
        }
    }
}

  public void save() {
    // In customize mode, the user is offered the removal of inactive dialogs before the tree is
    // saved.
    if (customizePanel) {
      if (treePanel.hasInactiveDialogs()) {
        deleteInactiveDialogsFromTree();
      }
    }
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // Saves the panel that is currently shown; the finally block restores the cursor even when
      // the save fails.
      if (customizePanel)
        treePanel.saveTree();
      else
        checkPanel.saveTree();
    }
    catch (Exception ex) {
      ExceptionHandler.handleWithDialog(ex,"Menu not saved!");
    }
    finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public void deleteInactiveDialogsFromTree() {
    Object options[] = {"Yes", "No"};
    int retVal = JOptionPane.showOptionDialog(this,
        "Do you want to delete inactive dialogs from tree?",
        "Menu Application",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[1]);
    // Index 0 is "Yes" in the options array. "No" is the default, and closing the dialog returns
    // -1, so both leave the tree unchanged.
    if (retVal == 0) {
      try {
        treePanel.deleteInactiveDialogsFromTree();
      }
      catch (Exception e) {
        ExceptionHandler.handleWithDialog(e,
            "Inactive menu items not deleted successfuly!");
      }
    }
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // The event is never read; processWindowEvent passes null here.
    if (treePanel.getTreeModel().getMenuTree().getMenus() ==null
        || treePanel.getTreeModel().getMenuTree().getMenus().size()==0) {
      int opt = JOptionPane.showConfirmDialog(this,
          "There is no menu defined!\nAre you sure you want to exit?",
          "Menu Application",
          JOptionPane.YES_NO_OPTION);
      if (opt == JOptionPane.NO_OPTION) {
        return; //do not try to save data
      }
    }
    // Picking Cancel in the save prompt keeps the application running. Errors from the server
    // shutdown are ignored, so the process still exits.
    if (saveTreeFirst(false)){
        try {
            ProxyAppServer.shutdown();
        }
        catch (Exception e1) {
        }
        System.exit(0);
    }
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    Archipel_AboutBox dlg = new Archipel_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // The dialog is centred over the frame by offsetting from the frame's own screen location, and
    // it blocks because it is modal.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The closing event is not passed to the superclass, so the window stays open whenever the
    // exit is cancelled.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
    else {
      super.processWindowEvent(e);
    }
  }

  /**
   * Returns false only when the user picks Cancel. With saveDirectly true it saves without asking
   * and always returns true, which switchPanels relies on.
   */
  private boolean saveTreeFirst(boolean saveDirectly) {
     if (customizePanel) {
        if (treePanel.isMenuTreeChanged())  {
           if (saveDirectly) {
             save();
             return true;
           }
           int option = JOptionPane.showConfirmDialog(this,
                                "Do you want to save the menu first?",
                                "Confirmation",
                                JOptionPane.YES_NO_CANCEL_OPTION);
           if (option == JOptionPane.NO_OPTION) return true; //do not try to save data
           else if (option == JOptionPane.CANCEL_OPTION) return false;
           else if (option == JOptionPane.YES_OPTION) {
              save();
              return true;
           }
        }
        // Reached when the tree has no unsaved changes, or when the save prompt was closed without
        // a choice.
        if (treePanel.hasInactiveDialogs()) {
          deleteInactiveDialogsFromTree();
        }
     }
     else {
        // The access rights panel gets the same prompt with its own wording; inactive dialogs are
        // not checked in this mode.
        if (checkPanel.isMenuTreeChanged())  {
           if (saveDirectly) {
             save();
             return true;
           }
           int option = JOptionPane.showConfirmDialog(this,
                               "Do you want to save the user group access rights first?",
                               "Confirmation",
                               JOptionPane.YES_NO_CANCEL_OPTION);
           if (option == JOptionPane.NO_OPTION) return true; //do not try to save data
           else if (option == JOptionPane.CANCEL_OPTION) return false;
           else if (option == JOptionPane.YES_OPTION) {
              save();
              return true;
           }
        }
     }
     return true;
  }

  private void switchPanels(int kind) {
     if (kind == CUSTOMIZEPANEL) {
        // saveTreeFirst(true) saves any pending change and always returns true, so the switch
        // always goes ahead.
        if (saveTreeFirst(true)) {
          jMenuItemAccessRights.setEnabled(true);
          jMenuItemCustomizeMenu.setEnabled(false);
          // enableMenu(false) also sets customizePanel back to true.
          enableMenu(false);
          if (jCheckBoxShowAccessRights.getState()) {
            jCheckBoxShowAccessRights.setState(false);
            jCheckBoxShowDemo.setState(true);
          }
          // The access rights panel is dropped, and the tree panel is restored with its root name,
          // user flags and single-task setting before it is shown again.
          myPanel.remove(checkPanel);
          myPanel.add(treePanel,BorderLayout.CENTER);
          treePanel.setRootName("ADMINISTRATOR");
          treePanel.getTreeModel().getMenuTree().restoreUserFlag(true);
          treePanel.setTreeAsSingleTask();
          customizePanel = true;
        }
     }
     else if (kind == ACCESSRIGHTSPANEL) {
        if (saveTreeFirst(true)) {
          jMenuItemAccessRights.setEnabled(false);
          jMenuItemCustomizeMenu.setEnabled(true);
          enableMenu(true);
          jCheckBoxShowAccessRights.setState(true);
          if (jCheckBoxShowDemo.getState()) {
            jCheckBoxShowDemo.setState(false);
          }
          myPanel.remove(treePanel);
          // A new access rights panel is built on each switch. It shares the tree panel's plant
          // and tree model, so edits made there act on the same model object.
          checkPanel = new ABSAccessRightsPanel();
          try {
            checkPanel.setPlant(treePanel.getPlant());
            checkPanel.setTreeModel(treePanel.getTreeModel());
            checkPanel.expandOneLevel();
          }
          catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "Menu tree not loaded!");
          }
          myPanel.add(checkPanel,BorderLayout.CENTER);
          try {
            checkPanel.refreshTree();
          }
          catch (Exception e1) {
            ExceptionHandler.handleWithDialog(e1, "Error loading access rights tree!");
          }
        }
     }
     // The display mode that is still checked is applied again, so that the panel now showing
     // reflects it.
     if (jCheckBoxShowAccessRights.getState()) {
        showAccessRights();
     }
     else if (jCheckBoxShowDemo.getState()) {
        showDemo();
     }
     else if (jCheckBoxShowLicences.getState()) {
        showLicences();
     }
     myPanel.validate();
     myPanel.repaint();
  }

  /**
   * True means access rights mode. Language, export, import, delete, the dialog filter and the
   * node buttons are disabled, the access rights box is enabled, and customizePanel becomes false;
   * false does the reverse.
   */
  private void enableMenu(boolean enabled) {
    jMenuLanguage.setEnabled(!enabled);
    jMenuItemExportMenu.setEnabled(!enabled);
    jMenuItemImportMenu.setEnabled(!enabled);
    jMenuItemDeleteMenu.setEnabled(!enabled);
    jCheckBoxShowOnlyNotAssigned.setEnabled(!enabled);
    jCheckBoxShowAccessRights.setEnabled(enabled);
    btnAdd.setEnabled(!enabled);
    btnRemove.setEnabled(!enabled);
    btnUp.setEnabled(!enabled);
    btnDown.setEnabled(!enabled);
    customizePanel = !enabled;
  }

  public static String getPropertyFileName() {
    return folders.getUserConfigFolder() + propertyFileName;
  }
  /**
   * Start the application
   * @param args String[]
   */
  public static void main(String[] args)
  {
    try {
        // The system look and feel is set before any window is created; if that fails, the program
        // exits with status 1.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(null, "Unsupported LookAndFeel !", "Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    String installDirFromUserPath = null;
    String absHomeDir = null;
    String userDir = null;
    try {
      // Default folder settings are set up first; the -I and -J values override them after the
      // loop.
      folders.initFolderSettings();
      // 1 is the normal mode; any debug switch sets 0, which is passed to
      // ExceptionHandler.setWorkingMode.
      int work = 1;
      if (args != null) {
        for(int arg = 0; arg < args.length; arg ++){
            // Switches are case-insensitive and take either a - or a / prefix, in long or
            // one-letter form, so "/i" and "-Install" are the same switch.
            if((args[arg].equalsIgnoreCase("-DEBUG")) || (args[arg].equalsIgnoreCase("/DEBUG")) ||
                            (args[arg].equalsIgnoreCase("-D")) || (args[arg].equalsIgnoreCase("/D"))) {
                work = 0;
            }
            if((args[arg].equalsIgnoreCase("-JInstall")) || (args[arg].equalsIgnoreCase("/JInstall")) ||
                             (args[arg].equalsIgnoreCase("-J")) || (args[arg].equalsIgnoreCase("/J"))) {
              // The value is the next argument, and the loop index is advanced past it. A switch
              // with no following value shows the usage message and exits.
              if (args.length > arg+1){
                arg++;
                absHomeDir = args[arg];
              }
              else {
                JOptionPane.showMessageDialog(null, "Start aplication with parameter: -I %ABS_HOME%\\%USERS_HOME%\\User1 -J %ABS_HOME%", "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
              }
            }
            if ((args[arg].equalsIgnoreCase("-Install")) || (args[arg].equalsIgnoreCase("/Install")) ||
                            (args[arg].equalsIgnoreCase("-I")) || (args[arg].equalsIgnoreCase("/I"))) {
              if (args.length > arg+1){
                arg++;
                userDir = args[arg];
                // The install directory is derived from the user directory for the "client" kind.
                installDirFromUserPath = folders.getInstallDirFromUserPath(userDir, "client");
              }
              else {
                JOptionPane.showMessageDialog(null, "Start aplication with parameter: -I %ABS_HOME%\\%USERS_HOME%\\User1 ", "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
              }
            }

            if ((args[arg].equalsIgnoreCase("-OUTSIDE")) || (args[arg].equalsIgnoreCase("/OUTSIDE")) ||
                            (args[arg].equalsIgnoreCase("-O")) || (args[arg].equalsIgnoreCase("/O"))) {
                // Installs a process-wide RMI socket factory that tunnels over HTTP; it has to
                // happen before startClientApplication makes any RMI connection.
                RMISocketFactory.setSocketFactory(new RMIHttpToCGISocketFactory());
            }
        }
      }

      if (installDirFromUserPath!= null || absHomeDir!= null) {
        folders.initFolderSettings(installDirFromUserPath, absHomeDir, userDir);
      }

      ExceptionHandler.setWorkingMode(work);
      // Logging is configured before the splash screen, so later failures are written to the user
      // log folder.
      ExceptionHandler.setLogFileName(folders.getUserLogFolder(),
                                      "MenuAppErrorLog" );
      LastUserProperties.setPath(folders.getUserConfigFolder());
      splashScreen = new StartScreen();
      splashScreen.setVisible(true);
      splashScreen.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      new ABSSettings();
      prop = new PropertiesChecked(splashScreen);
      // A missing or unreadable properties file throws, and the outer catch then ends the program.
      try (FileInputStream in = new FileInputStream(getPropertyFileName())) {
        prop.load(in);
      }
      portUniqueClient = prop.getProperty("PortUniqueClient");
      //check for unique application
      UniqueInstanceMonitor.monitor(portUniqueClient, splashScreen);
      ArrayList<ServerConfiguration> availableServers = MainFrame.getAvailableServers(prop);

      // Health check the application servers before connecting to one of them
      String healthCheckFileName = folders.getUserLogFolder()
                                   + java.io.File.separator + "ABSHealthCheckMenuApp.log";
      // Every configured server is logged to the health check file before a connection is
      // attempted.
      ProxyAppServer.logApplicationServers(healthCheckFileName, availableServers, true, null, false);
      ProxyAppServer.startClientApplication(availableServers);
      writeInfoInLogFile();
      MainFrame.settingsByComputerName = true;

      // The port string is parsed as an Integer, so a missing or non-numeric PortUniqueClient
      // throws and ends startup through the catch below.
      new JABSLogin(splashScreen, true, false,
                    new Integer(portUniqueClient));
      // The frame is built with the user name typed in the login dialog.
      new MenuApplication(JABSLogin.txtUserName.getText());
      splashScreen.setVisible(false);
    }
    catch(Exception e){
      ExceptionHandler.handleWithDialog(e, "Menu application fail to initialize");
      ProxyAppServer.shutdown();
      System.exit(0);
    }
    finally {
     // The splash cursor is reset even when startup failed.
     if (splashScreen != null)
      splashScreen.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


  }

  /**
   * Write environment info to the log file
   */
  private static void writeInfoInLogFile() throws Exception {
      Runtime rt = Runtime.getRuntime();

      String classPath = System.getProperty("java.class.path");
      ArrayList alClassPath = new ArrayList();
      // The class path is split at each ";" and the pieces are collected for a multi-line log
      // entry.
      int index = classPath.indexOf(";");
      String item = null;
      while (index > -1) {
          item = classPath.substring(0, index);
          alClassPath.add(item);
          classPath = classPath.substring(index+1);
          index = classPath.indexOf(";");
      }
      ExceptionHandler.addToLog(ABSUtil.getDateTime());
      ExceptionHandler.addToLog("MenuAplication version       " + MenuApplication.getVersion());
      ExceptionHandler.addToLog("OS version                   " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
      ExceptionHandler.addToLog("Java JRE version             " + System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
      // Logs the free memory of the current heap in bytes.
      ExceptionHandler.addToLog("Available memory             " + rt.freeMemory());
      ExceptionHandler.addToLog("getPropertyFileName          " + getPropertyFileName());
      // When the class path has no ";", the list stays empty and the whole class path is logged on
      // a single line.
      if (alClassPath != null && alClassPath.size() != 0) {
          Iterator it = alClassPath.iterator();
          boolean first = true;
          while(it.hasNext()) {
              ExceptionHandler.addToLog((first ?
                                         "Classpath            " :
                                         "                     ") + (String)it.next());
              first = false;
          }
      } else {
          ExceptionHandler.addToLog("Classpath                   " + System.getProperty("java.class.path"));
      }
      ExceptionHandler.addToLog(" ");
  }

  private static String getVersion(){
    VersionDto menuVersion = new VersionDto();
    String version = null;
    Manifest mf = new Manifest();
    try {
        // The version is read first from the source tree manifest and then from
        // MenuApplication.jar. Both paths are relative to the working directory. Only the
        // Specification-Version of the "obvatia/forms/" section is used.
        try (FileInputStream in = new FileInputStream("src" + File.separatorChar + "META-INF" + File.separatorChar + "Manifest.mf")) {
            mf.read(in);
        }
        // If the section is absent, get returns null and the next line throws, which falls through
        // to reading the jar's manifest.
        Attributes at = mf.getEntries().get("obvatia/forms/");
        version = at.getValue(Attributes.Name.SPECIFICATION_VERSION);
    } catch(Exception ex) {
        try (JarFile jarFile = new JarFile("MenuApplication.jar")) {
            mf = jarFile.getManifest();
            Attributes at = mf.getEntries().get("obvatia/forms/");
            version = at.getValue(Attributes.Name.SPECIFICATION_VERSION);
        }
        catch (Exception e) {
        }
    }
    // When neither manifest yields a version, the returned string is built from major, minor and
    // other all set to "0".
    if (version == null) {
        menuVersion.setMajor("0");
        menuVersion.setMinor("0");
        menuVersion.setOther("0");
        return menuVersion.toString();
    }

    try{
      // menuVersion is filled from the manifest string here; if that throws, the error is printed
      // and menuVersion is still turned into the returned string.
      Version.getInstance().setMenuAppVersion(menuVersion, version);
    }catch(ServerArchipelException e){
      e.printStackTrace();
    }
    version = menuVersion.toString(false, false);
    return version;

  }
}
