/*
 * Builds an undecorated 360 by 120 frame with one centred bold label; it only sizes and places
 * itself, so showing and disposing it is left to the caller.
 */
package obvatia.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;

/**
 * The splash window shown while the application starts.
 */
public class StartScreen extends Frame {
    public StartScreen() {
        super("Menu Application");
        setUndecorated(true);
        Label label = new Label("Menu Application is starting...", Label.CENTER);
        label.setFont(new Font("Dialog", Font.BOLD, 16));
        add(label, BorderLayout.CENTER);
        setSize(360, 120);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1920 by 1080 screen the corner lands at ((1920 - 360) / 2,
        // (1080 - 120) / 2) = (780, 480).
        setLocation((screen.width - 360) / 2, (screen.height - 120) / 2);
    }
}
