/*
 * Carries which menu setting changed as an int type, one of the constants 1 to 6 below. Listeners
 * compare getType with these constants; the scrollable toolbar then reads the new value from
 * MenuABSSettings. paramString turns the type into a readable message.
 */
package obvatia.swing;

public class MenuABSSettingsEvent {

public static int SHOW_SIDEBARMENU=1;

public static int SHOW_BIGICONS=2;

public static int SHOW_ASGRID=3;

public static int SHOW_TOOLBAR=4;

public static int SHOW_FIELDHELP=5;

public static int LANGUAGE_CHANGED=6;

protected int type;

	public MenuABSSettingsEvent(int setting) {
		type=setting;
	}
	
		
	public int getType(){
		return type;
	}
	
	/**
	 * Returns null for any other type.
	 */
	public String paramString()
	{
	if (type==SHOW_SIDEBARMENU) return "Setting show sidebar menu changed ";
	if (type==SHOW_BIGICONS) return "Setting show big icons changed ";
	if (type==SHOW_ASGRID) return "Setting show as grid changed ";
	if (type==SHOW_TOOLBAR) return "Setting show toolbar text changed ";
	if (type==SHOW_FIELDHELP) return "Setting show field help changed ";
	if (type==LANGUAGE_CHANGED) return "Setting language changed ";
	
	return null;
	}
}
