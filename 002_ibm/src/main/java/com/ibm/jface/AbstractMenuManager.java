package com.ibm.jface;

import com.ibm.itp.common.Assert;

/**
 * Base class for menu managers. Item ids must not contain the
 * path separator; paths of ids are used to locate nested menus.
 */
public abstract class AbstractMenuManager extends ContributionManager	{

	/**
	 * Static, so one memento is shared by every menu manager, and only one may be held at a time.
	 */
	private static ContributionMemento fgContributionMemento;

	/**
	 * Path lookups split ids on this, so no item id may contain it.
	 */
	public static final String SEPARATOR = "/";
	public static final char SEPARATOR_CHAR = '/';

	public void add(IAction action) {
		add(new ActionContributionItem(action));
	}

	/**
	 * Adds an item to this menu manager.
	 * The item's id must not contain the separator.
	 *
	 * @param contribution the contribution item 
	 */
	// This method overrides super in order to assert that the contribution doesn't have a slash in the id.
	public void add(IContributionItem contribution) {
		// A null id skips the check. The overloads taking a String id call indexOf on it, so a
		// null id there throws NullPointerException.
		if (contribution.getID() != null)
			Assert.isTrue(contribution.getID().indexOf(SEPARATOR) == -1);
		super.add(contribution);
	}

	/**
	 * Adds a sub-menu to this menu manager, wrapped in a <code>MenuData</code>.
	 *
	 * @param menuManager the MenuManager to add
	 */
	public void add(MenuManager menuManager) {
		// Wrapping makes the sub-menu findable by id and lets path lookups descend into it.
		MenuData menuData = new MenuData(menuManager);
		add(menuData);
	}

	/**
	 * Adds an action to this menu manager under the given id.
	 *
	 * @param id  the id of the item; must not be <code>null</code> and
	 *   must not contain the separator. 
	 * @param action the action to add
	 */
	public void add(String id, IAction action) {
		// The id is checked before the contribution item is built, so a rejected id adds nothing.
		Assert.isTrue(id.indexOf(SEPARATOR) == -1);
		add(new ActionContributionItem(id, action));
	}

	/**
	 * Adds a sub-menu to this menu manager.
	 *
	 * @param id  The ID of the MenuData; must not be <code>null</code>.
	 * @param menuManager the MenuManager to add
	 */
	public void add(String id, MenuManager menuManager) {
		Assert.isTrue(id.indexOf(SEPARATOR) == -1);
		MenuData menuData = new MenuData(id, menuManager);
		add(menuData);
	}

	/**
	 * Appends an action to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param action the action to be added
	 */
	public boolean appendToGroup(String groupName, IAction action) {
		return appendToGroup(groupName, new ActionContributionItem(action));
	}

	/**
	 * Appends an item to the specified group.
	 * The item's id must not contain the separator.
	 *
	 * @param groupName the name of the group to insert into
	 * @param item the item to be added
	 */
	// This method overrides super in order to assert that the contribution doesn't have a slash in the id.
	public boolean appendToGroup(String groupName, IContributionItem item) {
		if (item.getID() != null)
			Assert.isTrue(item.getID().indexOf(SEPARATOR) == -1);
		return super.appendToGroup(groupName, item);
	}

	/**
	 * Appends a sub-menu to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param menuManager the MenuManager to add
	 * @return true if the menu was added.
	 */
	public boolean appendToGroup(String groupName, MenuManager menuManager) {
		MenuData menuData = new MenuData(menuManager);
		return appendToGroup(groupName, menuData);
	}

	/**
	 * Appends an action to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param id the identifier for the item
	 * @param action the action to add
	 * @return true if the action was added.
	 */
	public boolean appendToGroup(String groupName, String id, IAction action) {
		return appendToGroup(groupName, new ActionContributionItem(id, action));
	}

	/**
	 * Appends a sub-menu to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param ID the identifer for the menu
	 * @param menuManager the MenuManager to add
	 * @return true if the menu was added.
	 */
	public boolean appendToGroup(String groupName, String ID, MenuManager menuManager) {
		MenuData menuData = new MenuData(ID, menuManager);
		return appendToGroup(groupName, menuData);
	}

	/**
	 * Creates the memento shared by all menu managers.
	 * Subclasses may override.
	 */
	protected void createContributionMemento() {
		// The shared memento is not reentrant; it must be released before a new one is created.
		Assert.isTrue(fgContributionMemento == null);
		fgContributionMemento = new ContributionManager.SimpleContributionMemento(); 
	}

	/**
	 * Finds an item by the given ID.
	 *
	 * @param ID item id
	 * @return the item or null if not found
	 */
	public IContributionItem find(String ID) {
		// add rejects ids containing the separator, so such an id could never match. Use
		// findUsingPath for nested ids.
		Assert.isTrue(ID.indexOf(SEPARATOR) == -1);
		return super.find(ID);
	}

	/**
	 * Locates a menu manager by an id path.
	 *
	 * @param itemIds an array of item ids
	 * @return null if the menu manager is not found
	 */
	public AbstractMenuManager findMenuUsingPath(String[] itemIds) {
		IContributionItem item = findUsingPath(itemIds);
		if (item instanceof MenuData) {
			return ((MenuData)item).getMenu();
		}
		return null;
	}

	/**
	 * Locates a menu manager by an id path.
	 *
	 * @param path a series of IDs separated by the AbstractMenuManager.SEPARATOR
	 * @return null if the item is not found or if the item found is not a menu
	 */
	public AbstractMenuManager findMenuUsingPath(String path) {
		IContributionItem item = findUsingPath(path);
		if (item instanceof MenuData) {
			return ((MenuData)item).getMenu();
		}
		return null;
	}

	/**
	 * Finds an item by an id path. If part of the path matches an item but it isn't
	 * a menu, null will be returned.
	 *
	 * @param itemIds the series of IDs
	 * @return returns null if the item is not found
	 */
	public IContributionItem findUsingPath(String[] itemIds) {
		// Every id but the last must name a sub-menu; a plain item mid-path ends the lookup with
		// null. Each segment goes through find, so a segment containing the separator fails the
		// assertion.
		Assert.isTrue(itemIds != null && itemIds.length > 0);
		IContributionItem current = find(itemIds[0]);
		for (int i = 1; current != null && i < itemIds.length; i++) {
			if (current instanceof MenuData) {
				current = ((MenuData) current).getMenu().find(itemIds[i]);
			} else
				return null;
		}
		return current;
	}
	
	/**
	 * Finds an item by an id path. If part of the path matches an item but it isn't
	 * a menu, null will be returned.
	 *
	 * @param path a series of IDs separated by the AbstractMenuManager.SEPARATOR
	 * 
	 * @return returns null if the item is not found
	 */
	public IContributionItem findUsingPath(String path) {
		String id = path;
		String rest = null;

		// Splits at the first separator and recurses. "file/new/project" looks up "file" here,
		// then "new/project" in that sub-menu.
		int separator = path.indexOf(SEPARATOR);
		if (separator != -1) {
			id = path.substring(0, separator);
			rest = path.substring(separator + 1);
			// super.find skips the separator assertion; the head before the first separator never
			// contains one anyway.
			IContributionItem item = super.find(id);

			if (item instanceof MenuData) {
				AbstractMenuManager manager = ((MenuData) item).getMenu();
				return manager.findUsingPath(rest);
			}
			// The head was missing or was a plain item, so the rest of the path cannot be
			// followed.
			return null;
		}
		
		// No separator is left, so this is a plain lookup of the last segment.
		return super.find(path);
	}

	/**
	 * Returns the memento shared by all menu managers.
	 * Subclasses may extend.
	 */
	protected ContributionMemento getContributionMemento() {
		// Null unless one has been created and not yet released.
		return fgContributionMemento;	
	}

	/**
	 * Adds an action after the item with the target ID.
	 *
	 * @param targetID the target ID to insert after
	 * @param action the new action to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertAfter(String targetID, IAction action) {
		return insertAfter(targetID, new ActionContributionItem(action));
	}

	/**
	 * Adds an item after the item with the target ID.
	 * Neither ID may contain the separator.
	 *
	 * @param id the target ID to insert after
	 * @param item the new item to insert
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	// This method overrides super in order to assert that the contribution doesn't have a slash in the id.
	public boolean insertAfter(String id, IContributionItem item) {
		Assert.isTrue(id.indexOf(SEPARATOR) == -1);
		if (item.getID() != null)
			Assert.isTrue(item.getID().indexOf(SEPARATOR) == -1);
		return super.insertAfter(id, item);
	}

	/**
	 * Adds a sub-menu after the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert after
	 * @param menuManager the MenuManager to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertAfter(String targetID, MenuManager menuManager) {
		MenuData menuData = new MenuData(menuManager);
		return insertAfter(targetID, menuData);
	}

	/**
	 * Adds an action after the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert after
	 * @param ID the new id for the action
	 * @param action the new action to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertAfter(String targetID, String ID, IAction action) {
		return insertAfter(targetID, new ActionContributionItem(ID, action));
	}

	/**
	 * Adds a sub-menu after the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert after
	 * @param ID the new id for the menu
	 * @param menuManager the MenuManager to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertAfter(String targetID, String ID, MenuManager menuManager) {
		MenuData menuData = new MenuData(ID, menuManager);
		return insertAfter(targetID, menuData);
	}

	/**
	 * Adds an action before the item with the target ID.
	 *
	 * @param targetID the target ID to insert before
	 * @param action the new action to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertBefore(String targetID, IAction action) {
		return insertBefore(targetID, new ActionContributionItem(action));
	}

	/**
	 * Adds an item before the item with the target ID.
	 * Neither ID may contain the separator.
	 *
	 * @param id the target ID to insert before
	 * @param item the new item to insert
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	// This method overrides super in order to assert that the contribution doesn't have a slash in the id.
	public boolean insertBefore(String id, IContributionItem item) {
		Assert.isTrue(id.indexOf(SEPARATOR) == -1);
		if (item.getID() != null)
			Assert.isTrue(item.getID().indexOf(SEPARATOR) == -1);
		return super.insertBefore(id, item);
	}

	/**
	 * Adds a sub-menu before the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert before
	 * @param menuManager the MenuManager to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertBefore(String targetID, MenuManager menuManager) {
		MenuData menuData = new MenuData(menuManager);
		return insertBefore(targetID, menuData);
	}

	/**
	 * Adds an action before the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert before
	 * @param ID the new id for the action
	 * @param action the new action to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertBefore(String targetID, String ID, IAction action) {
		return insertBefore(targetID, new ActionContributionItem(ID, action));
	}

	/**
	 * Adds a sub-menu before the item specifed by the target ID.
	 *
	 * @param targetID the target ID to insert before
	 * @param ID the new id for the menu
	 * @param menuManager the MenuManager to add
	 * 
	 * @return <code>true</code> if the item was added, <code>false</code> if not
	 */
	public boolean insertBefore(String targetID, String ID, MenuManager menuManager) {
		MenuData menuData = new MenuData(ID, menuManager);
		return insertBefore(targetID, menuData);
	}

	/**
	 * Prepends an action to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param action the item to be added
	 */
	public boolean prependToGroup(String groupName, IAction action) {
		return prependToGroup(groupName, new ActionContributionItem(action));
	}

	/**
	 * Prepends an item to the specified group.
	 * The item's id must not contain the separator.
	 *
	 * @param groupName the name of the group to insert into
	 * @param item the item to be added
	 */
	public boolean prependToGroup(String groupName, IContributionItem item) {
		if (item.getID() != null)
			Assert.isTrue(item.getID().indexOf(SEPARATOR) == -1);
		return super.prependToGroup(groupName, item);
	}

	/**
	 * Prepends a sub-menu to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param menuManager the MenuManager to add
	 * @return true if the menu was added.
	 */
	public boolean prependToGroup(String groupName, MenuManager menuManager) {
		MenuData menuData = new MenuData(menuManager);
		return prependToGroup(groupName, menuData);
	}

	/**
	 * Prepends an action to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param id the identifier for the item
	 * @param action the action to add
	 * @return true if the action was added.
	 */
	public boolean prependToGroup(String groupName, String id, IAction action) {
		return prependToGroup(groupName, new ActionContributionItem(id, action));
	}

	/**
	 * Prepends a sub-menu to the specified group.
	 *
	 * @param groupName the name of the group to insert into
	 * @param ID the identifer for the menu
	 * @param menuManager the MenuManager to add
	 * @return true if the menu was added.
	 */
	public boolean prependToGroup(String groupName, String ID, MenuManager menuManager) {
		MenuData menuData = new MenuData(ID, menuManager);
		return prependToGroup(groupName, menuData);
	}

	/**
	 * Release the contribution memento. Subclasses can override
	 * if needed.
	 */
	protected ContributionMemento releaseContributionMemento() {
		// Hands the memento to the caller and clears the shared slot so createContributionMemento
		// may run again.
		ContributionMemento result = fgContributionMemento;
		fgContributionMemento = null;
		return result;
	}

	/**
	 * Removes the item with the given id from the manager.
	 *
	 * @param id the id of the item to remove.
	 * @return the removed item, or null if no item was removed
	 */
	// This method overrides super in order to assert that the contribution doesn't have a slash in the id.
	public IContributionItem remove(String id) {
		Assert.isTrue(id.indexOf(SEPARATOR) == -1);
		return super.remove(id);
	}

	/**
	 * Updates this manager.
	 *
	 * @param force passed on to the internal update
	 */
	public void update(boolean force) {
		// Non-recursive form; updateAll passes true instead.
		update(force, false);
	}

	/**
	 * Internal update method; the second flag is true when called from
	 * <code>updateAll</code>.
	 */
	protected abstract void update(boolean force, boolean recursive);

	/**
	 * Updates this manager and its submanagers.
	 *
	 * @param force passed on to the internal update
	 */
	public void updateAll(boolean force) {
		update(force, true);
	}

}
