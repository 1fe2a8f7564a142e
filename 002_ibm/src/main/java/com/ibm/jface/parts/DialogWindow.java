package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Shell;

/**
 *		base class for dialog windows.
 */
public class DialogWindow extends com.ibm.jface.parts.Window {

	// Button Return IDs
	public static final String		CANCEL_ID = "cancel"; //$NON-NLS-1$
	public static final String		NO_ID = "no"; //$NON-NLS-1$
	public static final String		YES_ID = "yes"; //$NON-NLS-1$
	public static final String		OK_ID = "ok"; //$NON-NLS-1$

	/*
	 * return codes when open() completes
	 */

	public static final int	CANCEL = 0;
	public static final int	NO = 1;
	public static final int	YES = 2;
	/**
	 * OK shares the value of YES, so the return code cannot tell the two apart; getReturnId can.
	 */
	public static final int	OK = 2;
	public static final int	UNDEFINED = -1;

		// Constants for default margin and gap size for dialogs
	public static final int	MARGIN = 16;
	public static final int	GAP = 20;
	
/*
 * the return code and ID when open() completes
 */
private int fReturnCode = UNDEFINED;
/**
 * Null until a button is pressed; openAndWait clears it on each opening.
 */
private String fReturnId;

/**
 * Set by createShellLayout. Layout, sizing and findButton all accept a null bar, which is what the
 * default createButtonBar gives.
 */
private Composite		fButtonBar;	//may be null
private Control			fContents;	//may be null

/**
 * Layout for dialog windows.  This layout places
 * an optional content area above an optional
 * button bar.
 */
class DialogLayout extends Layout {
    
	/**
	 * Override the Layout.computeSize to provide the desired size of the DialogWindow;
	 * if the DialogWindow does not have a size set, then this method computes one out of
	 * the sum of the sizes of its children.
	 * 
	 * @return com.ibm.swt.graphics.Point
	 */
    protected Point computeSize(
        Composite composite,
        int wHint,
        int hHint,
        boolean flushCache) {
        //if the widget is already sized, return the size
        if(wHint != -1 && hHint != -1) {
            // -1 means no hint, as SWT.DEFAULT. When both hints are given, the children are not
            // measured at all.
            return new Point(wHint, hHint);
        }   
        
        //otherwise compute out of children
        Point result = new Point(0,0);
        
        Control[] children = composite.getChildren();
        for (int i = 0; i < children.length; i++) {
            // Width is the widest child and height is the sum of all children. Example: contents
            // of 200x100 and a bar of 150x30, padded to 182x38, give 200x138.
            Point size = children[i].computeSize(-1, -1, flushCache); 
            //constant padding of the button bar
            if(children[i] == fButtonBar) {
                size.x += 32;
                size.y += 8;
            }
            result.x = Math.max(result.x, size.x);
            result.y += size.y;    
        }
        
        //if a hint is specified, then we return the hint as the width of the widget
        //unless of course the width is set
        if(wHint != -1) {
            // A single hint overrides only its own axis; the other axis keeps the computed value.
            result.x = wHint;
        }
        
        if(hHint != -1) {
            result.y = hHint;
        }
        
        return result; 
    }

	/**
	 * Override the Layout.layout(...) method to layout the control for the
	 * DialogWindow
	 * 
	 * @param com.ibm.swt.widgets.Composite composite
	 * @param flushCache boolean
	 */
    protected void layout(Composite composite, boolean flushCache) {
        Rectangle rect = composite.getClientArea();
        Point size = new Point(0,0);
        
        int delta = 0;
        
        if(fButtonBar != null) {
            size = fButtonBar.computeSize(-1,-1,false);
            // The bar sits at the bottom right, MARGIN from the right and bottom edges, but never
            // nearer the left edge than MARGIN. Example: a 300x200 client area and a 150x30 bar
            // give x = 134, y = 154; a 400 wide bar would still start at x = 16.
            int x = Math.max(MARGIN, rect.width - size.x - MARGIN);
            fButtonBar.setBounds(x, (rect.height - size.y) - MARGIN, size.x, size.y);
            // Extra space is taken off the contents only when a bar is present.
            delta = 8;
        }
        
        if(fContents != null) {
    		//Resize this guy to fill the shell
    		fContents.setBounds(0, 0, rect.width, (rect.height - size.y) - delta);
        }
    }
}

/**
 * Create a dialog window with the default dialog style.
 */
public DialogWindow() {
	super(2144);
}

/**
 * DialogWindow constructor comment.
 * @param style int
 */
public DialogWindow(int style) {
	super(style);
}

/**
 * Call back method when a button is pressed.  
 * Subclasses should override the method in order
 * to implement button hit functionality.
 * 
 * @param buttonId the id of the button hit.
 */
protected void buttonPressed(String buttonId) {
	// The id is kept even when it matches none of the known ids. The code then becomes -1
	// (UNDEFINED), and the window still closes.
	setReturnId(buttonId);
	if(YES_ID.equals(buttonId)) {
		setReturnCode(YES);
	} else if(OK_ID.equals(buttonId)) {
		setReturnCode(OK);	//aliases to YES
	} else if(NO_ID.equals(buttonId)) {
		setReturnCode(NO);
	} else if(CANCEL_ID.equals(buttonId)) {
		setReturnCode(CANCEL);
	} else {
		setReturnCode(UNDEFINED);
	}
	close();
}

/**
 * True only for a non-null table whose rows are all exactly {id, label}; an empty table passes.
 */
private boolean checkArray(String[][] table) {
	if(table == null) {
		return false;
	}
	for(int i = 0; i < table.length; i++) {
		String[] array = table[i];
		if(array == null || array.length != 2) {
			return false;
		}
	}
	return true;
}

/**
 *		the user has requested that Shell close
 */
public void closeBoxPressed() {
	// Closing through the close box is reported exactly like a Cancel button press.
	buttonPressed(CANCEL_ID);
}

/**
 * Create a button.
 * @param parent
 * @param listener
 * @param labelText
 * @param dfltButton
 * @return Button
 */
public Button createButton(Composite parent, SelectionListener listener, String labelText, boolean dfltButton) {
	Button b = new Button(parent, 8);
	b.setFont(getFont(b.getDisplay()));
	b.setText(labelText);
	if(listener != null) {
		b.addSelectionListener(listener);
	}
	// The default button also takes focus. It is made the shell's default only when a shell is
	// found.
	if(dfltButton) {
		Shell shell = parent.getShell();
		if (shell != null) {
			shell.setDefaultButton(b);
		}
		b.setFocus();
	}
	return b;
}

/**
 * Create a button.
 * @param parent
 * @param id
 * @param labelText
 * @param dfltButton
 * @return Button
 */
public Button createButton(Composite parent, String id, String labelText, boolean dfltButton) {
	// The listener reads the id from the widget data at click time, so setting the data after
	// creation is enough. findButton matches on the same data.
	Button b = createButton(parent, new SelectionAdapter() {
		public final void widgetSelected(SelectionEvent e) {
			buttonPressed((String)e.widget.getData());
		}
	}, labelText, dfltButton);
	b.setData(id);
	return b;
}

/**
 * Create a button bar.
 */
protected Composite createButtonBar(Composite parent) {
	// No button bar by default.
	return null;
}

/**
 * Create a button bar, designed to operate within this dialog.
 * 
 * @param buttonIdsAndLabels a String[][] of appropriate button Ids
 *		and string labels for buttons to create.
 * @param dfltButtonId the id of the default button
 * @return Control - the button bar created
 */
public Composite createButtonBar(Composite parent, String[][] buttonIdsAndLabels, String dfltButtonId) {
	// Each row is {id, label}. One equal-width column per button puts all buttons in a single row.
	Assert.isTrue(checkArray(buttonIdsAndLabels));
	Composite buttonBar = new Composite(parent, 0);
	GridLayout layout = new GridLayout();
	layout.numColumns = buttonIdsAndLabels.length;
	layout.makeColumnsEqualWidth = true;
	layout.marginHeight = 0;
	layout.marginWidth = 0;
	buttonBar.setLayout(layout);
	for (int i = 0; i < buttonIdsAndLabels.length; i++) {
		String id = buttonIdsAndLabels[i][0];
		String label = buttonIdsAndLabels[i][1];
		// A null dfltButtonId makes no button the default.
		boolean dfltButton = (dfltButtonId != null && dfltButtonId.equals(id));
		Button b = createButton(buttonBar, id, label, dfltButton);
		b.setLayoutData(GridUtil.createHorizontalFill());
	}
	
	return buttonBar;
}

/**
 * Creates layout for this dialog window.  This method is called during
 * <code>open()</code> of the dialog.
 */
protected Control createShellLayout(Shell s) {

	//Add the dialog layout
    s.setLayout(new DialogLayout());

	//Create the contents from the subclass
    fContents = createContents(s);
    
    // The contents are created first and the bar second. moveAbove(null) then puts the bar on top
    // of its siblings, so the contents never paint over it.
    fButtonBar = createButtonBar(s);
    if(fButtonBar != null) {
        fButtonBar.moveAbove(null);
    }

    // The shell itself is returned, not the contents.
    return s;
}

/**
 * Find all instances of buttons with the given ID,
 * and return the first found. 
 */
public static Button findButton(Composite c, String ID) {
	// Depth-first search: nested composites are searched before later siblings, and the first
	// button whose data equals ID wins. A composite itself is never matched.
	if(c == null) {
		return null;
	}
	Control[] children = c.getChildren();
	if(children == null) {
		return null;
	}
	for(int i = 0; i < children.length; i++) {
		if(children[i] instanceof Composite) {
			Composite comp = (Composite)children[i];
			Button b = findButton(comp, ID);
			if(b != null) {
				return b;
			}
		} else if(children[i] instanceof Button) {
			Button b = (Button)children[i];
			Object o = b.getData();
			if(o != null && o.equals(ID)) {
				return b;
			}
		}
	}
	return null;
}

/**
 * Find a button with the given ID in the button bar of this window.
 * @param ID
 */
public Button findButton(String ID) {
	return findButton(fButtonBar, ID);
}

/**
 * Returns the return code that is provided when this window closes.
 * @return int
 */
public int getReturnCode() {
	return fReturnCode;
}

/**
 * Returns the return ID when this window closes.
 * @return String
 */
public String getReturnId() {
	return fReturnId;
}

/**
 * Get the font name to use for this window's font.
 */
public String getSymbolicFontName() {
	return "com.ibm.jface.dialog"; //$NON-NLS-1$
}

/**
 * Subclasses should override this method in order to
 * - not set a titlebar image (default, so do nothing)
 * - set a titlebar image based on the image id
 */
protected void internalSetTitleImage(IImage id) {
	//by default don't want to set a title image for
	//dialogs
}

/**
 * Open this window and wait for input; the window is opened as 
 * an application modal dialog window attached to no parent.
 * 
 * @return the return code.
 */
public int openAndWait() {
	return openAndWait((Shell)null);
}

/**
 * Open this window and wait for input; the window is opened as 
 * an application modal dialog window attached to the parent
 * attached to the supplied visual part.
 * 
 * @return the return code
 * @param IVisualPart whose title is used to attach dialog to window
 */
public int openAndWait(IVisualPart part) {
	return openAndWait(getShell(part));
}

/**
 * Open this window and wait for input; the window is opened as
 * an application modal dialog window attached to the supplied
 * parent window.
 *
 * @return the return code.
 * @param Shell parent used for parenting this dialog window
 */
public int openAndWait(Shell parent) {
	// Reset so that a code or id from an earlier opening cannot be returned. If nothing sets them
	// before open returns, the result is -1 (UNDEFINED) and the id is null.
	fReturnCode = UNDEFINED;
	fReturnId = null;
	open(parent,true,true);
	return fReturnCode;
}

/**
 * A dialog window can't be resized.
 */
public void setResizable(boolean value) {
}

/**
 * Set the return code the window will return.
 * Sublcasses will typically call this when a button
 * is pressed into order provide the return code
 * implied by the button.
 * 
 * @param code
 */
public void setReturnCode(int code) {
	fReturnCode = code;
}

/**
 * Sets the return id of this DialogWindow.
 * @param returnId java.lang.String
 */
public void setReturnId(String returnId) {
	fReturnId = returnId;
}
}
