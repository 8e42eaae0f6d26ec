/*
 * A frame whose content jbInit builds as nested BorderLayout panels: a title label on top, then
 * the toolbar above myPanel, which is the body that callers fill. The constructors only set the
 * window title; jbInit, which they do not call, builds the layout, sizes the frame to 500 by 400
 * and centres it on the screen. jbInit adds whatever toolBar holds at that moment.
 */
package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Create a Frame within 3 jpanels: the title, the toolbar and the body where the user can put anything inside */

public class JABSMenuDialog extends JFrame {

	private JPanel panel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	protected JABSMenuScrollableToolBar toolBar= null;
	private BorderLayout borderLayout2 = new BorderLayout();
	private JABSMenuFaddingLabel titleLabel = new JABSMenuFaddingLabel();
	private JPanel jPanel2 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	/**
	 * Public so callers can put their own content in the body region; it has a BorderLayout once
	 * jbInit has run.
	 */
	public JPanel myPanel = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();

	/**
	 * Construct the frame
	 */
	public JABSMenuDialog(String title) {
		super(title);
	}

	public JABSMenuDialog() {
		this("Menu application");
	}

	/**
	 * Component initialization
	 * 
	 * @throws java.lang.Exception
	 */
	protected void jbInit() throws Exception {
		// set icon
		Image img = Toolkit.getDefaultToolkit().createImage(
			getClass().getResource("/obvatia/icons/abslogo.png"));
        this.setIconImage(img);
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jPanel2.setLayout(borderLayout3);
		myPanel.setLayout(borderLayout4);
		this.getContentPane().add(panel1);
		this.setSize(new Dimension(500, 400));
		// Overwrites any text set earlier, so setTitleLabel only takes effect when called after
		// jbInit.
		titleLabel.setText("Menu application");
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		jPanel1.add(titleLabel, BorderLayout.NORTH);
		jPanel1.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(toolBar, BorderLayout.NORTH);
		jPanel2.add(myPanel, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.CENTER);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so the clamps below change only the centring arithmetic, not the
		// frame's real size.
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// For a 1280 by 800 screen and the 500 by 400 frame this gives (390, 200); a frame taller
		// than the screen has its height clamped first, which gives y = 0.
		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}
	/** Set menu title*/
	public void setTitleLabel(String title) {
		// Changes the label inside the frame, not the window title passed to the constructor.
		titleLabel.setText(title);
	}
	/** Get menu title */
	public String getTitleLabel() {
		return titleLabel.getText();
	}

}
