package obvatia.forms;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.LastUserProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The login: user name and password are checked by the application server. A wrong pair is
 * refused and asked again; Cancel ends the program. The user name last used is filled in.
 */
public class JABSLogin extends JDialog {
    /** The user name typed; read by the application after the login. */
    public static JTextField txtUserName = new JTextField(15);
    private JPasswordField txtPassword = new JPasswordField(15);

    /**
     * The dialog shows at once; when modal, the constructor returns after a good login.
     * changeUser and port are not used: this program logs in once, at its start, and keeps its
     * unique client port itself.
     */
    public JABSLogin(Frame owner, boolean modal, boolean changeUser, Integer port) {
        super(owner, "Login - Menu Application", modal);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        txtUserName.setText(LastUserProperties.getLastUser());
        txtPassword.setText("");
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel("User name"));
        fields.add(txtUserName);
        fields.add(new JLabel("Password"));
        fields.add(txtPassword);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        txtPassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        setVisible(true);
    }

    private void login() {
        String userName = txtUserName.getText().trim();
        SysUserProfile profile = null;
        try {
            profile = ProxyAppServer.getInstance().getAppServerMgr().login(userName,
                new String(txtPassword.getPassword()));
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "Login failed!");
            return;
        }
        if (profile == null) {
            JOptionPane.showMessageDialog(this, "Wrong user name or password!", "Login",
                                          JOptionPane.ERROR_MESSAGE);
            txtPassword.setText("");
            txtPassword.requestFocus();
            return;
        }
        ProxyAppServer.getInstance().setSysUserProfile(profile);
        LastUserProperties.setLastUser(userName);
        dispose();
    }

    private void cancel() {
        ProxyAppServer.shutdown();
        System.exit(0);
    }
}
