package obvatia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a test path opens: a message or question with the next queued button
 * text (when none is queued: OK, else No), a file chooser with the next queued file (cancelled
 * when none).
 * The texts of the messages answered are kept for the test to check.
 */
public class DialogAnswerer {
    private static final ConcurrentLinkedQueue<Object> answers = new ConcurrentLinkedQueue<>();
    private static final List<String> messages = new ArrayList<>();

    static {
        Thread watcher = new Thread(DialogAnswerer::watch, "dialog answerer");
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Queues button texts or files, in the order the dialogs come. */
    public static void answer(Object... next) {
        for (Object o : next) answers.add(o);
    }

    /** The messages answered so far, and forgets them. */
    public static synchronized List<String> takeMessages() {
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    private static void watch() {
        while (true) {
            try {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(DialogAnswerer::answerVisibleDialogs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void answerVisibleDialogs() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            JOptionPane pane = find(w, JOptionPane.class);
            JFileChooser chooser = find(w, JFileChooser.class);
            if (pane != null) {
                synchronized (DialogAnswerer.class) {
                    messages.add(String.valueOf(pane.getMessage()));
                }
                Object next = answers.poll();
                AbstractButton button = findButton(pane, String.valueOf(next));
                if (button == null) button = findButton(pane, "OK");
                if (button == null) button = findButton(pane, "No");
                button.doClick();
            } else if (chooser != null) {
                Object next = answers.poll();
                if (next instanceof File) {
                    chooser.setSelectedFile((File) next);
                    chooser.approveSelection();
                } else {
                    chooser.cancelSelection();
                }
            }
        }
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        return null;
    }

    /** The button with the text. */
    private static AbstractButton findButton(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = findButton(child, text);
                if (found != null) return found;
            }
        return null;
    }
}
