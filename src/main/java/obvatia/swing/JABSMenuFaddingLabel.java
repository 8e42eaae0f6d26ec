package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel that paints a horizontal gradient behind a JLabel. The gradient starts at the last
 * background color set.
 */
public class JABSMenuFaddingLabel extends JPanel {	
	protected JLabel jLabel1 = new JLabel();
	private Color minColor=new Color(120,120,120);
	private String title="Title";
	private Font labelFont=null;
	private Color titleColor=Color.white;


	
	public JABSMenuFaddingLabel(){
		this("Label",UIManager.getFont("FaddingLabel.font"));
	}
	
	public JABSMenuFaddingLabel(String title,Font f){
		super();
		try {
			jLabel1.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
			setFont(f);
			setForeground(titleColor);
			setText(title);
			setLayout(new BorderLayout());
			add(jLabel1, BorderLayout.CENTER);
			}
			catch(Exception e) {e.printStackTrace(); }
	}
	
	
	public void paintComponent(Graphics gr) {  
		int width=getWidth();
		int height=getHeight();
		int x=0;
		// Each strip is width/50 pixels wide. For example, 500 px gives 10 px strips, and 70
		// strips span 700 px. Below 50 px the strips are 0 wide.
		int ratio=width/50;
		// start from the background color and lighten step by step
		int r=minColor.getRed();
		int g=minColor.getGreen();
		int b=minColor.getBlue();
		
		// Each strip is one step lighter per channel. Starting from grey 120 it ends at 189. The
		// clamp keeps the Color constructor from throwing for lighter start colors.
		for (int i=0; i<70;i++){
			gr.setColor(new Color(r,g,b));  
			gr.fillRect(x,0,ratio,height);  
			x=x+ratio;
			r+=1;
			g+=1;
			b+=1;
			if (r>255) r=255;
			if (g>255) g=255;
			if (b>255) b=255;
		}
	}

	/**
	 * The JPanel constructor installs look-and-feel colors before the field initializers run, so
	 * jLabel1 is still null then. The try absorbs that, and minColor is reset to grey afterwards.
	 */
	public void setBackground(Color c){
		super.setBackground(c);
		try{
		jLabel1.setBackground(c);
		minColor=c;
		}
		catch(Exception e){}
	}
	
	/**
	* Sets the text.
	* @param t the new text is displayed.
	*/
	public void setText(String t){
		try{
		title=t;
		jLabel1.setText(t);
		}
		catch(Exception e){}
	}

	/**
	* Returns the text of the label.
	* @return the text.
	*/
	public String getText(){
		return title;
	}
	/**
	* Set the font.
	* @param f the font to be used to display string.
	*/
	public void setFont(Font f){
		// The same early call from the JPanel constructor happens here, before jLabel1 exists.
		super.setFont(f);
		try{
			labelFont=f;
			jLabel1.setFont(f);
		} catch(Exception e){}
	}
	/**
	* Set the foreground color.
	* @param c the color to be used to display string.
	*/
	public void setForeground(Color c){
		super.setForeground(c);
		try{
			jLabel1.setForeground(c);
			titleColor=c;
		} catch(Exception e){}
	}						
	
}
