package obvatia.swing;

import obvatia.util.ABSIconProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MenuStatusBar extends JPanel  {
    JLabel checkPro;
    JLabel checkPro2;
    JLabel abs;
    JLabel jdate;
    JLabel count;
    JLabel userName;


    /**
     * An exception from jbInit is only printed, so the bar can be left partly built.
     */
    public MenuStatusBar() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jbInit() throws Exception {
        checkPro = new JLabel();
        checkPro2 = new JLabel();
        abs = new JLabel();
        count = new JLabel();
        jdate = new JLabel();
        userName = new JLabel();

        checkPro.setBackground(UIManager.getColor("ScrollBar.track"));
        checkPro.setForeground(Color.black);
        checkPro.setBorder(BorderFactory.createLoweredBevelBorder());

        checkPro.setPreferredSize(new Dimension(100, 21));
        checkPro.setText("  ");

        checkPro2.setBackground(UIManager.getColor("ScrollBar.foreground"));
        checkPro2.setForeground(Color.black);
        checkPro2.setBorder(BorderFactory.createLoweredBevelBorder());

        checkPro2.setPreferredSize(new Dimension(100, 21));
        checkPro2.setText("  ");

        userName.setBackground(UIManager.getColor("ScrollBar.foreground"));
        userName.setForeground(Color.black);
        userName.setBorder(BorderFactory.createLoweredBevelBorder());
        userName.setText("  ");
        userName.setPreferredSize(new Dimension(40, 21));

        jdate.setBackground(SystemColor.scrollbar);
        jdate.setBorder(BorderFactory.createLoweredBevelBorder());
        jdate.setForeground(Color.black);
        // The date and week are computed once here and are not refreshed while the bar is shown.
        // Format and week numbering follow the default locale.
        DateFormat df = DateFormat.getDateInstance();
        Calendar cd = Calendar.getInstance();
        jdate.setText("  " + df.format(cd.getTime()) + "  "+ "week "+" "+cd.get(Calendar.WEEK_OF_YEAR));
        jdate.setPreferredSize(new Dimension(90, 21));

        count.setBackground(UIManager.getColor("ScrollBar.foreground"));
        count.setForeground(Color.black);
        count.setBorder(BorderFactory.createLoweredBevelBorder());

        count.setText("  ");
        count.setPreferredSize(new Dimension(80, 21));

        abs.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        abs.setForeground(Color.black);
        abs.setBorder(BorderFactory.createLoweredBevelBorder());

        abs.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Statusbar.gif"));
        abs.setPreferredSize(new Dimension(40, 21));
        abs.setHorizontalAlignment(SwingConstants.CENTER);

        this.setLayout(new GridBagLayout());
        this.setMaximumSize(new Dimension(800, 34));
        // Only the first three cells have weightx 1.0, so they share any extra width while count,
        // jdate and abs keep their own width. Every cell gets ipadx 50, which adds 50 px to its
        // width.
        this.add(checkPro, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(checkPro2, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(userName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 50, 0));
        this.add(count, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(jdate, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        // The last cell takes the rest of the row.
        this.add(abs, new GridBagConstraints(5, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
    }

    /**
     * Writes to the second cell.
     */
    public void setCurrentLanguage(String lang){
        checkPro2.setText(lang);
    }

    /**
     * Writes to the first cell.
     */
    public void setDirectory(String path){
        checkPro.setText(path);
    }


    /**
     * Writes to the third cell, the userName label.
     */
    public void setLaundryCode(String text) {
        userName.setText(text);
    }

    /**
     * Writes to the fourth cell, the count label.
     */
    public void setLaundryLanguage(String description) {
        count.setText(description);
    }

}
