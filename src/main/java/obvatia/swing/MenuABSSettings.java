package obvatia.swing;

/**
 * The settings as seen by the menu application. It adds nothing: the static settings are those of
 * ABSSettings.
 */
public class MenuABSSettings extends ABSSettings
{
}
