/*
 * Vertical ruler that reports clicked lines to an interaction target. The constructor builds a
 * context menu for the target and gives the target the shared context; createControl attaches that
 * menu and this mouse listener. Clicks turn the y position into a viewer line, map it through
 * getSourceLineNumber and store both in the context; handleDispose detaches the listener and
 * disposes the menu.
 */
package com.ibm.jface.enhancements;

import com.ibm.jface.ContextMenuManager;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.viewer.VerticalRuler;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.MouseListener;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

public class InteractiveVerticalRuler extends VerticalRuler implements MouseListener {

	/** Context menu */
	protected ContextMenuManager fContextMenu;
	/** Interaction target */
	protected IVerticalRulerInteractionTarget fTarget;
	/** Interaction context */
	protected IVerticalRulerInteractionContext fContext;


	public InteractiveVerticalRuler(TextPart connectedPart, int width, IVerticalRulerInteractionTarget target, IVerticalRulerInteractionContext context) {
		super(connectedPart, width);
		fTarget= target;
		fContext= context;
		
		// Without a target no context menu is built, which is why createControl and handleDispose
		// check for it.
		if (fTarget != null) {
			fContextMenu= new ContextMenuManager("context", fTarget); //$NON-NLS-1$
			fContextMenu.setFillMenuContext(fContext);
			fTarget.setRulerInteractionContext(fContext);
		}
	}
	
	/*
	 * @see VerticalRuler#createControl(Composite)
	 */
	protected Control createControl(Composite parent) {
		Control c= super.createControl(parent);
		if (fTarget != null) {
			c.setMenu(fContextMenu.getMenu(c));
			c.addMouseListener(this);
		}		
		return c;
	}
	
	/*
	 * Can be overridden to map the viewer line number to
	 * the origin line number.
	 */
	 protected int getSourceLineNumber(int viewerLine) {
	 	return viewerLine;
	 }
	
	/*
	 * @see BaseVisualPart#handleDispose()
	 */
	protected void handleDispose() {		
		if (getControl() != null)
			getControl().removeMouseListener(this);
		
		if (fContextMenu != null)
			fContextMenu.dispose();

		super.handleDispose();
	}
	
 	/*
 	 * @see MouseListener#mouseDoubleClick(MouseEvent)
 	 */
 	public void mouseDoubleClick(MouseEvent event) {
 		 		
		// A left double-click stores both line numbers in the context before telling the target,
		// so the target can read them.
		if (event.button == 1) {
			int viewerLine= posToLine(event.y);
			int sourceLine= getSourceLineNumber(viewerLine);
			
			fContext.setLineNumber(viewerLine, sourceLine);
			fTarget.leftMouseButtonDoubleClicked();
		}
	}

 	/*
 	 * @see MouseListener#mouseDown(MouseEvent)
 	 */
 	public void mouseDown(MouseEvent event) {
		// A right press only records the line under the pointer in the context that the context
		// menu was given.
		if (event.button == 3) {		
			int viewerLine= posToLine(event.y);
			int sourceLine= getSourceLineNumber(viewerLine);
		
			fContext.setLineNumber(viewerLine, sourceLine);
		}
	}

	/*
	 * @see MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent event) {
	}	
}
