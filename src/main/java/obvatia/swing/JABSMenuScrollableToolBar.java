/*
 * A horizontally scrolling toolbar panel. Its buttons sit in a JToolBar inside a scroll pane whose
 * scroll bars never show, and arrow buttons at the west and east edges move the view 100 pixels at
 * a time by setting the pane's horizontal scroll bar. Each resize, whether real or triggered by a
 * text change, recomputes whether the arrows show and recomputes the furthest offset,
 * maxScrollSize. buttonsList and hasMouse are parallel lists, and hasMouse records for each button
 * whether the pointer is over it. Whether the buttons show text follows MenuABSSettings: at
 * construction, when buttons are added and on a SHOW_TOOLBAR setting event.
 */
package obvatia.swing;

import obvatia.swing.button.JABSButton;
import obvatia.util.ABSIconProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;

public class JABSMenuScrollableToolBar extends JPanel implements MenuABSSettingsListener{
	
	/**
	 * The furthest scroll offset, refreshed on every resize. It is the upper bound for pace.
	 */
	private int maxScrollSize;
	/**
	 * Current scroll offset in pixels, kept between 0 and maxScrollSize by the arrow buttons.
	 */
	private int pace;
	private JButton prevButton = new JButton();
	private JButton nextButton = new JButton();
	private JToolBar jToolBar = new JToolBar();
	private JScrollBar jScrollBar = new JScrollBar();
	private JScrollPane js = new JScrollPane(jToolBar,
	JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	/**
	 * Toolbar buttons in the order they were added; entries are cast to JButton, and to JABSButton
	 * when the text is toggled.
	 */
	private ArrayList buttonsList = new ArrayList();
   	private ArrayList hasMouse = new ArrayList();
	// state flag boolean objects
	private static final Boolean FALSE = new Boolean(false);
	/**
	 * isMouseOver compares with ==, so only these exact instances count as flags; a Boolean.TRUE
	 * stored in hasMouse would read as false.
	 */
	private static final Boolean TRUE = new Boolean(true);
	
	/**
	 * Set on every button as it is added.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder(4, 2, 3, 4);	   
	private Border raisedBorder = new CompoundBorder(
	new BasicBorders.RolloverButtonBorder(UIManager.getLookAndFeelDefaults().getColor("controlShadow"),
	UIManager.getLookAndFeelDefaults().getColor("controlDkShadow"),
	UIManager.getLookAndFeelDefaults().getColor("controlHighlight"),
	UIManager.getLookAndFeelDefaults().getColor("controlLtHighlight")),
	new RolloverMarginBorder());
	/**
	 * The same two borders as raisedBorder, with the inside and outside swapped.
	 */
	private Border loweredBorder = new CompoundBorder(
	((CompoundBorder)raisedBorder).getInsideBorder(),
	((CompoundBorder)raisedBorder).getOutsideBorder());
	private boolean isToolBarText=false;

	
	public JABSMenuScrollableToolBar() {	    
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		pace=0;
		prevButton.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/prior.gif"));
		nextButton.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/next.gif"));
		prevButton.setPreferredSize(new Dimension(20,20));
		nextButton.setPreferredSize(new Dimension(20,20));	
		prevButton.addActionListener(new ScrollButtonsActionListener(false));
		nextButton.addActionListener(new ScrollButtonsActionListener(true));
		// The arrows stay hidden until updateScrollButtons finds that the buttons overflow.
		prevButton.setVisible(false);
		nextButton.setVisible(false);
		add(prevButton, BorderLayout.WEST);			
		add(nextButton, BorderLayout.EAST);	
		
	    jToolBar.setFloatable(false);
	    jToolBar.setBorder(null);
	    js.setBorder(null);
	    add(js,BorderLayout.CENTER);
	    // Replaces the scroll bar created in the field initialiser with the pane's own horizontal
	    // bar, so setValue moves the viewport even though the bar is never displayed.
	    jScrollBar = js.getHorizontalScrollBar();
	    jScrollBar.setBlockIncrement(50);
	    
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});	
		
		// Either branch ends in this_componentResized, so the arrows are computed once here from
		// the panel's current width.
		if (MenuABSSettings.isShowToolbarText())
			setToolBarText();
		else
			removeToolBarText();
		
		jToolBar.setRollover(true);
	  }
	
	
	public JABSMenuScrollableToolBar(ArrayList localList){
		int listSize=localList.size();
		// Keeps the caller's list itself, so later addButton calls append to that same list.
		buttonsList = localList;
		hasMouse = new ArrayList();
		// Fills hasMouse with one FALSE per button before any mouse listener can read it.
		initHasMouseList();
		JButton [] jButton=new JButton[listSize];
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		pace=0;
		prevButton.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/prior.gif"));
		nextButton.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/next.gif"));
		prevButton.setPreferredSize(new Dimension(20,20));
		nextButton.setPreferredSize(new Dimension(20,20));	
		prevButton.addActionListener(new ScrollButtonsActionListener(false));
		nextButton.addActionListener(new ScrollButtonsActionListener(true));
		prevButton.setVisible(false);
		nextButton.setVisible(false);
		add(prevButton, BorderLayout.WEST);			
		add(nextButton, BorderLayout.EAST);	
		
	    jToolBar.setFloatable(false);
	    jToolBar.setBorder(null);
	    
	    for(int i=0;i<listSize;i++){
			jButton[i]=(JButton)localList.get(i);
			jButton[i].addMouseListener(new ButtonsMouseListener());
			jButton[i].setBorder(emptyBorder);
		}
		
		for(int i=0;i<listSize;i++){
			jToolBar.add(jButton[i],null);			
		}	
	   
	    js.setBorder(null);
	    add(js,BorderLayout.CENTER);
	    jScrollBar = js.getHorizontalScrollBar();
	    jScrollBar.setBlockIncrement(50);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});	
		
		if (MenuABSSettings.isShowToolbarText())
			setToolBarText();
		else
			removeToolBarText();
		
		jToolBar.setRollover(true);
	  }
	
	
	/**
	 * A null buttonsList is skipped; otherwise every listed button is switched, including buttons
	 * added by addButton.
	 */
	public void setEnableAllButtons(boolean enable){		
		if (buttonsList!=null){			 
			for(int i = 0 ; i < buttonsList.size();i++ ){
				((JButton)buttonsList.get(i)).setEnabled(enable);
			}
		}
	}
	
	public void addButtonsToolBar(ArrayList localList){
		if(buttonsList==null) {
			buttonsList = localList;
			hasMouse = new ArrayList();
		}
		else
			buttonsList.addAll(localList);
		initHasMouseList();
		int listSize=localList.size();
		JButton [] jButton=new JButton[listSize];
		for(int i=0;i<listSize;i++){
		   jButton[i]=(JButton)localList.get(i);
		   jButton[i].addMouseListener(new ButtonsMouseListener());
		   jButton[i].setBorder(emptyBorder);
		}
		for(int i=0;i<listSize;i++){
	       	 jToolBar.add(jButton[i],null);
	      	}
		// The new buttons follow the current text setting, which also recomputes the arrows.
		if (MenuABSSettings.isShowToolbarText())
			setToolBarText();
		else
			removeToolBarText();
 	}
	
	public void addButton( JABSButton but){		
		// added mouseadapter at jbutton
		int listSize = buttonsList.size();
		// Appends FALSE at the end, so hasMouse index i still matches buttonsList index i.
		hasMouse.add(listSize, FALSE);
		buttonsList.add(but);
		but.addMouseListener(new ButtonsMouseListener());
		but.setBorder(emptyBorder);
		// Only this button gets the text setting; the arrows are not recomputed until the next
		// resize or text toggle.
		if (MenuABSSettings.isShowToolbarText())
			but.setABSText();
		else
			but.removeABSText();
		
		jToolBar.add(but, null);
	}
	
	/**
	 * width is the panel's current width. When the buttons fit, both arrows are hidden.
	 */
	public void updateScrollButtons(int width) {
	    // Only next is shown here; previous appears once the user scrolls forward with next.
	    if(this.getPreferredSize().width > width){
			nextButton.setVisible(true);
		}
	    else {
			nextButton.setVisible(false);
			if (prevButton.isVisible()) prevButton.setVisible(false);
		 }
	// The toolbar's width less the view's, once previous shows and next is hidden.
	maxScrollSize = jToolBar.getPreferredSize().width - (width - getInsets().left - getInsets().right - prevButton.getPreferredSize().width);
			
	 }
	
	/**
	 * Ignores its event, so setToolBarText and removeToolBarText call it with a synthetic one to
	 * rerun updateScrollButtons with getWidth.
	 */
	public void this_componentResized(ComponentEvent e) {
		updateScrollButtons(getWidth());
			
	}
	
	/**
	 * Inserts FALSE at indexes 0 to size-1, which shifts any existing entries to the right rather
	 * than replacing them.
	 */
	private void initHasMouseList() {
		for(int i=0; i<buttonsList.size();i++) {
			hasMouse.add(i, FALSE);				
		}
	}
	
	/**
	 * Returns true as soon as one of the first buttonsList.size() flags is TRUE.
	 */
	protected boolean isMouseOver(){
		for(int i=0; i<buttonsList.size();i++) {
			if (((Boolean)hasMouse.get(i)) == TRUE) return true;				
		}
		return false;
	}	
	
	
	public void setToolBarText(){ 
		
			int nr=buttonsList.size();
			isToolBarText=true;
			for (int i=0; i<nr; i++){
				JABSButton but=(JABSButton)buttonsList.get(i);
				but.setABSText();
			}
		// A text change alters the button widths, so the overflow and maxScrollSize are recomputed
		// right after.
		this_componentResized(new ComponentEvent(this,ComponentEvent.COMPONENT_RESIZED));
	}
	
	public void removeToolBarText(){ 
		
		int nr=buttonsList.size();
		isToolBarText=false;
		for (int i=0; i<nr; i++){
			JABSButton but=(JABSButton)buttonsList.get(i);
			but.removeABSText();
		}
		this_componentResized(new ComponentEvent(this,ComponentEvent.COMPONENT_RESIZED));
	}
	public boolean isToolBarText(){ 
		return isToolBarText;
	}
	
	
	/**
	 * Other setting types are ignored; the new value is read from MenuABSSettings, not from the
	 * event.
	 */
	public void settingChanged(MenuABSSettingsEvent ev){
	  if (ev.getType()==MenuABSSettingsEvent.SHOW_TOOLBAR) {
			  if (MenuABSSettings.isShowToolbarText())
			  		setToolBarText();
			  	else
			  		removeToolBarText();

			}
		}

	/**
	 * A button with its own non-UIResource margin gets that margin as its insets; otherwise the
	 * insets are 3 pixels on each side.
	 */
	class RolloverMarginBorder extends EmptyBorder {
	public RolloverMarginBorder() {
	super(3,3,3,3);
	}
	public Insets getBorderInsets(Component c) {
	// Allocates a fresh Insets on each call, so callers may modify the result.
	return getBorderInsets(c, new Insets(0,0,0,0));
	}
	public Insets getBorderInsets(Component c, Insets insets) {
	Insets margin = null;
	if(c instanceof AbstractButton) {
	margin = ((AbstractButton)c).getMargin();
	}
	// A UIResource margin comes from the look and feel, so it is treated like no margin and the
	// fixed 3-pixel insets apply.
	if (margin == null || margin instanceof UIResource) {
	insets.left = left;
	insets.top = top;
	insets.right = right;
	insets.bottom = bottom;
	} else {
	insets.left = margin.left;
	insets.top = margin.top;
	insets.right = margin.right;
	insets.bottom = margin.bottom;
	}
	return insets;
	}
	}
	
	/** MouseAdapter for the buttons in the toolbar */
	protected class ButtonsMouseListener extends MouseAdapter {
		/**
		 * Holds the last button an event came from; it is overwritten on every release, enter or
		 * exit.
		 */
		private JButton but;

		public ButtonsMouseListener() {
		}

		/** Listen mouseReleased on JButton
		 * @param e
		 * @see java.awt.event.MouseAdapter
		 */
		public void mouseReleased(MouseEvent e){
			but=(JButton)e.getComponent();
		}
		
		/** Listen  mouseEntered on JButton
		 * @param e
		 */
		public void mouseEntered(MouseEvent e){
			but=(JButton)e.getComponent();			
			for (int i=0; i<buttonsList.size(); i++) {
				// equals finds the button's index in buttonsList; a button listed twice has both
				// of its flags updated.
				if (but.equals(buttonsList.get(i))){				
					// Removing and then inserting at i replaces the flag in place, which keeps the
					// two lists aligned.
					hasMouse.remove(i);
					hasMouse.add(i, TRUE);
				}
			}		
		}
		
		/** Listen  mouseExited on JButton
		 * @param e
		 */
		public void mouseExited(MouseEvent e){
			but=(JButton)e.getComponent();
			
			for (int i=0; i<buttonsList.size(); i++) {
				if (but.equals(buttonsList.get(i))){				
					hasMouse.remove(i);
					hasMouse.add(i, FALSE);
				}
			}		
		}						
		

	}	
	
	protected class ScrollButtonsActionListener implements ActionListener {		
		/**
		 * True for the east arrow, false for the west arrow.
		 */
		boolean nextBut;
		
		public ScrollButtonsActionListener(boolean next){
			nextBut=next;
		}
		
		
		/**
		 * Next moves pace up by 100, stops at maxScrollSize and hides next. Previous moves it down
		 * by 100, and below 100 snaps to 0 and hides previous. For example, 150 goes to 50,
		 * which becomes 0. setValue keeps the value within the scroll bar's range.
		 */
		public void actionPerformed(ActionEvent e){			
			if (nextBut){
				// Previous may be hidden after pace snapped to 0, so any forward step shows it
				// again.
				if(!prevButton.isShowing()){
					prevButton.setVisible(true);
				}

				pace=pace +100;
				// With maxScrollSize 424, presses go to 100, 200, 300 and 400; the next press
				// reaches 500, which is clamped to 424, and next hides.
				if(pace>=maxScrollSize){
					nextButton.setVisible(false);
					pace=maxScrollSize;
				}
				jScrollBar.setValue(pace);
			}
			else{
				if (!nextButton.isShowing()){
					nextButton.setVisible(true);
				}

				pace= pace - 100;
				// Stepping back from 424 gives 324, 224, 124 and then 24, which is below 100, so
				// pace snaps to 0.
				if (pace<100){
					prevButton.setVisible(false);
					pace=0;
				}
				jScrollBar.setValue(pace);					
			}			
		}
	}

}
