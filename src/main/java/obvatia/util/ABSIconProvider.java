package obvatia.util;

import javax.swing.ImageIcon;

/**
 * Loads the application's icons from the class path.
 */
public class ABSIconProvider {
    private static ABSIconProvider instance = new ABSIconProvider();

    public static ABSIconProvider getInstance() {
        return instance;
    }

    public ImageIcon getImageIcon(String path) {
        return new ImageIcon(getClass().getResource(path));
    }
}
