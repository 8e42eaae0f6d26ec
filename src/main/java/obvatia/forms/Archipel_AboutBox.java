/*
 * Shows a modeless about box: three lines of text, the middle one taken from the parent frame's
 * title, above an OK button that disposes it.
 */
package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: what the program is, closed with OK.
 */
public class Archipel_AboutBox extends JDialog {
    public Archipel_AboutBox(Frame parent) {
        super(parent, "About ABS");
        JPanel text = new JPanel(new GridLayout(3, 1));
        text.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        text.add(new JLabel("Menu Application"));
        // The title is read once here, so a later title change does not show in an open box, and a
        // null parent throws.
        text.add(new JLabel(parent.getTitle()));
        text.add(new JLabel("Builds the client menu per plant and sets the access rights of the user groups."));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(ok);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setResizable(false);
        // Sizes the box to its labels; the caller still places and shows it, since the constructor
        // never calls setVisible.
        pack();
    }
}
