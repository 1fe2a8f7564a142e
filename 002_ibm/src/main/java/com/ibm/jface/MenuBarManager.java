package com.ibm.jface;

import com.ibm.jface.parts.Window;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;
import com.ibm.swt.widgets.Shell;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A MenuBarManager is an AbstractMenuManager that is wrapped around a SWT menu
 * bar. It can be used to construct a menu bar.
*
 */
public class MenuBarManager extends AbstractMenuManager {
	/**
	 * Menu bar wrapped by this manager, <code>null</code> if not
	 * yet constructed.
	 */
	private Menu fMenuBar;
	/**
	 * Creates a menu manager. The menu manager can be used to
	 * construct a SWT menu bar.
	 */
	public MenuBarManager() {
	}
	/**
	 * Returns a menu bar wired to this menu manager.
	 * A new menu bar is only created and updated if there
	 * is no usable one yet.
	 *
	 * @param parent  parent shell as <code>Shell</code>
	 */
	public Menu createMenu(Shell parent) {
		// An existing usable bar is returned as is; only a new, empty bar is built and filled.
		if (!Utilities.okToUse(fMenuBar)) {
			// style 2: menu bar
			fMenuBar= new Menu(parent, 2);
			update(false);
		}
		return fMenuBar;
	}
	/**
	 * Disposes of the menu's SWT resources. Note that this only
	 * disposes those SWT resources directly managed by this menu;
	 * it specifically does not dispose sub-menus (recursively).
	 * Has no effect if the SWT resources have already been
	 * disposed.
	 */
	public void dispose() {
		if (Utilities.okToUse(fMenuBar)) {
			fMenuBar.dispose();
		}
	}
	/**
	 * Updates the menu bar and its submenus.
	 *
	 * @param force <code>true</code> means update even if not dirty,
	 *   and <code>false</code> for normal incremental updating
	 * @param recursive <code>true</code> means recursively update
	 *   submenus (and toolbars)
	 */
	protected void update(boolean force, boolean recursive) {
		// Clean and not forced: the bar's own items are left alone and only visible submenus are
		// updated, when recursive.
		if (!isDirty() && !force) {
			if (!recursive || !Utilities.okToUse(fMenuBar)) {
				return;
			}
			Window.findWindow(fMenuBar.getShell());
			Enumeration e = elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o instanceof MenuData) {
					MenuData md = (MenuData) o;
					if (md.isVisible()) {
						md.getMenu().update(force, recursive);
					}
				}
			}
		}
		else if (Utilities.okToUse(fMenuBar)) {
			// create a vector of the clean list which represents
			// the visible contribution items
			Vector clean= new Vector();
			Enumeration e= elements();
			while (e.hasMoreElements()) {
				Object o= e.nextElement();
				if (o instanceof MenuData) {
					MenuData md= (MenuData)o;
					if (md.isVisible()) {
						clean.addElement(md);
					}
				}
			}
			// remove all menu already deleted from the
			// contribution menu manager
			MenuItem[] mi= fMenuBar.getItems();
			for (int i = 0; i < mi.length; i++) {
				Object data= mi[i].getData();
				if (data == null || !clean.contains(data)) {
					mi[i].dispose();
				}
			}
			// add new menu items to the bar and 
			// handle menu items that have been reordered.
			int srcIx= 0;
			int destIx= 0;
			e= clean.elements();
			// Read again after the disposals so that srcIx indexes the remaining items.
			mi= fMenuBar.getItems();
			while (e.hasMoreElements()) {
				MenuData src= (MenuData) e.nextElement();
				MenuData dest= null;
				// srcIx walks the existing items and destIx is the insert position. Example: items
				// [A, C], clean [A, B, C]: A matches (srcIx 1, destIx 1); B differs from C and is
				// filled at 1 (destIx 2); C matches mi[1] (srcIx 2, destIx 3).
				while (srcIx < mi.length && mi[srcIx].isDisposed()) {
					srcIx++;
				}
				if (srcIx < mi.length) {
					dest= (MenuData) mi[srcIx].getData();
				}
				// the contribution items are used as the key here
				if (dest == null || !src.equals(dest)) {
					for (int i = srcIx; i < mi.length; i++) {
						if (!mi[i].isDisposed() && src.equals(mi[i].getData())) {
							mi[i].dispose();
						}
					}
					int start= fMenuBar.getItemCount();
					src.fill(fMenuBar, destIx);
					// one contribution may create several menu items
					int newItems= fMenuBar.getItemCount() - start;
					MenuItem[] mis= fMenuBar.getItems();
					for (int i = 0; i < newItems; i++) {
						// Tagging each new item with its contribution lets later updates match it
						// or dispose it through getData.
						mis[destIx + i].setData(src);
					}
					destIx += newItems;
				} else {
					srcIx++;
					destIx++;
				}
				if (recursive) {
					src.getMenu().update(force, recursive);
				}
			}
			// The bar now matches the visible contributions.
			setDirty(false);
		}
		else {
			// Without a usable bar the dirty flag stays set, so a later update still rebuilds.
			return;
		}
	}
}
