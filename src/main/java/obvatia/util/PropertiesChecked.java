package obvatia.util;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Properties that report a missing key: a message over the given frame, then an exception that
 * ends what was asking for it.
 */
public class PropertiesChecked extends Properties {
    private Frame frame;

    public PropertiesChecked(Frame frame) {
        this.frame = frame;
    }

    public String getProperty(String key) {
        String value = super.getProperty(key);
        if (value == null) {
            String message = "Key <" + key + "> is missing in the property file!";
            JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
            throw new IllegalStateException(message);
        }
        return value;
    }
}
