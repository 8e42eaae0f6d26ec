package obvatia.forms;

import obvatia.DialogAnswerer;

import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * The program in a JVM of its own, for the paths that end it: main with "-I userDir", driven as
 * the first argument says, the messages answered printed when it exits.
 * cancel: Cancel on the login. exit: login, then File > Exit answered No, then closing the window
 * answered Yes. Anything else: nothing more.
 */
public class ChildProgram {
    public static void main(String[] args) throws Exception {
        DialogAnswerer.takeMessages();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (String message : DialogAnswerer.takeMessages()) System.out.println("MESSAGE " + message);
        }));
        Thread driver = new Thread(() -> drive(args[0]));
        driver.setDaemon(true);
        driver.start();
        MenuApplication.main(new String[] {"-I", args[1]});
    }

    private static void drive(String mode) {
        if (mode.equals("cancel")) {
            JABSLogin login = Program.waitFor(JABSLogin.class);
            System.out.println("LOGIN SHOWN");
            Program.onEdt(() -> ((javax.swing.JButton) Program.findButton(login, "Cancel")).doClick());
        } else if (mode.equals("exit")) {
            Program.login("admin", "admin");
            MenuApplication app = Program.waitFor(MenuApplication.class);
            Program.onEdt(() -> app.jMenuFileExit.doClick());
            System.out.println("STILL RUNNING");
            DialogAnswerer.answer("Yes");
            Program.onEdt(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
        }
    }
}
