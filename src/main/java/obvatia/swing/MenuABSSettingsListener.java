package obvatia.swing;

/**
 * Notified when one of the MenuABSSettings changes.
 */
public interface MenuABSSettingsListener
{
  void settingChanged(MenuABSSettingsEvent ev);
}
