/*
 * A single-selection list that acts as a drag source. A drag gesture on the selected item starts a
 * drag that carries that item, which must itself be Transferable. Before the drag starts, a
 * Dialogs object is taken from the item when the item supports the dialog flavor, and it is kept
 * in dragDialog. When the drop ends successfully, the afterDropSuccess hook runs.
 */
package obvatia.swing;

import obvatia.bl.applicationaccess.Dialogs;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class JABSDragList extends JList implements DragSourceListener, DragGestureListener {
	
	private DragSource dragSource =null ;
	private String dropped=null;
	/**
	 * Left unchanged when the dragged item lacks the dialog flavor, so it can still hold the
	 * previous drag's dialog; it is reset to null only when extraction throws.
	 */
	protected Dialogs dragDialog=null;
	
	public JABSDragList() {
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	/**
	 * Empty hook for subclasses, called only from dragDropEnd after a successful drop.
	 */
	public void afterDropSuccess(){
		
	}

	
	public void dragEnter(DragSourceDragEvent dsde) {

	}

	public void dragOver(DragSourceDragEvent dsde) {
	
	}

	
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	
	public void dragExit(DragSourceEvent dse) {

	}

	
	public void dragDropEnd(DragSourceDropEvent dsde) {
		if (dsde.getDropSuccess()) 
			afterDropSuccess();
			
	}

	
	public void dragGestureRecognized(DragGestureEvent dge) {
		// A selected value that is not Transferable throws ClassCastException here, outside both
		// try blocks.
		Transferable trans = (Transferable)getSelectedValue();
		try{
			if (trans.isDataFlavorSupported(Dialogs.DIALOG_FLAVOR) ){
				dragDialog=(Dialogs)trans.getTransferData(Dialogs.DIALOG_FLAVOR);
			}
		}
		catch (Exception e ){
			dragDialog=null;
			e.printStackTrace();
		}
		try {
			dge.startDrag(DragSource.DefaultCopyDrop, trans, this);
		} catch (InvalidDnDOperationException e) {
		e.printStackTrace();
		}
	}
//To represent the list
public void addElement(Object s){
	((DefaultListModel)getModel()).addElement(s);
}
/**
 * Removes the selected item, so an item must be selected; with none, getSelectedIndex returns -1
 * and the model rejects that index.
 */
public void removeElement(){
	((DefaultListModel)getModel()).removeElementAt(getSelectedIndex());
}	
/**
 * Overrides Container.removeAll: it empties the list model and leaves the child components alone.
 */
public void removeAll(){
	((DefaultListModel)getModel()).removeAllElements();
}	
		
}
