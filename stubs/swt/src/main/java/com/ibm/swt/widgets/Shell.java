/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;

import com.ibm.swt.events.ShellListener;
import com.ibm.swt.internal.Swt;

/** A top-level window. */
public class Shell extends Decorations {
	private static final int MODAL = SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL | SWT.SYSTEM_MODAL;
	private static Method clearModal;

	public Shell(Display display, int style) {
		this(new org.eclipse.swt.widgets.Shell(display == null ? null : display.display, style), style);
	}

	public Shell(Shell parent, int style) {
		this(new org.eclipse.swt.widgets.Shell(parent == null ? null : parent.sh(), style), style);
	}

	private Shell(org.eclipse.swt.widgets.Shell peer, int style) {
		super(peer, style);
	}

	final org.eclipse.swt.widgets.Shell sh() {
		return (org.eclipse.swt.widgets.Shell) peer;
	}

	public void addShellListener(ShellListener l) {
		hook(l, SWT.Activate, SWT.Close, SWT.Deactivate, SWT.Deiconify, SWT.Iconify);
	}

	public boolean getVisible() {
		return sh().getVisible();
	}

	public void open() {
		sh().open();
	}

	public void setActive() {
		sh().setActive();
	}

	public void setMenuBar(Menu menu) {
		sh().setMenuBar(menu == null ? null : menu.m());
	}

	public void setMinimized(boolean minimized) {
		sh().setMinimized(minimized);
	}

	public void setText(String text) {
		sh().setText(text);
	}

	/**
	 * Old API: makes the shell modal (65536 application modal, 0 modeless) after it is made. The
	 * modal bits go to the Eclipse shell, which applies them when it is shown; a shell already
	 * showing is made modal the way Eclipse shows one (setVisible(true) on a shown shell only
	 * re-applies modality), and made modeless by the steps Eclipse takes when it hides one.
	 */
	public void setModal(int modal) {
		org.eclipse.swt.widgets.Shell s = sh();
		int old = s.getStyle();
		Swt.set(s, org.eclipse.swt.widgets.Widget.class, "style", (old & ~MODAL) | (modal & MODAL)); //$NON-NLS-1$
		if (!s.getVisible() || ((old ^ modal) & MODAL) == 0) return;
		if ((modal & MODAL) == 0) {
			if (clearModal == null) {
				clearModal = Swt.method(org.eclipse.swt.widgets.Display.class, "clearModal", org.eclipse.swt.widgets.Shell.class); //$NON-NLS-1$
			}
			Swt.call(clearModal, s.getDisplay(), s);
			GTK.gtk_window_set_modal((Long) Swt.get(s, org.eclipse.swt.widgets.Shell.class, "shellHandle"), false); //$NON-NLS-1$
		}
		s.setVisible(true);
	}
}
