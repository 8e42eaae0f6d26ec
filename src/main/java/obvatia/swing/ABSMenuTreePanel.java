/*
 * Shows a menu structure as an editable Swing tree with four levels (root, menus, groups, dialog
 * items) and keeps it in step with a MenuTreeModel that holds the menu data behind the nodes.
 * Users add, rename, reorder and delete nodes through methods that act on the single selected
 * node, and they can drop Dialogs objects onto group or item rows. Loading reads a menu tree from
 * a file, prunes items whose dialogs are gone and descriptions in languages not configured for the
 * user, and only then builds the nodes; saving writes the model back. A dirty flag, an
 * inactive-dialog flag and a text of removed dialog names report state to callers, and an inner
 * renderer picks icons in one of three display modes.
 */
package obvatia.swing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.MenuGroup;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.MenuTree;
import obvatia.bl.customer.Language;
import obvatia.swing.tree.MenuTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *
 * A tree that can add, delete or edit nodes.
 *
 */
public class ABSMenuTreePanel extends JPanel implements DropTargetListener {   
  /**
   * Same node object the model is built on, so structural calls through treeModel and direct calls
   * on this node change one shared tree.
   */
  protected DefaultMutableTreeNode rootNode = null;
  protected MenuTreeModel  treeModel = null;
  protected JTree tree = null;
  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  private MyDefaultTreeCellEditor cellEditor = null;
  /**
   * Dirty flag: set by every add, remove, move or edit, cleared only by saveTree and the loadTree
   * methods.
   */
  private boolean treeChanged = false;
  /**
   * Set by synchronizeTreeWithList when an item's dialog is inactive or missing from the given
   * list; cleared by deleteInactiveDialogsFromTree.
   */
  private boolean hasInactiveDialog = false;
  /**
   * Display modes for the renderer; any iconType other than 3 or 1 falls through to the task
   * icons.
   */
  private static final int DEMOICON = 1, TASKICON = 2, ACCESSRIGHTSICON = 3;
  private int iconType = DEMOICON;
  /**
   * When true, the renderer greys out nodes the model reports as invisible and shows them with a
   * blank icon.
   */
  private boolean acceptInvisible = false;
  /**
   * Comma-separated descriptions of menu items dropped during the last file load, with a line
   * break after every sixth name; null if none were dropped.
   */
  private String removedDialogsFromTree = null;
  /**
   * Defaults to true; in a single-task tree, nodes that are not single tasks show the read-only or
   * single-task icon.
   */
  private boolean singleTaskTree = true;
  /**
   * Registers this panel as the drop listener for the tree, accepting copy or move gestures.
   */
  DropTarget dropTarget = null;
  
  	/**
  	 * Builds an empty tree whose root shows the text "Root Node".
  	 */
  	public ABSMenuTreePanel() {
		this( "Root Node");
  	}

  	public ABSMenuTreePanel( String rootName) {
		super();
		rootNode = new DefaultMutableTreeNode( rootName);
		treeModel = new MenuTreeModel( rootNode);
		// The listener must be attached before the JTree is created so it sees every change the
		// model fires from the start.
		treeModel.addTreeModelListener( new MyTreeModelListener());
		tree = new JTree( treeModel);
		tree.setEditable( true);
		// Single selection is required because every editing method reads just
		// tree.getSelectionPath().
		tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles( true);
		//custom tree icon for List editor
		MyRenderer renderer = new MyRenderer();
		tree.setCellRenderer( renderer );
		// The editor is given the same renderer so a node being edited keeps the icon chosen by
		// the current display mode.
		cellEditor = new MyDefaultTreeCellEditor( tree, renderer);
		tree.setCellEditor( cellEditor );
		// Clicking elsewhere while editing commits the typed text instead of discarding it.
		tree.setInvokesStopCellEditing( true);
		JScrollPane scrollPane = new JScrollPane( tree);
		this.setLayout( new BorderLayout());
		this.add( scrollPane, BorderLayout.CENTER);
		dropTarget = new DropTarget( tree, DnDConstants.ACTION_COPY_OR_MOVE , this );
	}

	public void setTreeChanged( boolean b) {
		treeChanged = b;
	}

	public boolean isTreeChanged() {
		return treeChanged;
	}
	
	public void setPlantID( long id) {
		treeModel.setPlantID( id);
	}

	public long getPlantID() {
		return treeModel.getPlantID();
	}
	
	public void setSingleTaskTree( boolean b) {
		singleTaskTree = b;
	}

	public boolean isSingleTaskTree() {
		return singleTaskTree;
	}
	
	public void setAcceptInvisible( boolean b) {
		acceptInvisible = b;
	}
	
	public boolean isAcceptInvisible() {
		return acceptInvisible;
	}
	
	public boolean hasInactiveDialogs() {
		return hasInactiveDialog;
	}
	
	public void setHasInactiveDialogs( boolean b) {
		hasInactiveDialog = b;
	}
	
	/**
	 * Renames the root and passes it to setRoot so the model fires a structure change and the view
	 * redraws.
	 */
	public void setRootNode( String name) {
		rootNode.setUserObject( name);
		treeModel.setRoot( rootNode);
	}
	
	public String getRootNode() {
		return treeModel.getRoot().toString();
	}
	
	public DefaultMutableTreeNode getTreeRootNode() {
		return rootNode;
	}
	
	public MenuTreeModel getMenuTreeModel() {
		return treeModel;
	}
	
	/**
	 * Takes DEMOICON, TASKICON or ACCESSRIGHTSICON; the repaint applies the new mode to rows
	 * already on screen.
	 */
	public void setIconType( int i) {
		iconType = i;
		tree.repaint();
	}
	
	/**
	 * Empties both the Swing nodes and the model's own menu data, so the two stay in step.
	 */
	public void clear() {
		rootNode.removeAllChildren();
		treeModel.clear();
	}
	
  	/**
  	 * Walks every level-three node (root, menu, group, item) and matches its dialog to the list by
  	 * code. A match marks the list entry as in the tree, raises the inactive flag if that dialog
  	 * is inactive, and stores it on the item for the tree's current language. An item with no
  	 * match gets ID -1 and is set inactive. Nodes without a menu item are skipped. A null or empty
  	 * list leaves everything unchanged; the same list, now updated, is always returned.
  	 */
  	public ArrayList synchronizeTreeWithList( ArrayList list) throws Exception {
  		if( list != null && list.size() > 0) {
			Enumeration en = rootNode.children();
		   	DefaultMutableTreeNode node = null, node1 = null, node2 = null;
		   	Enumeration en1 = null, en2 = null;
		   	Dialogs diag = null, menuItemDialog = null;
		   	Language currentLang = treeModel.getTreeLanguage();
			while( en.hasMoreElements()) {
				node = (DefaultMutableTreeNode)en.nextElement();
				en1 = node.children();
				while( en1.hasMoreElements()) {
					node1 = (DefaultMutableTreeNode)en1.nextElement();
					en2 = node1.children();
					while( en2.hasMoreElements()) {
						node2 = (DefaultMutableTreeNode)en2.nextElement();
						if( treeModel.getMenuItem( node2) == null) 
							continue;
						menuItemDialog = treeModel.getMenuItem( node2).getDialogs();
						Iterator it = list.iterator();
						boolean found = false;
						while( it.hasNext()) {
							diag = (Dialogs)it.next();
							if( diag.getCode().equals( menuItemDialog.getCode())) {
								diag.setInMenuTree( true);
								if( !diag.isActive())
									hasInactiveDialog = true;
								treeModel.setMenuItemDialog( node2, currentLang, diag);
								found = true;
								// Codes are compared with equals, so only the first list entry
								// with a matching code is used.
								break;
							}
						}
						if( !found) {
							menuItemDialog.setID( -1L);
							treeModel.setMenuItemToInactive( node2);
							hasInactiveDialog = true;
						}
					}
				}
			}
		}
		return list;
	}
  	
  	/**
  	 * Removes the level-three items the model marks for removal, then clears the inactive flag
  	 * whether or not anything was removed.
  	 */
  	public void deleteInactiveDialogsFromTree() {
  		DefaultMutableTreeNode node = null, node1 = null, node2 = null;
  		Enumeration en = rootNode.children();
  		while( en.hasMoreElements()) {
  			node = (DefaultMutableTreeNode)en.nextElement();
  			Enumeration en1 = node.children();
			while( en1.hasMoreElements()) {
				node1 = (DefaultMutableTreeNode)en1.nextElement();
				// A copy of the children, so removing one does not skip the next.
				Enumeration en2 = Collections.enumeration( Collections.list( node1.children()));
				while( en2.hasMoreElements()) {
					node2 = (DefaultMutableTreeNode)en2.nextElement();
					if( treeModel.shouldRemoveInactiveMenuItem( node2)) {
						treeModel.removeNodeFromParent( node2);
					}
				}
				// Reloads after each group so the view reflects the removals before the next group
				// is visited.
				treeModel.reload();
			}
		}
  		hasInactiveDialog = false;
  	}
  	
	/**
	 * Returns the selected node's depth: 0 for the root, 3 for a dialog item, or -1 with no
	 * selection.
	 */
	public int getCurrentNodeLevel() {
		TreePath currentSelection = tree.getSelectionPath();
		if( currentSelection != null ) {
			return ((DefaultMutableTreeNode) currentSelection.getLastPathComponent()).getLevel();
  		}
  		return -1;
  	}
  	
  	public DefaultMutableTreeNode getCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if( currentSelection != null ) {
			return (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
  		}
  		return null;
  	}
  
  	/**
  	 * Moves the selected node one place up among its siblings by removing it and reinserting it at
  	 * index j - 1. Example: children A, B, C with C selected (j = 2); removal leaves A, B, and
  	 * inserting at 1 gives A, C, B. The model is told to swap the order of the two nodes, and the
  	 * node's expanded or collapsed state is restored.
  	 */
  	public void moveUpCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		boolean isExpanded = tree.isExpanded( currentSelection);
		if( currentSelection != null ) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode)currentNode.getParent();
			int j = treeModel.getIndexOfChild( parent, currentNode);
			//node is first child, or the root
			if( parent == null || j == 0) {
				toolkit.beep();
				return;
			}
			DefaultMutableTreeNode previousNode = (DefaultMutableTreeNode)parent.getChildAt( j - 1);
				
			if ( previousNode != null ) {
				// removeCurrentNode also moves the selection to the row above and sets the dirty
				// flag; its return value is not needed here.
				removeCurrentNode();
				treeModel.insertNodeInto( currentNode, parent, j - 1, true, null);
				// The saved TreePath still names the same node objects, so its row is looked up
				// again after reinsertion and selected.
				tree.setSelectionRow( tree.getRowForPath( currentSelection));
				showNode( currentNode, isExpanded);
				treeModel.switchNodesOrder( currentNode, previousNode);
				treeChanged = true;
	  	  	}
		}
  	}
    
  	/**
  	 * Mirror of moveUpCurrentNode. After removal the parent has one child fewer, so inserting at j
  	 * + 1 places the node just after its former next sibling. Example: children A, B, C with A
  	 * selected (j = 0); removal leaves B, C, and inserting at 1 gives B, A, C.
  	 */
  	public void moveDownCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		boolean isExpanded = tree.isExpanded( currentSelection);
		if( currentSelection != null ) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode)currentNode.getParent();
			int j = treeModel.getIndexOfChild( parent, currentNode);
			//node is last child, or the root
			if( parent == null || j + 1 == treeModel.getChildCount( parent)) {
				toolkit.beep();
				return;
			}
			DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)parent.getChildAt( j + 1);
				
			if ( nextNode != null ) {
				removeCurrentNode();
				treeModel.insertNodeInto( currentNode, parent, j + 1, true, null);
				tree.setSelectionRow( tree.getRowForPath( currentSelection));
				showNode( currentNode, isExpanded);
				treeModel.switchNodesOrder( currentNode, nextNode);
				treeChanged = true;
	  	  	}
		}
  	}
	
	/**
	 * Removes the selected node from its parent, selects the row above it and returns the code the
	 * model reports for a node at the removed path depth. With no selection, or with the root
	 * selected, it beeps and returns null.
	 */
	public String removeCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if( currentSelection != null ) {
	  	  	DefaultMutableTreeNode currentNode = ( DefaultMutableTreeNode) currentSelection.getLastPathComponent();
	  	  	int row = tree.getRowForPath( currentSelection);
	  	  	MutableTreeNode parent = ( MutableTreeNode)currentNode.getParent();
	  	  	if ( parent != null ) {
        	  	treeModel.removeNodeFromParent( currentNode);
        	  	tree.setSelectionRow( row - 1);
        	  	//pathes are one based
        	  	treeChanged = true;
        	  	// The path count is one based: 2 for a menu, 3 for a group, 4 for a dialog item.
        	  	return treeModel.getDeletedNodeCode( currentSelection.getPathCount());
  	  	  	}
  		}
  		//no selection or no parent
  		toolkit.beep();
  		return null;
	}
    
  	/**
  	 * Adds a node relative to the selection. A plain add (dragAction false) needs the root or a
  	 * menu selected, path count 1 or 2, and adds a child to it; with nothing selected it adds to
  	 * the root. A drop (dragAction true) needs a group or item selected, path count 3 or 4.
  	 * Dropping onto an item adds to that item's group, so items never nest under items. Any other
  	 * case beeps and returns null, which drop treats as a rejected drop.
  	 */
  	public DefaultMutableTreeNode addObject( Object child, boolean dragAction, Dialogs diag) {
  		//can become parent or child, depending on current selection
  		DefaultMutableTreeNode parentNode = null;
  		//selected node in the tree
  		TreePath parentPath = tree.getSelectionPath();
  		if ( parentPath == null ) {
  			parentNode = rootNode;
  			//no drop without a selected node
  			if( dragAction) {
  				toolkit.beep();
  				return null;
  			}
  		} else {
  			//drop dialog/department in a dialog/group or child item in department
  			if( (parentPath.getPathCount() >= 3 && !dragAction) ||
  				(parentPath.getPathCount() < 3 && dragAction)) {
  				toolkit.beep();
				return null;
  			}
  			//find the department if the child is a dialog
  			//so each department has only one instance of this dialog
  			if( parentPath.getPathCount() == 4) {
  				// Component 2 of a four-part path is the group that holds the selected item.
  				parentNode = (DefaultMutableTreeNode)parentPath.getPathComponent( 2);
  			} else
  				parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
  		}
  		// Always asks for the new node to be scrolled into view.
  		return addObject(parentNode, child, true, diag);
	}

  	/**
  	 * Adds without scrolling and without a dialog; a null parent means the root.
  	 */
  	public DefaultMutableTreeNode addObject( DefaultMutableTreeNode parent, Object child) {
		return addObject( parent, child, false, null);
  	}

  	/**
  	 * Appends the child as the last child of parent, or of the root when parent is null, passing
  	 * diag to the model. The new node is selected, and editing starts at once unless it is a
  	 * dialog item.
  	 */
  	public DefaultMutableTreeNode addObject( DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible, Dialogs diag) {
   	 	DefaultMutableTreeNode childNode = new DefaultMutableTreeNode( child);
		
		if ( parent == null ) {
  			parent = rootNode;
  		}
		 	
 		treeModel.insertNodeInto( childNode, parent, parent.getChildCount(), false, diag);
		// Make sure the user can see the lovely new node.
		TreePath childPath = new TreePath( childNode.getPath());
		
		if( shouldBeVisible)
			tree.scrollPathToVisible( childPath);
		
		//dialog nodes on the fourth level are not edited
		if( childPath.getPathCount() < 4) {
			tree.startEditingAtPath( childPath);
		}
		tree.setSelectionPath( childPath);
		treeChanged = true;
		return childNode;
  	}

    // not needed but do not delete (they are from DropTargetListener)
	public void dragEnter( DropTargetDragEvent dtde) {}
	public void dragOver( DropTargetDragEvent dtde) {}
	public void dropActionChanged( DropTargetDragEvent dtde) {}
	public void dragExit( DropTargetEvent dte) {}

	/**
	 * Accepts only Dialogs data. It picks the description for the tree language by the first two
	 * letters of the language code (NL, DE, FR, DA, otherwise the default description), cuts it at
	 * the first "(", selects the row under the drop point and adds the node through addObject in
	 * drag mode. Example: "Orders (ORD1)" becomes "Orders " with the trailing space kept. A
	 * refused position, an unsupported flavor or any exception rejects the drop.
	 */
	public void drop ( DropTargetDropEvent event) {
		try {
			Transferable transferable = event.getTransferable();
			if ( transferable.isDataFlavorSupported( Dialogs.DIALOG_FLAVOR ) ) {
				Dialogs diag = ( Dialogs) transferable.getTransferData( Dialogs.DIALOG_FLAVOR );
                String s = "";
                Language treeLanguage = treeModel.getTreeLanguage();
                if( treeLanguage.getCode().indexOf( "NL") == 0) {
                    s = diag.getDescription2();
                } else
					if( treeLanguage.getCode().indexOf( "DE") == 0) {
						s = diag.getDescription3();
					} else
						if( treeLanguage.getCode().indexOf( "FR") == 0) {
							s = diag.getDescription4();
						} else
							if( treeLanguage.getCode().indexOf( "DA") == 0) {
								s = diag.getDescription5();
							} else {
								//default
								s = diag.getDescription();
							}
                //remove code if present
                int pos = s.indexOf( "(");
                if( pos > -1)
                	s = s.substring( 0, pos);
				Point p = event.getLocation();
				int r = tree.getRowForLocation( p.x, p.y);
				tree.setSelectionRow( r);
				// A null result means addObject refused the drop position; rejectDrop completes it as
				// failed.
				DefaultMutableTreeNode dm = addObject( s, true, diag);
				if( dm == null) {
					event.rejectDrop();
				} else {		
					// Accept and complete only after the node exists, so the drag source learns
					// the outcome.
					event.acceptDrop( DnDConstants.ACTION_MOVE);
					event.getDropTargetContext().dropComplete( true);
				}
			} else {
				event.rejectDrop();
			}	
		} catch (IOException exception) {
			exception.printStackTrace();
			event.rejectDrop();
		} catch (UnsupportedFlavorException ufException ) {
			ufException.printStackTrace();
			event.rejectDrop();
		} catch ( Exception e) {
			e.printStackTrace();
			event.rejectDrop();
		}
	}
  	
	/**
	 * The dirty flag is cleared only when the model's save returns; if it throws, the flag stays
	 * set.
	 */
	public void saveTree( String fileName) throws FileNotFoundException, IOException, InvalidClassException {
		treeModel.saveMenuTreeInFile( fileName);
		treeChanged = false;
	}
  
   	/**
   	 * Collapses from the last row upward, since collapsing a row only removes rows below it and so
   	 * leaves the indices still to visit unchanged.
   	 */
   	public void collapseAll() {
		int max = tree.getRowCount();
 		for( int i = max; i >= 0 ; i--) {
 	 	  	tree.collapseRow( i);
		}
   	}

   	/**
   	 * Each pass expands the rows present when the pass starts; rows exposed by that pass are
   	 * reached in the next one. Stops once a pass adds no new rows.
   	 */
   	public void expandAll() {
		int max = 0;
		while( max < tree.getRowCount()) {
			max = tree.getRowCount();
			for( int i = 0; i < max; i++) {
				tree.expandRow( i);
			}
		}
   	}
   
   	/**
   	 * A single pass over the row count taken at the start, so rows exposed during the pass are
   	 * reached only if they fall within that count.
   	 */
   	public void expandOneLevel() {
		int max = tree.getRowCount();
		for( int i = 0; i < max ; i++) {
			tree.expandRow( i);
		}
   	}
  
   	public String getRemovedDialogsFromTree() {
		return removedDialogsFromTree;
   	}
  
   	/**
   	 * The steps run in order: read the menu tree from the file, reset the removed-dialog text,
   	 * drop items whose dialogs are not in the list, and check description languages. Only then are
   	 * the tree language set and the Swing nodes built. If checkMenuEntries returns false, the
   	 * method returns false before building nodes, and the menu tree keeps whatever pruning was
   	 * done so far. A null or empty dialogs list removes every menu item.
   	 */
   	public boolean loadTree( File file, ArrayList dialogs, long plantID) throws FileNotFoundException, IOException, ClassNotFoundException {
		treeModel.createMenuTreeFromFile( file);
		removedDialogsFromTree = null;
		checkDialogsInTree( dialogs);
		//check description languages
		if( !checkMenuEntries( plantID))
			return false;
		setTreeLanguage( ABSSettings.getCurrentLanguageForMenu());
		//create tree from file
		treeModel.createTreeFromMenuTree( rootNode);
		treeChanged = false;
		return true;
   	}
  
   	public boolean isTreeTranslated() throws Exception {
		return treeModel.isTreeTranslated();
	}
  
    /**
     * Rebuilds the Swing nodes from the model's current menu data in the current language and
     * clears the dirty flag.
     */
    public void loadTree() throws FileNotFoundException, IOException, ClassNotFoundException {
		rootNode.removeAllChildren();
		treeModel.createTreeInCurrentLanguage( rootNode);
		treeChanged = false;
	}
  
    public void setTreeLanguage( Language lang) {
    	//set language for description
		treeModel.setTreeLanguage( lang);
	}
    
    public void setDefaultTreeLanguage( Language lang) {
    	//set language for description
		treeModel.setDefaultLanguage( lang);
	}
    
    /**
     * Called after a node label is edited; marks both the panel and the model as changed.
     */
    public void nodeEdited() {
    	treeChanged = true;
    	treeModel.setSomethingChanged( true);
    }
   	
	/**
	 * A path count of 4 means a dialog item is selected.
	 */
	private boolean isFourthLevelNode() {
		TreePath cellPath = tree.getSelectionPath();
		if( cellPath == null) {
			return false;
		}
		if( cellPath.getPathCount() == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Scrolls the moved node into view and expands or collapses it and its direct children to
	 * match isExpanded; deeper levels are not touched.
	 */
	private void showNode( DefaultMutableTreeNode currentNode, boolean isExpanded) {
		TreePath childPath = new TreePath( currentNode.getPath());
		tree.scrollPathToVisible( childPath);
		if( isExpanded) {
			tree.expandPath( childPath);
			if( currentNode.getChildCount() > 0) {
				DefaultMutableTreeNode childNode = null;
				for( int i = 0; i < currentNode.getChildCount(); i++) {
					childNode = ( DefaultMutableTreeNode)currentNode.getChildAt( i);
					childPath = new TreePath( childNode.getPath());
					tree.expandPath( childPath);
				}
			}
		} else {
			tree.collapsePath(  childPath);
			DefaultMutableTreeNode childNode = null;
			for( int i = 0; i < currentNode.getChildCount(); i++) {
				childNode = ( DefaultMutableTreeNode)currentNode.getChildAt( i);
				childPath = new TreePath( childNode.getPath());
					tree.collapsePath(  childPath);
			}
		}
	}
  
  	//inner class
  	private class MyTreeModelListener implements TreeModelListener {
			
  		/**
  		 * Looks up the changed child from the event. If the event carries no child indices,
  		 * indexing throws NullPointerException, which is caught and ignored.
  		 */
  		public void treeNodesChanged( TreeModelEvent e){
  			DefaultMutableTreeNode  node = (DefaultMutableTreeNode)
 		  	e.getTreePath().getLastPathComponent();
 		  	try {
				int index = e.getChildIndices()[0];
				node = (DefaultMutableTreeNode)(node.getChildAt(index));
  			} catch ( NullPointerException e1) {}
  	   	}

        public void treeNodesInserted( TreeModelEvent e) {}
	    public void treeNodesRemoved( TreeModelEvent e) {}
	    public void treeStructureChanged( TreeModelEvent e) {}
   }
   	
   /**
    * Subclass that only forwards to DefaultTreeCellEditor's constructors.
    */
   private class MyDefaultTreeCellEditor extends DefaultTreeCellEditor {

		public MyDefaultTreeCellEditor( JTree tree, DefaultTreeCellRenderer renderer) {
	  	  	super( tree, renderer);
		}

		public MyDefaultTreeCellEditor( JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
	 	 	super( tree, renderer, editor );
		}
    }
  
	private boolean isInvisible( Object value) {
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode)value;
		
		if( treeModel.isMenuItemVisible( node))
			return false;
		else
			return true;
	}
	
	/**
	 * In a single-task tree, any node that is not a single task counts as read-only, as does any
	 * node the model marks read-only.
	 */
	private boolean isReadOnly( Object value) {
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode)value;
		if( ( isSingleTaskTree() && !treeModel.isSingleTask( node)) || treeModel.isMenuItemReadOnly( node))
			return true;
		else
			return false;
	}
	
	//0 means full task, 1 means single task, 2 means no single task on the dialog level of a single task tree
	private int getTaskType( Object value) {
		// Level 3 is a dialog item, which shows the read-only icon (type 2) instead of the
		// single-task one.
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode)value;
		int level = node.getLevel();
		if( isSingleTaskTree() && !treeModel.isSingleTask( node)) {
			if( level == 3)
				return 2;
			else
				return 1;
		} else {
			if( treeModel.isSingleTask( node))
				return 1;
			return 0;
		}
	}
    
    private boolean isDemo( Object value) {
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode)value;
		
		if( treeModel.isDemo( node))
			return true;
		else
			return false;
	}
    
    private boolean isMenuItemActive( Object value) {
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode)value;
		
		if( treeModel.isMenuItemActive( node))
			return true;
		else
			return false;
	}
    
   	private class MyRenderer extends DefaultTreeCellRenderer {
	  
		final ImageIcon invisibleIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/invisible.gif"));
   	   	final ImageIcon readOnlyIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/Readonly.gif"));
   	   	final ImageIcon fullTaskIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/full.gif"));
   	   	final ImageIcon singleTaskIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/single.gif"));
   	   	final ImageIcon blankIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/blank.gif"));
   	   	final ImageIcon demoIcon = new ImageIcon( getClass().getResource( "/obvatia/icons/demo.gif"));
		public MyRenderer() {
		}
			  
		/**
		 * The order of checks matters: in every mode an invisible node (when acceptInvisible is
		 * set) gets a blank, disabled label before any other icon is chosen. After the mode's icon
		 * is set, any leaf whose menu item is inactive is disabled, overriding the
		 * setEnabled(true) above.
		 */
		public Component getTreeCellRendererComponent( JTree tree, Object value,
  						   boolean sel,
  						   boolean expanded,
  						   boolean leaf, int row,
  						   boolean hasFocus) {
			super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus);
			
			if( iconType == ACCESSRIGHTSICON) {
				//show only read-only icon
				setEnabled( true);
				if( acceptInvisible && isInvisible( value)) {
					setIcon( this.blankIcon);
					setEnabled( false);
				} else
					if( leaf && isReadOnly( value))
						setIcon( readOnlyIcon);
					else
						setIcon( blankIcon);
			} else
				if( iconType == DEMOICON) {
					//show only Demo icon
					setEnabled( true);
					if( acceptInvisible && isInvisible( value)) {
						setIcon( this.blankIcon);
						setEnabled( false);
					} else
						if( isDemo( value))
							setIcon( demoIcon);
						else
							setIcon( blankIcon);
				} else {
					//show task icons
					setEnabled( true);
					if( acceptInvisible && isInvisible(value )) {
						setIcon( this.blankIcon);
						setEnabled( false);
					} else {
						// 1 is single task, 2 is a non-single-task item in a single-task tree, and
						// anything else is a full task.
						int taskType = getTaskType( value);
						if( taskType == 1)
							setIcon( singleTaskIcon);
						else
							if( taskType == 2)
								setIcon( readOnlyIcon);
							else 
								setIcon( fullTaskIcon);
							
					}
				}
					
			if( leaf && !isMenuItemActive( value))
				setEnabled( false);
			
			return this;
		}
   	}
   	
   	/**
   	 * Removes from the loaded menu tree every menu item whose dialog code is not in the dialogs
   	 * list, using the iterator so the removal is safe during the walk. Each removed item's
   	 * description, chosen by the tree's language code as in drop, is appended to
   	 * removedDialogsFromTree. Menus or groups with null child lists are skipped.
   	 */
   	private void checkDialogsInTree( ArrayList dialogs) {
		MenuTree menuTree = treeModel.getMenuTree();
		//empty tree
		if( menuTree.getMenus() == null) {
			return;
		}
		Dialogs dialog = null;
		Iterator itm, itmg, itmi;
		itm = menuTree.getMenus().iterator();
		while( itm.hasNext()) {
			Menu m = ( Menu)itm.next();
			if( m.getMenuGroups() == null) {
				continue;
			}
			itmg = m.getMenuGroups().iterator();
			while( itmg.hasNext()) {
				MenuGroup mg = ( MenuGroup)itmg.next();
				if( mg.getMenuItems() == null) {
					continue;
				}
				ArrayList menuItems = mg.getMenuItems();
				itmi = menuItems.iterator();
				while( itmi.hasNext()) {
					MenuItem mi = ( MenuItem)itmi.next();
					dialog = mi.getDialogs();
					if( !existDialogInList( dialog, dialogs)) {
						//not there anymore
						itmi.remove();
						if( menuTree.getLanguageTree().getCode().indexOf( "DE") == 0) {
							if( removedDialogsFromTree == null)
								removedDialogsFromTree = mi.getDialogs().getDescription3();
							else {
								// Counts the names already joined by commas; at 6, 12 and so on
								// the next name starts a new line. Example: after a, b, c, d, e, f
								// the count is 6, so the seventh name is preceded by ",\n".
								int index = new StringTokenizer( removedDialogsFromTree, ",").countTokens();
								if( index % 6 == 0) 
									removedDialogsFromTree += ",\n" + mi.getDialogs().getDescription3();
								else
									removedDialogsFromTree += ", " + mi.getDialogs().getDescription3();
							}
						} else 
							if( menuTree.getLanguageTree().getCode().indexOf( "NL") == 0) {
								if( removedDialogsFromTree == null)
									removedDialogsFromTree = mi.getDialogs().getDescription2();
								else {
									int index = new StringTokenizer( removedDialogsFromTree, ",").countTokens();
									if( index % 6 == 0) 
										removedDialogsFromTree += ",\n" + mi.getDialogs().getDescription2();
									else
										removedDialogsFromTree += ", " + mi.getDialogs().getDescription2();
								}
							} else 
								if( menuTree.getLanguageTree().getCode().indexOf( "FR") == 0) {
									if( removedDialogsFromTree == null)
										removedDialogsFromTree = mi.getDialogs().getDescription4();
									else {
										int index = new StringTokenizer( removedDialogsFromTree, ",").countTokens();
										if( index % 6 == 0) 
											removedDialogsFromTree += ",\n" + mi.getDialogs().getDescription4();
										else
											removedDialogsFromTree += ", " + mi.getDialogs().getDescription4();
									}
								} else 
									if( menuTree.getLanguageTree().getCode().indexOf( "DA") == 0) {
										if( removedDialogsFromTree == null)
											removedDialogsFromTree = mi.getDialogs().getDescription5();
										else {
											int index = new StringTokenizer( removedDialogsFromTree, ",").countTokens();
											if( index % 6 == 0) 
												removedDialogsFromTree += ",\n" + mi.getDialogs().getDescription5();
											else
												removedDialogsFromTree += ", " + mi.getDialogs().getDescription5();
										}
									} else {
										//default
										if( removedDialogsFromTree == null)
											removedDialogsFromTree = mi.getDialogs().getDescription();
										else {
											int index = new StringTokenizer( removedDialogsFromTree, ",").countTokens();
											if( index % 6 == 0) 
												removedDialogsFromTree += ",\n" + mi.getDialogs().getDescription();
											else
												removedDialogsFromTree += ", " + mi.getDialogs().getDescription();
										}
									}
					}
				}
			}
		}
   	}
   	
   	//null returned if desc. language for menu not allowed for current sysuser
   	private Language getDescriptionLanguage( Language lang) {
		// Finds the configured language that stands for lang. For codes starting with EN, DE, NL,
		// FR or DA the first two letters decide, so any configured code with the same prefix
		// matches; other codes must be equal in full. Configured languages are scanned in order
		// and the first match wins.
		if( ABSSettings.getAllConfiguredLanguagesForSysUser() == null || ABSSettings.getAllConfiguredLanguagesForSysUser().size() == 0)
			return null;
		Iterator it = ABSSettings.getAllConfiguredLanguagesForSysUser().iterator();
		Language lan = null;
		while( it.hasNext()) {
			lan = ( Language)it.next();
			if( lan.getCode().indexOf( "EN") == 0) {
				if( lang.getCode().indexOf( "EN") == 0) 
					return lan;
			} else
				if( lan.getCode().indexOf( "DE") == 0) {
					if( lang.getCode().indexOf( "DE") == 0) 
						return lan;
			} else
				if( lan.getCode().indexOf( "NL") == 0) {
					if( lang.getCode().indexOf( "NL") == 0) 
						return lan;
			} 
				else if( lan.getCode().indexOf( "FR") == 0) {
					if( lang.getCode().indexOf( "FR") == 0) 
						return lan;
				} else 
					if( lan.getCode().indexOf( "DA") == 0) {
							if( lang.getCode().indexOf( "DA") == 0) 
								return lan;
						}
			//other languages
			else {
				if( lan.getCode().equals( lang.getCode()))
					return lan;
			}
		}
		return null;
	}
   	
   	/**
   	 * Prepares the loaded menu tree for the given plant: sets the plant ID on each menu and DB
   	 * flag 'I' on menus, groups, items and kept descriptions. A menu, group or item with no
   	 * descriptions is removed. Each description's language is replaced by the matching configured
   	 * language, and descriptions with no match are dropped. It returns false at once if the
   	 * dropped description is in the current menu language, leaving later entries unprocessed.
   	 * Duplicate dialogs within a group are removed before items are checked.
   	 */
   	private boolean checkMenuEntries( long plantID) {
		MenuTree menuTree = treeModel.getMenuTree();
		//empty tree
		if( menuTree.getMenus() == null) {
			return true;
		}
		Iterator itm, itmi, itd1, itd2, itmg, itd3;
		ArrayList descriptions = null;
		DescriptionObject dobj = null;
		Language lang = null;
		itm = menuTree.getMenus().iterator();
		while( itm.hasNext()) {
			Menu m = ( Menu)itm.next();
			m.setPlantID( plantID);
			m.setDbFlag( 'I');
			descriptions = m.getAllDescriptions();
			if( descriptions == null || descriptions.size() <= 0) {
				itm.remove();
				continue;
			}
			itd1 = descriptions.iterator();
			while( itd1.hasNext()) {
				dobj = ( DescriptionObject)itd1.next();
				//remove desc with languages which are not in the language list of the description language for menu
				//e.g. English description deleted from the file description - menu language DE - no EN description available on the server		
				lang = getDescriptionLanguage( dobj.getLanguage());
				if( lang == null) {
					//annulation if available for the current menu language
					if( dobj.getLanguage().getCode().equals( ABSSettings.getCurrentLanguageForMenu().getCode())) 
						return false;
					itd1.remove();
					continue;
				} 
				dobj.setLanguage( lang);
				dobj.setDbFlag( 'I');
			}
			if( m.getMenuGroups() == null) {
				continue;
			}
			itmg = m.getMenuGroups().iterator();
			while( itmg.hasNext()) {
				MenuGroup mg = ( MenuGroup)itmg.next();
				mg.setDbFlag( 'I');
				descriptions = mg.getAllDescriptions();
				if( descriptions == null || descriptions.size() <= 0) {
						itmg.remove();
						continue;
				}
				itd2 = descriptions.iterator();
				while( itd2.hasNext()) {
					dobj = ( DescriptionObject)itd2.next();
					//remove desc with languages which are not in the language list of the description language for menu
					//e.g. English description deleted from the description file - menu language DE - no EN description available on the server		
					lang = getDescriptionLanguage( dobj.getLanguage());
					if( lang == null) {
						//annulation if available for the current menu language
						if( dobj.getLanguage().getCode().equals( ABSSettings.getCurrentLanguageForMenu().getCode())) 
							return false;
						itd2.remove();
						continue;
					} 
					dobj.setLanguage( lang);
					dobj.setDbFlag( 'I');
				}
				if( mg.getMenuItems() == null) {
					continue;
				}
				ArrayList menuItems = mg.getMenuItems();
				//remove double occurrences of the same dialog
				removeMultipleOccurences( menuItems);
				itmi = menuItems.iterator();
				while( itmi.hasNext()) {
					MenuItem mi = ( MenuItem)itmi.next();
					mi.setDbFlag( 'I');
					descriptions = mi.getAllDescriptions();
					if( descriptions == null || descriptions.size() <= 0) {
						itmi.remove();
						continue;
					}
					itd3 = descriptions.iterator();
					while( itd3.hasNext()) {
						dobj = ( DescriptionObject)itd3.next();
						//remove desc with languages which are not in the language list of the description language for menu
						//e.g. English description deleted from the description file - menu language DE - no EN description available on the server		
						lang = getDescriptionLanguage( dobj.getLanguage());
						if( lang == null) {
							//annulation if available for the current menu language
							if( dobj.getLanguage().getCode().equals( ABSSettings.getCurrentLanguageForMenu().getCode())) 
								return false;
							itd3.remove();
							continue;
						}
						dobj.setLanguage( lang);
						dobj.setDbFlag( 'I');
					}
				}
			}
		}
		return true;
	}
   	
   	//same dialog can be found only one or more times on different positions
   	private void removeMultipleOccurences( ArrayList menuItems) {
		// Keeps the first item for each dialog code and removes later ones in place. After a
		// removal, s and k are lowered so the element that slid into position k is checked too.
		// Example: codes A, B, A, A; for i = 0, k = 2 removes an A, the next A moves to index 2
		// and is removed as well, leaving A, B.
		if( menuItems == null || menuItems.size() == 0)
			return;
		MenuItem mi1 = null;
		int s = menuItems.size();
		for( int i = 0; i < s; i++) {
			MenuItem mi = ( MenuItem)menuItems.get( i);
			for( int k = i + 1; k < s; k++) {
				mi1 = ( MenuItem)menuItems.get( k);
				if( mi1.getDialogs().getCode().equals( mi.getDialogs().getCode())) {
					menuItems.remove( k);
					s--;
					k--;
				}
			}
		}
	}

   	/**
   	 * Matches by dialog code only; a null or empty list matches nothing.
   	 */
   	private boolean existDialogInList( Dialogs dialog, ArrayList dialogs) {
		if( dialogs == null || dialogs.size() <= 0) {
			return false;
		}
		Iterator it = dialogs.iterator();
		Dialogs d = null;
		while( it.hasNext()) {
			d = ( Dialogs)it.next();
			if( d.getCode().equals( dialog.getCode()))
				return true;
		}
		return false;
	}
}
