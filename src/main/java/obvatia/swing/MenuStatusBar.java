/*
 * Builds a one-row status bar panel of six bevel-bordered labels placed in a GridBagLayout: two
 * language cells, a third text cell, a database cell, a date cell and an icon cell. The
 * constructor runs jbInit, which creates, styles and places every label. The four public setters
 * then replace the text of the first four cells, so they depend on jbInit having assigned those
 * label fields.
 */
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
    JLabel currentLanguageLabel;
    JLabel baseLanguageLabel;
    JLabel abs;
    JLabel jdate;
    JLabel databaseLabel;
    JLabel licenceLabel;


    /**
     * Any exception from jbInit is only printed. If it fails part way, the labels created after
     * that point stay null and the panel is only partly filled, so a later setter call on one of
     * those labels would throw NullPointerException.
     */
    public MenuStatusBar() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jbInit() throws Exception {
        // All six labels are created before any is styled, so the styling steps below can run in
        // any order.
        currentLanguageLabel = new JLabel();
        baseLanguageLabel = new JLabel();
        abs = new JLabel();
        databaseLabel = new JLabel();
        jdate = new JLabel();
        licenceLabel = new JLabel();

        currentLanguageLabel.setBackground(UIManager.getColor("ScrollBar.track"));
        currentLanguageLabel.setForeground(Color.black);
        currentLanguageLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        currentLanguageLabel.setPreferredSize(new Dimension(100, 21));
        // Two spaces act as placeholder text until setCurrentLanguage replaces it. The explicit
        // preferred size keeps the cell 21 px high either way.
        currentLanguageLabel.setText("  ");

        baseLanguageLabel.setBackground(UIManager.getColor("ScrollBar.foreground"));
        baseLanguageLabel.setForeground(Color.black);
        baseLanguageLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        baseLanguageLabel.setPreferredSize(new Dimension(100, 21));
        baseLanguageLabel.setText("  ");

        licenceLabel.setBackground(UIManager.getColor("ScrollBar.foreground"));
        licenceLabel.setForeground(Color.black);
        licenceLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        licenceLabel.setText("  ");
        licenceLabel.setPreferredSize(new Dimension(40, 21));

        jdate.setBackground(SystemColor.scrollbar);
        jdate.setBorder(BorderFactory.createLoweredBevelBorder());
        jdate.setForeground(Color.black);
        // The date uses the default locale's default style and the week number uses the default
        // locale's calendar rules. Both are computed once here and never refreshed while the panel
        // lives.
        DateFormat df = DateFormat.getDateInstance();
        Calendar cd = Calendar.getInstance();
        // The joined text has two spaces between "week" and the number, for example "  <date>
        // week  7".
        jdate.setText("  " + df.format(cd.getTime()) + "  "+ "week "+" "+cd.get(Calendar.WEEK_OF_YEAR));
        jdate.setPreferredSize(new Dimension(90, 21));

        databaseLabel.setBackground(UIManager.getColor("ScrollBar.foreground"));
        databaseLabel.setForeground(Color.black);
        databaseLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        databaseLabel.setText("  ");
        databaseLabel.setPreferredSize(new Dimension(80, 21));

        abs.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        abs.setForeground(Color.black);
        abs.setBorder(BorderFactory.createLoweredBevelBorder());

        // The icon is looked up by an absolute resource path through the shared ABSIconProvider
        // instance. This cell has no text and no setter.
        abs.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Statusbar.gif"));
        abs.setPreferredSize(new Dimension(40, 21));
        abs.setHorizontalAlignment(SwingConstants.CENTER);

        this.setLayout(new GridBagLayout());
        // The 34 px cap only takes effect under a parent layout that honours maximum sizes. Each
        // label asks for 21 px of height.
        this.setMaximumSize(new Dimension(800, 34));
        // Only the first three cells have weightx 1.0, so they share any extra width while
        // databaseLabel, jdate and abs keep their own width. Every cell gets ipadx 50, which adds
        // 50 px to its width.
        this.add(currentLanguageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(baseLanguageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(licenceLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(0, 0, 0, 0), 50, 0));
        // With ipadx 50, databaseLabel asks for 80 + 50 = 130 px, and jdate asks for 90 + 50 = 140
        // px.
        this.add(databaseLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        this.add(jdate, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
        // The last cell takes the rest of the row.
        this.add(abs, new GridBagConstraints(5, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 0));
    }

    public void setBaseLanguage(String lang){
        // JLabel accepts null here and then shows no text.
        baseLanguageLabel.setText(lang);
    }

    public void setCurrentLanguage(String lang){
        currentLanguageLabel.setText(lang);
    }


    /**
     * Writes to the third cell.
     */
    public void setLaundryCode(String text) {
        // The preferred width is 40 + 50 = 90 px. Because this cell has weightx 1.0, it can also
        // grow with extra row width.
        licenceLabel.setText(text);
    }

    /**
     * Writes to the fourth cell.
     */
    public void setDatabase(String description) {
        // This cell has weightx 0, so text wider than its 130 px is clipped rather than widening
        // the cell.
        databaseLabel.setText(description);
    }

}
