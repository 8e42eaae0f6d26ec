/*
 * Keeps a Swing tree of nodes in step with a MenuTree business object that has three levels under
 * the root: menus, menu groups and menu items. Node depth decides which kind of object a node
 * stands for, and most lookups find the object by matching the text of the node and its ancestors
 * against descriptions in the tree language; a few use the node's child index instead. Removing a
 * node stores the removed object in a saved field so that a following insert can re-add the same
 * object. Inserting a node with an empty label postpones creating the object until the next
 * nodeChanged supplies a name. The node tree is built from the MenuTree by createTreeFromMenuTree
 * or createTreeInCurrentLanguage, and the whole MenuTree can be written to and read back from a
 * file by Java serialization.
 */
package obvatia.swing.tree;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.MenuGroup;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.MenuTree;
import obvatia.bl.customer.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class MenuTreeModel extends DefaultTreeModel
{
	/**
	 * Business tree that every node operation reads and changes; createMenuTreeFromFile replaces
	 * it with the object read from disk.
	 */
	private MenuTree menuTree = null;
	/**
	 * Holds the menu taken out by the last level-1 removeNodeFromParent; a named level-1 insert
	 * re-adds it, and nothing clears it afterwards.
	 */
	private Menu savedMenu = null;
	/**
	 * Holds the group taken out by the last level-2 removal; a named level-2 insert re-adds it
	 * under the menu found from the new parent's text.
	 */
	private MenuGroup savedMenuGroup = null;
	/**
	 * Holds the item taken out by the last level-3 removal; an insert flagged as moved re-adds it,
	 * and getDeletedNodeCode reads its dialog code.
	 */
	private MenuItem savedMenuItem = null;
	/**
	 * False only between an insert of a node with an empty label and the next nodeChanged call,
	 * which then creates the object instead of renaming one; any nodeChanged call, on whichever
	 * node, resets it.
	 */
	private boolean newNodeNamed = true;
	/**
	 * Language used by the description getters and setters, isTreeTranslated and
	 * createTreeInCurrentLanguage; setTreeLanguage sets it together with the MenuTree's own tree
	 * language, which the other methods read.
	 */
	private Language currentLanguage = null;
	/**
	 * Used only to name the untranslated entry in the messages thrown by isTreeTranslated.
	 */
	private Language defaultLanguage = null;
	/**
	 * Set to true by inserts, renames and removals; only setSomethingChanged clears it.
	 */
	private boolean somethingChanged = false;
	/**
	 * List of Language objects; when a new item is created, it gets one extra dialog description
	 * for each of these languages that differs from the tree language.
	 */
	private ArrayList laundryLanguages = null;
	/**
	 * Stays -1 until setPlantID is called; each Menu created in nodeChanged receives this value.
	 */
	private long plantID = -1;

	/**
	 * The root node is labelled with the menu tree's name; no child nodes exist until one of the
	 * createTree methods builds them.
	 */
	public MenuTreeModel(MenuTree menuTree)
	{
		super(new DefaultMutableTreeNode(menuTree.getName()));
		this.menuTree = menuTree;
	}

	/**
	 * The MenuTree created here is named after the root's text and starts empty; children already
	 * under root are not copied into it.
	 */
	public MenuTreeModel(TreeNode root)
	{
		super(root);
		menuTree = new MenuTree(root.toString());
	}

	/**
	 * Same as the root-only constructor, with asksAllowsChildren passed through to
	 * DefaultTreeModel.
	 */
	public MenuTreeModel(TreeNode root, boolean asksAllowsChildren)
	{
		super(root, asksAllowsChildren);
		menuTree = new MenuTree(root.toString());
	}

	public MenuTree getMenuTree()
	{
		return menuTree;
	}

	public boolean isSomethingChanged()
	{
		return somethingChanged;
	}

	public void setSomethingChanged(boolean changed)
	{
		somethingChanged = changed;
	}

	public void setPlantID(long id)
	{
		plantID = id;
	}

	public long getPlantID()
	{
		return plantID;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list are seen by insertNodeInto.
	 */
	public void setAllDefaultLanguages(ArrayList languages)
	{
		laundryLanguages = languages;
	}

	/**
	 * Empties the business tree and has DefaultTreeModel notify listeners from the root; the Swing
	 * child nodes themselves are not detached here.
	 */
	public void clear()
	{
		menuTree.clear();
		reload();
	}

	/**
	 * Overload of the inherited three-argument insert: it inserts the Swing node first, so the
	 * node's depth and ancestors are valid, and then mirrors the insert into menuTree according to
	 * that depth. The inherited three-argument version is not overridden and leaves menuTree
	 * untouched.
	 */
	public void insertNodeInto(MutableTreeNode newChild,
							   MutableTreeNode parent,
							   int index,
							   boolean moved,
							   Dialogs diag)
	{
		super.insertNodeInto(newChild, parent, index);

		// A null or empty label goes to the else branch, so the business object is only made once
		// nodeChanged supplies a name.
		if (newChild.toString() != null && newChild.toString().length() > 0)
		{
			// Depth counts from the root: root 0, menu 1, group 2, item 3.
			int level = ( (DefaultMutableTreeNode) newChild).getLevel();
			int mindex = 0, mgindex = 0;
			// Example: a new item under group "Reports" in menu "Admin" gets mindex from the text
			// "Admin" and then mgindex from "Reports" within that menu.
			if (level == 3)
			{
				mindex = menuTree.getMenuIndex(parent.getParent().toString());
				mgindex = menuTree.getMenuGroupIndex(mindex,
					parent.toString());
				// A new item (not moved) is built from the dialog, labelled with the dialog text
				// that matches the tree language code.
				if (!moved)
				{
					Language lang = menuTree.getLanguageTree();
					MenuItem menuitem = null;
					// Codes are matched by prefix (indexOf equals 0), so "NL-BE" counts as NL; any
					// code that is not NL, DE, FR or DA, including EN, falls to getDescription.
					if (lang.getCode().indexOf("NL") == 0)
					{
						menuitem = new MenuItem(1, diag.getDescription2(),
							menuTree.getLanguageTree(), false, true, null, diag);
					}
					else if (lang.getCode().indexOf("DE") == 0)
					{
						menuitem = new MenuItem(1, diag.getDescription3(),
							menuTree.getLanguageTree(), false, true, null, diag);
					}
					else if (lang.getCode().indexOf("FR") == 0)
					{
						menuitem = new MenuItem(1, diag.getDescription4(),
							menuTree.getLanguageTree(), false, true, null, diag);
					}
					else if (lang.getCode().indexOf("DA") == 0)
					{
						menuitem = new MenuItem(1, diag.getDescription5(),
							menuTree.getLanguageTree(), false, true, null, diag);
					}
					else
					{
						menuitem = new MenuItem(1, diag.getDescription(),
							menuTree.getLanguageTree(), false, true, null, diag);
					}
					// Adds a description flagged 'I' for every other laundry language; a language
					// whose code does not start with EN, NL, DE, FR or DA gets none, and the tree
					// language is skipped because the constructor already received its text.
					if (laundryLanguages != null && laundryLanguages.size() > 0)
					{
						Iterator it = laundryLanguages.iterator();
						Language l = null;
						while (it.hasNext())
						{
							l = (Language) it.next();
							if (!lang.getCode().equals(l.getCode()))
							{
								if (l.getCode().indexOf("EN") == 0)
								{
									menuitem.addDescription(new DescriptionObject(
										'I', l, diag.getDescription()));
								}
								else if (l.getCode().indexOf("NL") == 0)
								{
									menuitem.addDescription(new DescriptionObject(
										'I', l, diag.getDescription2()));
								}
								else if (l.getCode().indexOf("DE") == 0)
								{
									menuitem.addDescription(new DescriptionObject(
										'I', l, diag.getDescription3()));
								}
								else if (l.getCode().indexOf("FR") == 0)
								{
									menuitem.addDescription(new DescriptionObject(
										'I', l, diag.getDescription4()));
								}
								else if (l.getCode().indexOf("DA") == 0)
								{
									menuitem.addDescription(new DescriptionObject(
										'I', l, diag.getDescription5()));
								}
							}
						}
					}
					// The newly built item is passed with true and a re-added moved item with
					// false.
					menuTree.addMenuItem(menuitem, mindex, mgindex, true);
				}
				else
				{
					// Relies on a removeNodeFromParent of the same item just before; otherwise
					// whatever item was removed last, or null, is added.
					menuTree.addMenuItem(savedMenuItem, mindex, mgindex, false);
				}
			}
			else if (level == 2)
			{
				// Re-adds savedMenuGroup whatever the moved argument says, so a named group insert
				// only works as the second half of a move.
				mindex = menuTree.getMenuIndex(parent.toString());
				menuTree.addMenuGroup(savedMenuGroup, mindex, false);
			}
			else if (level == 1)
			{
				// Likewise re-adds savedMenu, the menu from the last level-1 removal.
				menuTree.addMenu(savedMenu, false);
			}
		}
		else
		{
			// an unnamed node is added to the menu tree once it gets renamed
			newNodeNamed = false;
		}

		somethingChanged = true;
	}

	/**
	 * Cuts the label to the tree's maximum length and writes it back to the node before
	 * super.nodeChanged, so listeners see the shortened text. Example: with a maximum of 20 and a
	 * 25-character label, the node keeps the first 20 characters.
	 */
	@Override
	public void nodeChanged(TreeNode node)
	{
		somethingChanged = true;
		int mindex = 0, mgindex = 0;
		DescriptionObject descrObj;
		String s = node.toString();
		int l = menuTree.getMaxLength();
		if (s.length() > l)
		{
			// setUserObject replaces the node's user object with this String, even when the object
			// was previously of another type.
			s = s.substring(0, l);
			((DefaultMutableTreeNode) node).setUserObject(s);
		}
		super.nodeChanged(node);

		int level = ((DefaultMutableTreeNode) node).getLevel();
		// Completes a postponed insert: a new Menu or MenuGroup is created with the new name in
		// the tree language.
		if (!newNodeNamed)
		{
			newNodeNamed = true;
			if (level == 1)
			{
				// The new menu carries the plantID that was set earlier, or -1 if none was set.
				menuTree.addMenu(new Menu(1, s, menuTree.getLanguageTree(),
										  false, 'I', true, plantID), true);
			}
			else if (level == 2)
			{
				mindex = menuTree.getMenuIndex(node.getParent().toString());
				// The group is created with the menu found from the parent's text as its owner and
				// added at that menu's index.
				menuTree.addMenuGroup(new MenuGroup(1, s,
					menuTree.getLanguageTree(),
					menuTree.getMenu(mindex), 'I', true), mindex, true);
			}
			else if (level == 3)
			{
				// No item is created at depth 3; only an item already at this node's child
				// position has its tree-language description renamed.
				mindex = menuTree.getMenuIndex(node.getParent().getParent().
					toString());
				mgindex = menuTree.getMenuGroupIndex(mindex,
					node.getParent().toString());
				// Found by the node's position among its siblings, unlike most other methods here
				// that search by label, so node order must match the group's item order.
				MenuItem mi = menuTree.getMenuItem(mindex, mgindex,
					node.getParent().getIndex(node));
				if (mi != null)
				{
					// The description is removed, changed and added back; its flag, and the item's
					// flag, become 'U' unless they are already 'I', in which case they stay 'I'.
					descrObj = mi.getDescription(menuTree.getLanguageTree());
					mi.removeDescription(descrObj);
					descrObj.setDescription(s);
					if (descrObj.getDbFlag() != 'I')
						descrObj.setDbFlag('U');
					mi.addDescription(descrObj);
					if (mi.getDbFlag() != 'I')
						mi.setDbFlag('U');
				}
			}
		}
		else
		{
			// An ordinary rename: the object at this node's position gets its tree-language
			// description replaced in the same remove-change-add way.
			Menu m = null;
			MenuGroup mg = null;
			MenuItem mi = null;
			if (level == 1)
			{
				// The menu is taken by its position under the root, so root child order must match
				// menuTree's menu list.
				m = menuTree.getMenu(node.getParent().getIndex(node));
				if (m != null)
				{
					descrObj = m.getDescription(menuTree.getLanguageTree());
					m.removeDescription(descrObj);
					descrObj.setDescription(s);
					if (descrObj.getDbFlag() != 'I')
						descrObj.setDbFlag('U');
					m.addDescription(descrObj);
					if (m.getDbFlag() != 'I')
						m.setDbFlag('U');
				}
			}
			else if (level == 2)
			{
				mindex = menuTree.getMenuIndex(node.getParent().toString());
				// The menu is found by the parent's text; the group by this node's position within
				// it.
				mg = menuTree.getMenuGroup(mindex, node.getParent().getIndex(node));
				if (mg != null)
				{
					descrObj = mg.getDescription(menuTree.getLanguageTree());
					mg.removeDescription(descrObj);
					descrObj.setDescription(s);
					if (descrObj.getDbFlag() != 'I')
						descrObj.setDbFlag('U');
					mg.addDescription(descrObj);
					if (mg.getDbFlag() != 'I')
						mg.setDbFlag('U');
				}
			}
			else if (level == 3)
			{
				mindex = menuTree.getMenuIndex(node.getParent().getParent().
					toString());
				mgindex = menuTree.getMenuGroupIndex(mindex,
					node.getParent().toString());
				mi = menuTree.getMenuItem(mindex, mgindex,
					node.getParent().getIndex(node));
				if (mi != null)
				{
					descrObj = mi.getDescription(menuTree.getLanguageTree());
					mi.removeDescription(descrObj);
					descrObj.setDescription(s);
					if (descrObj.getDbFlag() != 'I')
						descrObj.setDbFlag('U');
					mi.addDescription(descrObj);
					if (mi.getDbFlag() != 'I')
						mi.setDbFlag('U');
				}
			}
		}
	}

	/**
	 * Returns a code only when the given level is 4 and a removal has stored an item; every other
	 * call returns null.
	 */
	public String getDeletedNodeCode(int level)
	{
		String code = null;
		if (level == 4)
		{
			if (savedMenuItem != null)
			{
				code = savedMenuItem.getDialogs().getCode();
			}
		}
		return code;
	}

	/**
	 * Finds and removes the business object before the Swing node is detached, because afterwards
	 * getParent is null and getLevel is 0, so the ancestors' text could no longer be read.
	 */
	@Override
	public void removeNodeFromParent(MutableTreeNode node)
	{
		int level = ((DefaultMutableTreeNode) node).getLevel();
		if (level == 3)
		{
			// The lookups match node text against descriptions in the tree language; if a lookup
			// fails, only the Swing node is removed and the saved field keeps its old value or
			// becomes null.
			Menu m = menuTree.getMenu(node.getParent().getParent().toString());
			if (m != null)
			{
				MenuGroup mg = m.getMenuGroup(node.getParent().toString(),
											  menuTree.getLanguageTree());
				if (mg != null)
				{
					// The item is kept in savedMenuItem so a following insert marked as moved can
					// put the same object back.
					savedMenuItem = mg.getMenuItem(node.toString(),
						menuTree.getLanguageTree());
					if (savedMenuItem != null)
					{
						mg.removeMenuItem(savedMenuItem,
										  menuTree.getLanguageTree());
					}
				}
			}
		}
		else if (level == 2)
		{
			Menu m = menuTree.getMenu(node.getParent().toString());
			if (m != null)
			{
				// The group is kept in savedMenuGroup for the next named level-2 insert.
				savedMenuGroup = m.getMenuGroup(node.toString(),
												menuTree.getLanguageTree());
				if (savedMenuGroup != null)
				{
					m.removeMenuGroup(savedMenuGroup,
									  menuTree.getLanguageTree());
				}
			}
		}
		else if (level == 1)
		{
			// The menu is kept in savedMenu for the next named level-1 insert.
			savedMenu = menuTree.getMenu(node.toString());
			if (savedMenu != null)
				menuTree.removeMenu(savedMenu);
		}

		super.removeNodeFromParent(node);

		somethingChanged = true;
	}

	/**
	 * Swaps the sequence numbers of two sibling objects found by their labels, then sorts the
	 * owning list in place with Collections.sort using the elements' own ordering. The level and
	 * the parent are taken from firstNode only. The Swing nodes and somethingChanged are not
	 * touched. Example: sequence numbers 3 and 5 become 5 and 3.
	 */
	public void switchNodesOrder(MutableTreeNode firstNode,
								 MutableTreeNode secondNode)
	{
		MenuGroup mg1 = null, mg2 = null;
		int sequenceNumber;
		int level = ((DefaultMutableTreeNode) firstNode).getLevel();
		if (level == 3)
		{
			int mindex = menuTree.getMenuIndex(firstNode.getParent().getParent().
											   toString());
			int mgindex = menuTree.getMenuGroupIndex(mindex,
				firstNode.getParent().toString());
			MenuItem m1 = menuTree.getMenuItem(mindex, mgindex, firstNode.toString());
			MenuItem m2 = menuTree.getMenuItem(mindex, mgindex, secondNode.toString());
			sequenceNumber = m1.getSequenceNumber();
			m1.setSequenceNumber(m2.getSequenceNumber());
			m2.setSequenceNumber(sequenceNumber);
			Collections.sort(menuTree.getMenuGroup(mindex, mgindex).getMenuItems());
		}
		else if (level == 2)
		{
			int mindex = menuTree.getMenuIndex(firstNode.getParent().toString());
			mg1 = menuTree.getMenuGroup(mindex, firstNode.toString());
			mg2 = menuTree.getMenuGroup(mindex, secondNode.toString());
			sequenceNumber = mg1.getSequenceNumber();
			mg1.setSequenceNumber(mg2.getSequenceNumber());
			mg2.setSequenceNumber(sequenceNumber);
			Collections.sort(menuTree.getMenu(mindex).getMenuGroups());
		}
		else if (level == 1)
		{
			Menu m1 = menuTree.getMenu(firstNode.toString());
			Menu m2 = menuTree.getMenu(secondNode.toString());
			sequenceNumber = m1.getSequenceNumber();
			m1.setSequenceNumber(m2.getSequenceNumber());
			m2.setSequenceNumber(sequenceNumber);
			Collections.sort(menuTree.getMenus());
		}
	}

	/**
	 * Climbs from the node to its menu by reading the text of the ancestor at depth 1; returns
	 * false when the level is not 1 to 3 or no menu matches.
	 */
	public boolean isDefaultMenu(MutableTreeNode node, int level)
	{
		Menu m = null;
		if (level == 1)
		{
			m = menuTree.getMenu(node.toString());
		}
		else if (level == 2)
		{
			m = menuTree.getMenu(node.getParent().toString());
		}
		else if (level == 3)
		{
			m = menuTree.getMenu(node.getParent().getParent().toString());
		}
		if (m == null)
			return false;
		return m.isDefaultMenu();
	}

	/**
	 * Reads the text for currentLanguage, not the tree language, from the item found by its own
	 * label and those of its group and menu; returns null if no item matches.
	 */
	public String getMenuItemDescription(MutableTreeNode node, int langNo)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
		{
			return (mi.getDescription(currentLanguage).getDescription());
		}
		return null;
	}

	/**
	 * Besides returning the description list, changes each 'X' flag in it to 'U'; returns null if
	 * no item matches the node's labels.
	 */
	public ArrayList getMenuItemDescriptions(MutableTreeNode node)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
		{
			ArrayList descr = mi.getAllDescriptions();
			if (descr != null && descr.size() > 0)
			{
				Iterator it = descr.iterator();
				DescriptionObject dobj = null;
				while (it.hasNext())
				{
					dobj = (DescriptionObject) it.next();
					if (dobj.getDbFlag() == 'X')
					{
						dobj.setDbFlag('U');
					}
				}
			}
			return descr;
		}
		return null;
	}

	/**
	 * Locates the item by menu label, group label and item label, in that order; null if any of
	 * them does not match.
	 */
	public MenuItem getMenuItem(MutableTreeNode node)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		return mi;
	}

	/**
	 * Adds a new description flagged 'I' in currentLanguage; no flag on the item itself is changed
	 * here.
	 */
	public void setMenuItemDescription(MutableTreeNode node, int langNo,
									   String descr)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
		{
			mi.addDescription(new DescriptionObject('I', currentLanguage, descr));
		}
	}

	/**
	 * Adds the item's currentLanguage description to the caller's collection, which is therefore
	 * modified, and then hands that collection to the item as its full description set.
	 */
	public void setMenuItemDescriptions(MutableTreeNode node,
		Collection descriptions)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
		{
			descriptions.add(mi.getDescription(currentLanguage));
			mi.setAllDescriptions(descriptions);
		}
	}

	/**
	 * Replaces the item's dialog; nothing happens if no item matches the node's labels.
	 */
	public void setMenuItemDialog(MutableTreeNode node, Language lang,	Dialogs diag)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex,
			node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
		{
			mi.setDialogs(diag);
		}
	}

	/**
	 * Finds the item by child position, not by label, and marks its dialog inactive rather than
	 * the item.
	 */
	public void setMenuItemToInactive(MutableTreeNode node)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex,
											 node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex,
								  node.getParent().getIndex(node));
		if (mi != null)
		{
			mi.getDialogs().setActive(false);
		}
	}

	/**
	 * True when the matched item's dialog is inactive; false when the dialog is active or no item
	 * matches.
	 */
	public boolean shouldRemoveInactiveMenuItem(MutableTreeNode node)
	{
		MenuItem mi;
		int mindex, mgindex;

		mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
		mgindex = menuTree.getMenuGroupIndex(mindex, node.getParent().toString());
		mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
		if (mi != null)
			return(!mi.getDialogs().isActive());

		return false;
	}

	/**
	 * Menu-group counterpart of getMenuItemDescription: the group is found by its label within the
	 * parent menu, and the text is read in currentLanguage.
	 */
	public String getMenuGroupDescription(MutableTreeNode node, int langNo)
	{
		MenuGroup mg;
		int mindex;

		mindex = menuTree.getMenuIndex(node.getParent().toString());
		mg = menuTree.getMenuGroup(mindex, node.toString());
		if (mg != null)
		{
			return (mg.getDescription(currentLanguage).getDescription());
		}
		return null;
	}

	/**
	 * Like getMenuItemDescriptions, turns every 'X' flag in the group's list into 'U' before
	 * returning it.
	 */
	public ArrayList getMenuGroupDescriptions(MutableTreeNode node)
	{
		MenuGroup mg;
		int mindex;

		mindex = menuTree.getMenuIndex(node.getParent().toString());
		mg = menuTree.getMenuGroup(mindex, node.toString());
		if (mg != null)
		{
			ArrayList descr = mg.getAllDescriptions();
			if (descr != null && descr.size() > 0)
			{
				Iterator it = descr.iterator();
				DescriptionObject dobj = null;
				while (it.hasNext())
				{
					dobj = (DescriptionObject) it.next();
					if (dobj.getDbFlag() == 'X')
					{
						dobj.setDbFlag('U');
					}
				}
			}
			return descr;
		}
		return null;
	}

	public MenuGroup getMenuGroup(MutableTreeNode node)
	{
		MenuGroup mg;
		int mindex;

		mindex = menuTree.getMenuIndex(node.getParent().toString());
		mg = menuTree.getMenuGroup(mindex, node.toString());
		return mg;
	}

	/**
	 * Adds a description flagged 'I' in currentLanguage to the group found by label.
	 */
	public void setMenuGroupDescription(MutableTreeNode node, int langNo,
										String descr)
	{
		MenuGroup mg;
		int mindex;

		mindex = menuTree.getMenuIndex(node.getParent().toString());
		mg = menuTree.getMenuGroup(mindex, node.toString());
		if (mg != null)
		{
			mg.addDescription(new DescriptionObject('I', currentLanguage, descr));
		}
	}

	/**
	 * Same as setMenuItemDescriptions for a group: the caller's collection gains the
	 * currentLanguage entry and becomes the group's set.
	 */
	public void setMenuGroupDescriptions(MutableTreeNode node,
		Collection descriptions)
	{
		MenuGroup mg;
		int mindex;

		mindex = menuTree.getMenuIndex(node.getParent().toString());
		mg = menuTree.getMenuGroup(mindex, node.toString());
		if (mg != null)
		{
			descriptions.add(mg.getDescription(currentLanguage));
			mg.setAllDescriptions(descriptions);
		}
	}

	/**
	 * Menu found by the node's label alone; the text is read in currentLanguage.
	 */
	public String getMenuDescription(MutableTreeNode node, int langNo)
	{
		Menu m;

		m = menuTree.getMenu(node.toString());
		if (m != null)
		{
			return (m.getDescription(currentLanguage).getDescription());
		}
		return null;
	}

	/**
	 * Same 'X' to 'U' change as for items and groups, applied to a menu's descriptions.
	 */
	public ArrayList getMenuDescriptions(MutableTreeNode node)
	{
		Menu m;

		m = menuTree.getMenu(node.toString());
		if (m != null)
		{
			ArrayList descr = m.getAllDescriptions();
			if (descr != null && descr.size() > 0)
			{
				Iterator it = descr.iterator();
				DescriptionObject dobj = null;
				while (it.hasNext())
				{
					dobj = (DescriptionObject) it.next();
					if (dobj.getDbFlag() == 'X')
					{
						dobj.setDbFlag('U');
					}
				}
			}
			return descr;
		}
		return null;
	}


	public Menu getMenu(MutableTreeNode node)
	{
		return menuTree.getMenu(node.toString());
	}

	public void setMenuDescription(MutableTreeNode node, int langNo, String descr)
	{
		Menu m;

		m = menuTree.getMenu(node.toString());
		if (m != null)
		{
			m.addDescription(new DescriptionObject('I', currentLanguage, descr));
		}
	}

	/**
	 * The current-language description is appended to the caller's collection, which then becomes
	 * the menu's full set.
	 */
	public void setMenuDescriptions(MutableTreeNode node,
									Collection descriptions)
	{
		Menu m;

		m = menuTree.getMenu(node.toString());
		if (m != null)
		{
			descriptions.add(m.getDescription(currentLanguage));
			m.setAllDescriptions(descriptions);
		}
	}

	/**
	 * Only depth-3 nodes can be inactive; a null node, any other depth or an unmatched item counts
	 * as active.
	 */
	public boolean isMenuItemActive(MutableTreeNode node)
	{
		if (node == null)
			return true;
		int level = ((DefaultMutableTreeNode) node).getLevel();

		MenuItem mi;
		int mindex, mgindex;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
				return(mi.isActive());
			return true;
		}
		return true;
	}


	/**
	 * Depths 1 to 3 ask the matched object, or give false if none matches. Any other depth, such
	 * as the root, gives true only when every visible menu answers isSingleTask(true). Hidden
	 * menus are ignored, and no menus at all gives true.
	 */
	public boolean isSingleTask(MutableTreeNode node)
	{
		if (node == null)
			return true;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;
		MenuGroup mg;
		Menu m;
		ArrayList menus;
		Iterator it;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
				return(mi.isSingleTask());
			return false;
		}
		else if (level == 2)
		{
			mindex = menuTree.getMenuIndex(node.getParent().toString());
			mg = menuTree.getMenuGroup(mindex, node.toString());
			if (mg != null)
				return(mg.isSingleTask(false));
			return false;
		}
		else if (level == 1)
		{
			m = menuTree.getMenu(node.toString());
			if (m != null)
				return(m.isSingleTask(false));
			return false;
		}

		menus = menuTree.getMenus();
		if (menus != null && menus.size() > 0)
		{
			it = menus.iterator();
			while (it.hasNext())
			{
				m = (Menu) it.next();
				if (m.isVisible())
				{
					if (!m.isSingleTask(true))
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only a matched depth-3 item can report demo, through its dialog; a null node gives true, and
	 * any other case gives false.
	 */
	public boolean isDemo(MutableTreeNode node)
	{
		if (node == null)
			return true;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
				return(mi.getDialogs().isDemo());
			return false;
		}

		return false;
	}

	/**
	 * An item or group is reported hidden when its menu is hidden, before its own flag is read;
	 * the group's flag is not checked for items. A null node gives false, the root or deeper
	 * levels give true.
	 */
	public boolean isMenuItemVisible(MutableTreeNode node)
	{
		if (node == null)
			return false;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;
		MenuGroup mg;
		Menu m;

		if (level == 3)
		{
			m = menuTree.getMenu(node.getParent().getParent().toString());
			if (!m.isVisible())
				return false;
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
				return(mi.isVisible());
			return false;
		}
		else if (level == 2)
		{
			m = menuTree.getMenu(node.getParent().toString());
			if (!m.isVisible())
				return false;
			mindex = menuTree.getMenuIndex(node.getParent().toString());
			mg = menuTree.getMenuGroup(mindex, node.toString());
			if (mg != null)
				return(mg.isVisible());
			return false;
		}
		else if (level == 1)
		{
			m = menuTree.getMenu(node.toString());
			if (m != null)
				return(m.isVisible());
			return false;
		}


		return true;
	}

	/**
	 * Only items carry a read-only flag; every other node, null or unmatched node gives false.
	 */
	public boolean isMenuItemReadOnly(MutableTreeNode node)
	{
		if (node == null)
			return false;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
				return(mi.isReadOnly());
			return false;
		}

		return false;
	}

	/**
	 * Only depth-3 nodes are changed; other depths and null are ignored.
	 */
	public void setReadOnlyAttribute(MutableTreeNode node, boolean readOnly)
	{
		if (node == null)
			return;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
			{
				mi.setReadOnly(readOnly);
			}
			return;
		}
		return;
	}

	/**
	 * For groups and menus, checkMenuGroupItems or checkMenus is called only when visibility
	 * actually changes, and before the new flag is set, so they still see the old value; items are
	 * just set.
	 */
	public void setVisibleAttribute(MutableTreeNode node, boolean visible)
	{
		if (node == null)
			return;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		int mindex, mgindex;
		MenuItem mi;
		MenuGroup mg;
		Menu m;

		if (level == 3)
		{
			mindex = menuTree.getMenuIndex(node.getParent().getParent().
										   toString());
			mgindex = menuTree.getMenuGroupIndex(mindex,
				node.getParent().toString());
			mi = menuTree.getMenuItem(mindex, mgindex, node.toString());
			if (mi != null)
			{
				mi.setVisible(visible);
			}
		}
		else if (level == 2)
		{
			mindex = menuTree.getMenuIndex(node.getParent().toString());
			mg = menuTree.getMenuGroup(mindex, node.toString());
			if (mg != null)
			{
				if (mg.isVisible() != visible)
				{
					menuTree.checkMenuGroupItems(mg, visible);
				}
				mg.setVisible(visible);
			}
		}
		else if (level == 1)
		{
			m = menuTree.getMenu(node.toString());
			if (m != null)
			{
				if (m.isVisible() != visible)
				{
					menuTree.checkMenus(m, visible);
				}
				m.setVisible(visible);
			}
		}
	}

	/**
	 * Only menus at depth 1 are affected; setting true first calls uncheckMenus on the whole tree,
	 * while setting false changes only this menu.
	 */
	public void setDefaultMenuAttribute(MutableTreeNode node, boolean defaultMenu)
	{
		if (node == null)
			return;
		int level = ( (DefaultMutableTreeNode) node).getLevel();
		Menu m;

		if (level == 1)
		{
			m = menuTree.getMenu(node.toString());
			if (m != null)
			{
				if (defaultMenu)
				{
					menuTree.uncheckMenus();
				}
				m.setDefaultMenu(defaultMenu);
			}
			return;
		}

		return;
	}

	/**
	 * Merges a list of user menus onto menuTree by equals. Each matched menu becomes visible and
	 * becomes default if the user's menu is default; it is never made non-default here. Matched
	 * groups take the user's visibility, and matched items take visibility and read-only. Entries
	 * on either side without a match are left unchanged.
	 */
	public void addUserRightsToMenuTree(ArrayList userRights)
	{
		if (userRights == null || userRights.size() <= 0)
			return;

		ArrayList menus = menuTree.getMenus();
		if (menus == null || menus.size() <= 0)
			return;

		Iterator itu = userRights.iterator();
		Menu mu = null, mt = null;
		MenuGroup mg = null, mgu = null;
		MenuItem mi = null, miu = null;
		ArrayList menuItems = null, userMenuItems = null,
			menuGroups = null, userMenuGroups = null;
		Iterator it, itmi, itmgu, itmiu, itmg;

		while (itu.hasNext())
		{
			mu = (Menu) itu.next();
			it = menus.iterator();
			while (it.hasNext())
			{
				mt = (Menu) it.next();
				// Only the first equal menu in the tree is updated; the break below ends the
				// search.
				if (mt.equals(mu))
				{
					if (mu.isDefaultMenu())
					{
						mt.setDefaultMenu(true);
					}
					mt.setVisible(true);
					menuGroups = mt.getMenuGroups();
					userMenuGroups = mu.getMenuGroups();
					if (userMenuGroups != null && userMenuGroups.size() > 0)
					{
						itmgu = userMenuGroups.iterator();
						while (itmgu.hasNext())
						{
							mgu = (MenuGroup) itmgu.next();
							if (menuGroups != null && menuGroups.size() > 0)
							{
								itmg = menuGroups.iterator();
								while (itmg.hasNext())
								{
									mg = (MenuGroup) itmg.next();
									if (mg.equals(mgu))
									{
										mg.setVisible(mgu.isVisible());
										menuItems = mg.getMenuItems();
										userMenuItems = mgu.getMenuItems();
										if (userMenuItems != null &&
											userMenuItems.size() > 0)
										{
											itmiu = userMenuItems.iterator();
											while (itmiu.hasNext())
											{
												miu = (MenuItem) itmiu.next();
												if (menuItems != null &&
													menuItems.size() > 0)
												{
													itmi = menuItems.iterator();
													while (itmi.hasNext())
													{
														mi = (MenuItem) itmi.next();
														// The first equal item takes the user's flags, then
														// the break stops scanning the group.
														if (mi.equals(miu))
														{
															mi.setVisible(
																miu.isVisible());
															mi.setReadOnly(
																miu.isReadOnly());
															break;
														}
													}
												}
											}
										}
										// Only the first equal group is used for each user group.
										break;
									}
								}
							}
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Prints the whole hierarchy for debugging: menu, group and item lines go to standard output
	 * and descriptions to standard error, so on a shared console the two can appear out of order.
	 */
	public void printTree()
	{
		Menu m = null;
		MenuGroup mg = null;
		MenuItem mi = null;
		ArrayList ma = null;
		Iterator it = null;
		DescriptionObject descrObj = null;

		for (int i = 0; i < menuTree.getMenus().size(); i++)
		{
			m = menuTree.getMenu(i);
			System.out.println("Menu [" + i + "]" + " " + m.getSequenceNumber() +
				" dbFlag " + m.getDbFlag() + " " + m.isDefaultMenu());
			ma = m.getAllDescriptions();
			it = ma.iterator();
			while (it.hasNext())
			{
				descrObj = (DescriptionObject) it.next();
				System.err.println("          L " + descrObj.getLanguage().getID() +
								   "/" + descrObj.getLanguage().getCode() +
								   " Flag " + descrObj.getDbFlag() +
								   " D " + descrObj.getDescription());
			}
			for (int j = 0; j < m.getMenuGroups().size(); j++)
			{
				mg = m.getMenuGroup(j);
				System.out.println("-MenuGroup [" + j + "]" + " " +
								   mg.getSequenceNumber() + " dbflag " +
								   mg.getDbFlag());
				ma = mg.getAllDescriptions();
				it = ma.iterator();
				while (it.hasNext())
				{
					descrObj = (DescriptionObject) it.next();
					System.err.println("               L " + descrObj.getLanguage().getID() +
									   "/" + descrObj.getLanguage().getCode() +
									   " Flag " + descrObj.getDbFlag() +
									   " D " + descrObj.getDescription());
				}
				for (int k = 0; k < mg.getMenuItems().size(); k++)
				{
					mi = mg.getMenuItem(k);
					System.out.println("--MenuItem [" + k + "]" + " " +
							   mi.getSequenceNumber() + "dbFlag " +
							   mi.getDbFlag() + " R " + mi.isReadOnly() +
							   " V " + mi.isVisible() + " diag " +
							   mi.getDialogs().toString());
					ma = mi.getAllDescriptions();
					it = ma.iterator();
					while (it.hasNext())
					{
						descrObj = (DescriptionObject) it.next();
						System.err.println("               L " + descrObj.getLanguage().getID() +
										   "/" + descrObj.getLanguage().getCode() +
										   " Flag " + descrObj.getDbFlag() +
										   " D " + descrObj.getDescription());
					}
				}
			}
		}

	}

	/**
	 * Builds a description in the tree language flagged 'I'; used when the tree has to supply a
	 * missing label.
	 */
	private DescriptionObject createDescriptionObject(String description)
	{
		DescriptionObject descrObj = new DescriptionObject();
		descrObj.setLanguage(menuTree.getLanguageTree());
		descrObj.setDescription(description);
		descrObj.setDbFlag('I');
		return descrObj;
	}

	/**
	 * Builds Swing nodes from menuTree under the given root with the inherited three-argument
	 * insert, so menuTree gets no duplicates and saved fields are not used. A menu or group with
	 * no tree-language description gets a generated one if its child list is not null, and is
	 * removed otherwise. An item without a dialog text for the tree language is removed, so this
	 * method can shrink menuTree.
	 */
	public void createTreeFromMenuTree(MutableTreeNode root)
	{
		setRoot(root);
		if (menuTree.getMenus() == null)
			return;
		Menu m = null;
		MenuGroup mg = null;
		MenuItem mi = null;
		DescriptionObject descrObj = null;
		DefaultMutableTreeNode m1, m2, m3;

		// Counters run over the whole tree. Example: if the first and third menus lack
		// descriptions they become "Menu 1" and "Menu 2", and group numbers keep rising from one
		// menu to the next.
		int counterMenu = 1, counterMenuGroup = 1;

		for (int i = 0; i < menuTree.getMenus().size(); i++)
		{
			m = menuTree.getMenu(i);
			descrObj = m.getDescription(menuTree.getLanguageTree());
			if (descrObj == null && m.getMenuGroups() != null)
			{
				descrObj = createDescriptionObject("Menu " + counterMenu++);
				m.addDescription(descrObj);
			}
			if (descrObj != null)
			{
				m1 = new DefaultMutableTreeNode(descrObj.getDescription());
				// Inherited DefaultTreeModel insert, not this class's five-argument version.
				insertNodeInto(m1, root, i);
				if (m.getMenuGroups() != null)
				{
					for (int j = 0; j < m.getMenuGroups().size(); j++)
					{
						mg = menuTree.getMenuGroup(i, j);
						descrObj = mg.getDescription(menuTree.getLanguageTree());
						if (descrObj == null && mg.getMenuItems() != null)
						{
							descrObj = createDescriptionObject("Menu Group " +
								counterMenuGroup++);
							mg.addDescription(descrObj);
						}
						if (descrObj != null)
						{
							m2 = new DefaultMutableTreeNode(descrObj.getDescription());
							insertNodeInto(m2, m1, j);
							if (mg.getMenuItems() != null)
							{
								for (int k = 0; k < mg.getMenuItems().size(); k++)
								{
									mi = menuTree.getMenuItem(i, j, k);
									// Same code-to-text mapping as insertNodeInto: DE uses
									// getDescription3, NL uses getDescription2, EN uses
									// getDescription, FR uses getDescription4 and DA uses
									// getDescription5.
									if (menuTree.getLanguageTree().getCode().
										indexOf("DE") == 0)
									{
										if (mi.getDialogs().getDescription3() != null)
										{
											m3 = new DefaultMutableTreeNode(
											mi.getDialogs().getDescription3());
											if (mi.getDescription(
												menuTree.getLanguageTree()) == null)
											{
												descrObj = createDescriptionObject(mi.getDialogs().getDescription3());
												mi.addDescription(descrObj);
											}
										}
										else
										{
											// After removing item k, the counter steps back so the
											// item that moved into position k is visited next, and
											// node positions stay equal to item positions.
											menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
											k--;
											m3 = null;
										}
									}
									else if (menuTree.getLanguageTree().getCode().
											 indexOf("NL") == 0)
									{
										if (mi.getDialogs().getDescription2() != null)
										{
											m3 = new DefaultMutableTreeNode(
											mi.getDialogs().getDescription2());
											if (mi.getDescription(
												menuTree.getLanguageTree()) == null)
											{
												descrObj = createDescriptionObject(mi.getDialogs().getDescription2());
												mi.addDescription(descrObj);
											}
										}
										else
										{
											menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
											k--;
											m3 = null;
										}
									}
									else if (menuTree.getLanguageTree().getCode().
											 indexOf("EN") == 0)
									{
										if (mi.getDialogs().getDescription() != null)
										{
											m3 = new DefaultMutableTreeNode(
											mi.getDialogs().getDescription());
											if (mi.getDescription(
												menuTree.getLanguageTree()) == null)
											{
												descrObj = createDescriptionObject(mi.getDialogs().getDescription());
												mi.addDescription(descrObj);
											}
										}
										else
										{
											menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
											k--;
											m3 = null;
										}
									}
									else if (menuTree.getLanguageTree().getCode().
											 indexOf("FR") == 0)
									{
										if (mi.getDialogs().getDescription4() != null)
										{
											m3 = new DefaultMutableTreeNode(
											mi.getDialogs().getDescription4());
											if (mi.getDescription(
												menuTree.getLanguageTree()) == null)
											{
												descrObj = createDescriptionObject(mi.getDialogs().getDescription4());
												mi.addDescription(descrObj);
											}
										}
										else
										{
											menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
											k--;
											m3 = null;
										}
									}
									else if (menuTree.getLanguageTree().getCode().
											 indexOf("DA") == 0)
									{
										if (mi.getDialogs().getDescription5() != null)
										{
											m3 = new DefaultMutableTreeNode(
											mi.getDialogs().getDescription5());
											if (mi.getDescription(
												menuTree.getLanguageTree()) == null)
											{
												descrObj = createDescriptionObject(mi.getDialogs().getDescription5());
												mi.addDescription(descrObj);
											}
										}
										else
										{
											menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
											k--;
											m3 = null;
										}
									}
									else if (mi.getDescription(menuTree.getLanguageTree()) != null)
									{
										m3 = new DefaultMutableTreeNode(
											mi.getDescription(menuTree.getLanguageTree()));
									}
									else if (mi.getDialogs().getDescription() != null)
									{
										m3 = new DefaultMutableTreeNode(
										mi.getDialogs().getDescription());
										if (mi.getDescription(
											menuTree.getLanguageTree()) == null)
										{
											descrObj = createDescriptionObject(mi.getDialogs().getDescription());
											mi.addDescription(descrObj);
										}
									}
									else
									{
										m3 = null;
										menuTree.getMenu(i).getMenuGroup(j).removeMenuItem(k);
										k--;
									}
									if (m3 != null && m2 != null)
									{
										// k is the item's position after any removals, so the node
										// lands at the same index as its item.
										insertNodeInto(m3, m2, k);
									}
								}
							}
						}
						else
						{
							// A group without a tree-language description whose item list is null
							// is removed, and the counter steps back as for items.
							menuTree.getMenu(i).removeMenuGroup(j);
							j--;
						}
					}
				}
			}
			else
			{
				// A menu without a tree-language description and with a null group list is
				// removed.
				menuTree.removeMenu(i);
				i--;
			}
		}
	}

	/**
	 * Walks every menu, group and item in order and throws at the first one lacking a
	 * currentLanguage description, naming it by its defaultLanguage text; the only value it ever
	 * returns is true.
	 */
	public boolean isTreeTranslated() throws Exception
	{
		if (menuTree.getMenus() == null)
			return true;
		Menu m = null;
		MenuGroup mg = null;
		MenuItem mi = null;
		DescriptionObject descrObj = null;

		for (int i = 0; i < menuTree.getMenus().size(); i++)
		{
			m = menuTree.getMenu(i);
			descrObj = m.getDescription(currentLanguage);
			if (descrObj == null)
			{
				throw new Exception("Menu " + m.getDescription(defaultLanguage).getDescription() + " not translated!");
			}
			if (m.getMenuGroups() != null)
			{
				for (int j = 0; j < m.getMenuGroups().size(); j++)
				{
					mg = menuTree.getMenuGroup(i, j);
					descrObj = mg.getDescription(currentLanguage);
					if (descrObj == null)
					{
						throw new Exception("Menu group " + mg.getDescription(defaultLanguage).getDescription() + " not translated!");
					}
					if (mg.getMenuItems() != null)
					{
						for (int k = 0; k < mg.getMenuItems().size(); k++)
						{
							mi = menuTree.getMenuItem(i, j, k);
							descrObj = mi.getDescription(currentLanguage);
							if (descrObj == null)
							{
								throw new Exception("Menu item " + mi.getDescription(defaultLanguage).getDescription() + " not translated!");
							}
						}
					}
				}
			}
		}
		return true;
	}


	/**
	 * Builds one node per menu, group and item in currentLanguage, with an empty label where a
	 * translation is missing; unlike createTreeFromMenuTree it neither adds descriptions nor
	 * removes entries. The inherited insert is used, so newNodeNamed is not changed by the empty
	 * labels.
	 */
	public void createTreeInCurrentLanguage(MutableTreeNode root)
	{
		setRoot(root);
		if (menuTree.getMenus() == null)
			return;
		Menu m = null;
		MenuGroup mg = null;
		MenuItem mi = null;
		DescriptionObject descrObj = null;
		String description = null;
		DefaultMutableTreeNode m1, m2, m3;

		for (int i = 0; i < menuTree.getMenus().size(); i++)
		{
			m = menuTree.getMenu(i);
			descrObj = m.getDescription(currentLanguage);
			if (descrObj == null)
			{
				description = "";
			}
			else
			{
				description = descrObj.getDescription();
			}
			m1 = new DefaultMutableTreeNode(description);
			insertNodeInto(m1, root, i);
			if (m.getMenuGroups() != null)
			{
				for (int j = 0; j < m.getMenuGroups().size(); j++)
				{
					mg = menuTree.getMenuGroup(i, j);
					descrObj = mg.getDescription(currentLanguage);
					if (descrObj == null)
					{
						description = "";
					}
					else
					{
						description = descrObj.getDescription();
					}
					m2 = new DefaultMutableTreeNode(description);
					insertNodeInto(m2, m1, j);
					if (mg.getMenuItems() == null)
						continue;
					for (int k = 0; k < mg.getMenuItems().size(); k++)
					{
						mi = menuTree.getMenuItem(i, j, k);
						descrObj = mi.getDescription(currentLanguage);
						if (descrObj == null)
						{
							description = "";
						}
						else
						{
							description = descrObj.getDescription();
						}
						m3 = new DefaultMutableTreeNode(description);
						insertNodeInto(m3, m2, k);
					}
				}
			}
		}
	}

	/**
	 * A null file name falls back to "test.menu", relative to the working directory;
	 * ObjectOutputStream requires MenuTree and everything it references to be serializable,
	 * otherwise writeObject throws.
	 */
	public void saveMenuTreeInFile(String fileName)
		throws FileNotFoundException, IOException, InvalidClassException
	{
		if (fileName == null)
			fileName = "test.menu";
		// Both streams are closed in every case; a failed write, flush or close reaches the caller.
		try (FileOutputStream fOut = new FileOutputStream(fileName);
			 ObjectOutput out = new ObjectOutputStream(fOut))
		{
			out.writeObject(menuTree);
			out.flush();
		}
	}

	public void createMenuTreeFromFile(File f) throws FileNotFoundException,
	IOException, ClassNotFoundException
	{
		// The current menu tree is replaced only once the file was read; the streams are closed
		// in every case.
		try (FileInputStream fIn = new FileInputStream(f);
			 ObjectInputStream in = new ObjectInputStream(fIn))
		{
			// If the file holds another type, the cast throws ClassCastException and menuTree is
			// left as it was.
			MenuTree loaded = (MenuTree) in.readObject();
			// Clears the old MenuTree object before dropping it, which also empties it for anyone
			// else holding a reference.
			menuTree.clear();
			menuTree = loaded;
		}
		// Copies the loaded tree's own language into currentLanguage; the Swing nodes are not
		// rebuilt here.
		setTreeLanguage(menuTree.getLanguageTree());
	}

	/**
	 * Returns currentLanguage, which differs from menuTree's language only if the two were set
	 * separately.
	 */
	public Language getTreeLanguage()
	{
		return currentLanguage;
	}

	public void setDefaultLanguage(Language lang)
	{
		defaultLanguage = lang;
	}

	/**
	 * Sets both the model's currentLanguage and the MenuTree's tree language, so lookups by node
	 * text and the description getters use the same language.
	 */
	public void setTreeLanguage(Language lang)
	{
		currentLanguage = lang;
		menuTree.setTreeLanguage(lang);
	}
}
