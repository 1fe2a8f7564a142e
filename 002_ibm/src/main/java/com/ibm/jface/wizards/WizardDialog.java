package com.ibm.jface.wizards;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.ControlEnableState;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.MessageLine;
import com.ibm.jface.parts.PageContainerFillLayout;
import com.ibm.jface.parts.ProgressMonitorPart;
import com.ibm.jface.util.CursorUtil;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.ModalContext;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.Cursor;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Shell;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A <code>WizardDialog</code> is a dialog for a <code>Wizard</code>. It is used to
 * display the <code>WizardPage</code>s in a <code>Wizard</code> and also is an
 * <code>IWizardContainer</code>.
 */
public class WizardDialog extends DialogWindow implements IWizardContainer {
	// The wizard this dialog is for
	private Wizard fWizard;

	// The current page for the wizard
	private WizardPage fCurrentPage;

	// Number of operation running
	private long fActiveRunningOperations;

	// Indicate the cancelable state for the running
	// operation when only 1 operation is running.
	private boolean fOperationCancelableState;

	// Page title bar visibility
	private boolean fHasPageTitleBar = true;

	private boolean fIsHelpAvailable = true;

	private static final int TITLE_BAR_SEPARATOR_WIDTH = 6;

	/*
	 * The SWT control of this dialog
	 */
	private Composite fUIComponent;

	/**
	 * The TitleBar
	 */
	private Composite fTitleBar;

	/**
	 * The title label in the TitleBar
	 */
	private Label fTitle;

	/**
	 * The image label in the TitleBar
	 */
	private Label fImageLabel;

	/**
	 * The description label in the TitleBar
	 */
	private Label fDescription;

	/**
	 * Title bar color
	 */
	private Color fTitleBarColor;

	/**
	 * Progress monitor part for displaying progress during a long running operation
	 */
	private ProgressMonitorPart fProgressMonitorPart;

	/**
	 * Cursor during a long running operation
	 */
	private Cursor fWaitCursor;

	/**
	 * Cursor of the Cancel button during a long running operation
	 */
	private Cursor fArrowCursor;

	/**
	 * Dialog to block wizard closing
	 */
	private MessageDialog fWindowClosingDialog;

	/**
	 * Composite for the message line and the buttons
	 */
	private Composite fButtonBar;

	/**
	 * Message display line located right above the buttons
	 */
	private MessageLine fMessageLine;

	/**
	 * Indicates whether the Back and the Next button must be 
	 * created no matter the number of pages of this wizard.
	 */
	private boolean fForcePreviousAndNextButton = false;

	/*
	 * The wizard's standard buttons.
	 */
	private Button fBackButton;

	private Button fNextButton;

	private Button fFinishButton;

	private Button fCancelButton;

	private Button fHelpButton;

	/**
	 * Listener of the Cancel button while no long operation is running.
	 */
	private SelectionAdapter fCancelListener;

	private Hashtable fPageSizes = new Hashtable();

	private Composite fPageContainer;

	private PageContainerFillLayout fPageContainerLayout = new PageContainerFillLayout(5, 5, 300, 225);

	private int fPageHeight = -1;

	private int fPageWidth = -1;

	private static int PROGRESS_INDICATOR_HEIGHT = 12;

	/** Focus control id. (Used for return of focus after finishing a long operation.)
	 */
	private static final String FOCUS_CONTROL = "focusControl";

	protected static final String DIALOG_BOUNDS = "dialog_bounds";

	/**
	 * Creates a new <code>WizardDialog</code> for the specified wizard.
	 *
	 * @param wizard the wizard this dialog will be used to display
	 */
	public WizardDialog(Wizard wizard) {
		super();

		Assert.isNotNull(wizard);
		fWizard = wizard;
		fWizard.setWizardParent(this);

		setTitle(JFaceResources.getString("Wizard.title", ""));

		fCancelListener = new SelectionAdapter() {
			public final void widgetSelected(SelectionEvent e) {
				cancelPressed();
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see DialogWindow#aboutToShow()
	 *
	 * Changes the title and shows the initial page.
	 */
	protected void aboutToShow() {

		/* Change window title to the one specified by the wizard */
		String title = fWizard.getTitle();
		if (title != null)
			setTitle(title);

		/* Set the initial page */
		WizardPage page = fWizard.getStartingPage();
		if (page != null)
			turnToPage(page, IWizardPageContainer.NEXT);
	}

	/*
	 * Prepares the UI for a long running operation and returns
	 * the saved UI state.
	 *
	 * Subclasses may override
	 */

	protected synchronized Object aboutToStart(boolean enableCancelButton) {
		Hashtable savedState = null;
		fOperationCancelableState = enableCancelButton; // Save cancelable state of operation
		if (Utilities.okToUse(fShell)) {
			// Focus is kept for restoring only if it lies inside this dialog's shell.
			Control focusControl = fShell.getDisplay().getFocusControl();
			if (focusControl != null && focusControl.getShell() != fShell)
				focusControl = null;
			boolean needsProgressMonitor = fWizard.getNeedsProgressMonitor();
			// The normal Cancel handler is removed so pressing Cancel during the operation does
			// not close the dialog. stopped adds it back.
			fCancelButton.removeSelectionListener(fCancelListener);
			Display d = fShell.getDisplay();
			// Both cursors are created here and disposed in stopped, so each aboutToStart must be
			// paired with one stopped.
			fWaitCursor = new Cursor(d, 1);
			CursorUtil.setCursor(d, fWaitCursor);
			fArrowCursor = new Cursor(d, 0);
			fCancelButton.setCursor(fArrowCursor);

			fShell.setModal(65536);
			// Cancel is left enabled only when there is a progress monitor to receive the cancel.
			savedState = saveUIState(needsProgressMonitor && enableCancelButton);
			if (focusControl != null)
				savedState.put(FOCUS_CONTROL, focusControl);
			if (needsProgressMonitor) {
				fProgressMonitorPart.attachToCancelComponent(fCancelButton);
				fProgressMonitorPart.setVisible(true);
			}
		}
		return savedState;
	}

	/** 
	 * Move to the next page.
	 * <p>
	 * Equivalent to user pressing the Next Page button.
	 * </p>
	 */

	public void advanceToNextPage() {
		nextPressed();
	}

	private void asyncSetOperationCancelButtonEnabled(final boolean b) {
		if (fShell != null) {
			fShell.getDisplay().asyncExec(new Runnable() {
				public final void run() {
					setOperationCancelButtonEnabled(b);
				}
			});
		}
	}

	/**
	 * Processes a Back Page button press. 
	 * <p>
	 * The default implementation of this framework method displays the
	 * previous page.
	 * </p>
	 */
	protected void backPressed() {
		WizardPage page = fCurrentPage.getPreviousPage();
		turnToPage(page, IWizardPageContainer.PREVIOUS);
	}

	/**
	 * Processes a Cancel button press. 
	 * <p>
	 * The default implementation of this framework method cancels
	 * the wizard and returns return code 0.
	 * </p>
	 */
	protected void cancelPressed() {
		setReturnCode(CANCEL);
		close();
	}

	/*
	 * (non-Javadoc)
	 * Creates the title bar, page container, progress monitor and button bar.
	 */

	protected Control createContents(Composite parent) {

		// Contents are built only once, while the composite is not yet usable. Later calls return
		// the existing composite.
		if (!Utilities.okToUse(fUIComponent, parent)) {
			Display display = parent.getDisplay();

			fUIComponent = new Composite(parent, 0);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			fUIComponent.setLayout(layout);

			if (fHasPageTitleBar) {
				fTitleBar = createTitleBar(fUIComponent);
				fTitleBar.setLayoutData(GridUtil.createHorizontalFill());

				Label separator = new Label(fUIComponent, 0);
				separator.setBackground(display.getSystemColor(18));
				GridData gd = new GridData();
				gd.horizontalAlignment = 4;
				gd.grabExcessHorizontalSpace = true;
				gd.verticalAlignment = 1;
				gd.heightHint = TITLE_BAR_SEPARATOR_WIDTH;
				separator.setLayoutData(gd);
			}

			fPageContainer = createPageContainer(fUIComponent);
			GridData gd = GridUtil.createFill();
			// A hint of -1 leaves the size to the layout; setPageSize replaces it.
			gd.widthHint = fPageWidth;
			gd.heightHint = fPageHeight;
			fPageContainer.setLayoutData(gd);

			if (fWizard.getNeedsProgressMonitor()) {
				GridLayout pmlayout = new GridLayout();
				pmlayout.numColumns = 1;
				fProgressMonitorPart = new ProgressMonitorPart(fUIComponent, pmlayout, -1);
				fProgressMonitorPart.setLayoutData(GridUtil.createHorizontalFill());
				fProgressMonitorPart.setVisible(false);
			}

			Label separator = new Label(fUIComponent, 258);
			separator.setLayoutData(GridUtil.createHorizontalFill());

			// Pages must exist before the button bar, since the Back and Next buttons depend on
			// the page count. They must also exist before the title bar sizing, which scans page
			// images.
			fWizard.createPages();
			//pages are known to be created now, so we can set up button bar
			fButtonBar = createMessageLineAndButtons(fUIComponent);
			fButtonBar.setLayoutData(GridUtil.createHorizontalFill());

			updateSizeOfTitleBar();
			fWizard.triggerAboutToOpen();
			// Every page starts hidden and disabled; turnToPage shows one at a time.
			insertPages();
		}
		return fUIComponent;
	}

	/**
	 * Create the MessageLine and Button Bar.
	 */

	private Composite createMessageLineAndButtons(Composite parent) {
		Composite result = new Composite(parent, 0);
	
		Font font = getFont(result.getDisplay());

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.numColumns = 2;
		layout.horizontalSpacing = 0;
		layout.marginHeight = 6;
		result.setLayout(layout);

		//create the messageline to the left
		fMessageLine = new MessageLine(result);
		fMessageLine.setLayoutData(GridUtil.createHorizontalFill());
		fMessageLine.setMessage("");
		fMessageLine.setFont(font);

		// Add the buttons to the button bar.
		Composite buttonBar = new Composite(result, 0);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		buttonBar.setLayout(layout);
		GridData gd = new GridData();
		gd.horizontalIndent = 5;
		buttonBar.setLayoutData(gd);

		//The help button, if available
		if (fWizard.isHelpAvailable()) {
			// The layout starts with two columns for Finish and Cancel. Help adds one, Back and
			// Next add two.
			layout.numColumns += 1;
			fHelpButton = new Button(buttonBar, 8);
			fHelpButton.setFont(font);
			fHelpButton.setText(JFaceResources.getString("help"));
			fHelpButton.addSelectionListener(new SelectionAdapter() {
				public final void widgetSelected(SelectionEvent e) {
					helpPressed();
				}
			});
			gd = GridUtil.createHorizontalFill();
			fHelpButton.setLayoutData(gd);
		}

		//The next & previous buttons
		if (fWizard.getPageCount() > 1 || fForcePreviousAndNextButton) {
			layout.numColumns += 2;
			fBackButton = new Button(buttonBar, 8);
			fBackButton.setFont(font);
			fBackButton.setText(JFaceResources.getString("Wizard.back"));
			fBackButton.addSelectionListener(new SelectionAdapter() {
				public final void widgetSelected(SelectionEvent e) {
					backPressed();
				}
			});
			gd = GridUtil.createHorizontalFill();
			if (layout.numColumns > 2)
				gd.horizontalIndent = 8;
			fBackButton.setLayoutData(gd);

			fNextButton = new Button(buttonBar, 8);
			fNextButton.setFont(font);
			fNextButton.setText(JFaceResources.getString("Wizard.next"));
			fNextButton.addSelectionListener(new SelectionAdapter() {
				public final void widgetSelected(SelectionEvent e) {
					nextPressed();
				}
			});
			fNextButton.setLayoutData(GridUtil.createHorizontalFill());
		}

		//the finish button
		fFinishButton = new Button(buttonBar, 8);
		fFinishButton.setFont(font);
		fFinishButton.setText(JFaceResources.getString("finish"));
		fFinishButton.addSelectionListener(new SelectionAdapter() {
			public final void widgetSelected(SelectionEvent e) {
				finishPressed();
			}
		});
		gd = GridUtil.createHorizontalFill();
		gd.horizontalIndent = 8;
		fFinishButton.setLayoutData(gd);
		// Finish is the default button, so it is the one pressed by the default key.
		fShell.setDefaultButton(fFinishButton);

		//finally the cancel button
		fCancelButton = new Button(buttonBar, 8);
		fCancelButton.setFont(font);
		fCancelButton.setText(JFaceResources.getString("cancel"));
		fCancelButton.addSelectionListener(fCancelListener);
		gd = GridUtil.createHorizontalFill();
		gd.horizontalIndent = 8;
		fCancelButton.setLayoutData(gd);

		return result;
	}

	private Composite createPageContainer(Composite parent) {
		Composite result = new Composite(parent, 0);
		result.setLayout(fPageContainerLayout);
		return result;
	}

	private Composite createTitleBar(Composite parent) {
		Composite result = new Composite(parent, 0);

		Display display = result.getDisplay();
		Color bg;
		Font font = getFont(display);
	
		RGB rgb = fWizard.getTitleBarColor();
		if (rgb != null) {
			// Any previous color is disposed before it is replaced. The dialog owns this color and
			// releases it in handleDispose.
			if (fTitleBarColor != null)
				fTitleBarColor.dispose();
			fTitleBarColor = new Color(display, rgb);
			bg = fTitleBarColor;
		} else
			bg = display.getSystemColor(1);
		result.setBackground(bg);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		result.setLayout(layout);

		Composite textBox = new Composite(result, 0);
		textBox.setBackground(bg);
		layout = new GridLayout();
		textBox.setLayout(layout);
		textBox.setLayoutData(GridUtil.createFill());

		fTitle = new Label(textBox, 524288);
		fTitle.setBackground(bg);
		fTitle.setFont(JFaceResources.getBannerFontDescriptor().getFont(display));
		// A blank title gives the label its banner-font height before a page title is set.
		fTitle.setText(" ");
		GridData gd = GridUtil.createHorizontalFill();
		gd.verticalAlignment = 1;
		fTitle.setLayoutData(gd);
		
		fDescription = new Label(textBox, 524352);
		fDescription.setBackground(bg);
		fDescription.setFont(font);
		// The two-line placeholder reserves height for a two-line description before any page sets
		// one.
		fDescription.setText(" \n "); //$NON-NLS-1$
		gd = GridUtil.createFill();
		gd.horizontalIndent = 5;
		fDescription.setLayoutData(gd);

		fImageLabel = new Label(result, 524288);
		fImageLabel.setFont(font);
		fImageLabel.setBackground(bg);
		gd = new GridData();
		gd.horizontalAlignment = 3;
		fImageLabel.setLayoutData(gd);

		return result;
	}

	private MessageDialog createWizardClosingDialog() {
		MessageDialog result = new MessageDialog(
			4,
			new String[][] { { "yes", JFaceResources.getString("ok")}},
			"yes");
		result.setTitle(JFaceResources.getString("WizardClosingDialog.title"));
		result.setMessage(JFaceResources.getString("WizardClosingDialog.message"));
		return result;
	}
	
	/* (non-Javadoc)
	 * 
	 * Subclasses may extend.
	 */	

	public Object disable(boolean keepCancelButtonEnabled) {
		return saveUIState(keepCancelButtonEnabled);
	}

	private void disablePage(WizardPage page) {
		// A null page (no previous page) is skipped.
		if (page == null)
			return;
		Control w = page.getControl(fPageContainer);
		w.setVisible(false);
		w.setEnabled(false);
		page.setMessageLine(null);
	}
	/* (non-Javadoc)
	 * 
	 * Subclasses may extend.
	 */	

	public void enable(Object savedState) {
		if (savedState == null)
			return;
		// Saved states are always Hashtables from saveUIState; null means nothing to restore.
		Assert.isTrue(savedState instanceof Hashtable);
		restoreUIState((Hashtable) savedState);
	}

	private void enablePage(WizardPage page, int direction) {
		if (page == null)
			return;
		page.setMessageLine(fMessageLine);
		Control w = page.getControl(fPageContainer);
		w.setEnabled(true);
		// Each page control's preferred size is computed only once and cached by control. If it
		// exceeds the container's client area, the shell grows by the overflow. For example,
		// content 400x300 in a 300x225 area grows the shell by 100x75. Content 350x200 grows it by
		// 50x0. Otherwise only the page is laid out.
		if (fPageSizes.get(w) == null) {
			Point contentSize = w.computeSize(-1, -1, true);
			fPageSizes.put(w, contentSize);
			Rectangle rect = fPageContainerLayout.getClientArea(fPageContainer);
			Point containerSize = new Point(rect.width, rect.height);
			int hdiff = contentSize.x - containerSize.x;
			int vdiff = contentSize.y - containerSize.y;
			if (hdiff > 0 || vdiff > 0) {
				hdiff = Math.max(0, hdiff);
				vdiff = Math.max(0, vdiff);
				Shell shell = getShell();
				Point shellSize = shell.getSize();
				shell.setSize(shellSize.x + hdiff, shellSize.y + vdiff);
			} else
				fPageContainerLayout.layoutPage(w);
		}
		// The page is told it was entered before it becomes visible.
		page.enter(direction);
		w.setVisible(true);
	}

	/*
	 * @see IWizardContainer#execute
	 */
	public void execute(
		final IOperation op,
		IProgressMonitor pm,
		final boolean fork,
		final boolean cancelable)
		throws OperationFailedException {
		/* 
		 * Only 1 operation is running.  Assign appropriate state 
		 * to the UI controls and run the operation in a modal context.
		 * 
		 * 2 or more operations are running.  The modal context
		 * is already running so just execute the operation nested.
		 */
		fActiveRunningOperations++;
		// The counter is raised before the try so the finally below always lowers it, even when
		// the operation throws. Only the outermost call (count 1) sets up the UI and the modal
		// context. Calls made while one is already running run nested inside it.
		try {
			if (fActiveRunningOperations == 1) {
				// This can run on a thread other than the UI thread, so it locks the dialog just
				// as handleWindowClosing does. Only the outermost operation disposes a pending
				// closing dialog; nested operations finishing leave it open.
				ModalContext.IListener listener = new ModalContext.IListener() {
					public final void operationFinished(IOperation operation) {

						/*
						 *  Dispose the closing dialog when the outermost
						 *  operation has finished.
						 */

						synchronized (WizardDialog.this) {
							if (operation == op
								&& fActiveRunningOperations == 1
								&& fWindowClosingDialog != null) {
								fWindowClosingDialog.dispose();
							}
						}
					}
				};
				// With no monitor given, the dialog's own progress part is used. A monitor passed
				// in must wrap that part.
				if (pm == null)
					pm = getProgressMonitor();
				else
					Assert.isTrue(
						ModalContext.canProgressMonitorBeUsed(pm, getProgressMonitor()),
						"Given progress monitor isn't an indirect wrapper of wizard's progress monitor.");
				
				// The Cancel button stays usable only for a forked, cancelable operation. stopped
				// always undoes this state, even if the operation fails.
				Object state = aboutToStart(fork && cancelable);
				try {
					ModalContext.execute(
						this,
						op,
						fork,
						pm,
						fUIComponent != null ? fUIComponent.getDisplay() : Display.getCurrent(),
						listener);
				} finally {
					stopped(state);
				}
			} else {
				// A nested operation may differ in cancelability. The outer state is put back
				// afterwards. Both changes go through asyncExec because this may run off the UI
				// thread.
				boolean save = fOperationCancelableState;
				asyncSetOperationCancelButtonEnabled(cancelable);
				try {
					ModalContext.executeNested(op, pm, null);
				} finally {
					asyncSetOperationCancelButtonEnabled(save);
				}
			}
		} finally {
			fActiveRunningOperations--;
		}
	}

    /**
     * Processes a Finish button press. 
     * <p>
     * The default implementation of this framework method notifies 
     * the wizard page to finish itself and, if successful, closes 
     * the dialog and returns return code 2.
     * </p>
	 */
	protected void finishPressed() {
		// The current page may veto finishing (direction 3).
		if (fCurrentPage != null)
			if (!fCurrentPage.leave(IWizardPageContainer.FINISH))
				return;
		// If performFinish returns false, the dialog stays open on the current page.
		if (fWizard.performFinish()) {
			fWizard.triggerAboutToClose();
			setReturnCode(OK);
			hardClose();
		}
	}
	
	/**
	 * Return the Cancel button
	 *
	 * @see com.ibm.jface.parts.DialogWindow#getCancelComponent()
	 */
	protected Control getCancelComponent() {
		return fCancelButton;
	}

	public WizardPage getCurrentPage() {
		return fCurrentPage;
	}

	public IImage getDefaultPageImage() {
		return null;
	}

	public IDialogStore getDialogStore() {
		return null;
	}

	private int getImageHeight(IImage image) {
		if (image == null)
			return -1;
		// Returns -1 for no image and 0 when no SWT image is available for this display.
		Image SWTImage = image.getImage(fImageLabel.getDisplay());
		if (SWTImage != null)
			return SWTImage.getBounds().height;
		return 0;
	}
	
	/** Returns the progress monitor related to this container.
	 * The container's ProgressMonitorPart if there is.
	 */

	protected IProgressMonitor getProgressMonitor() {
		return fProgressMonitorPart;
	}

	/*
	 * @see Window#handleClose()
	 * 
	 * May be extended.
	 */
	protected void handleClose() {
		// Bounds are stored only after a finish (return code 2), not after a cancel.
		if (getReturnCode() == OK)
			storeSizeAndPosition(fWizard.getDialogStore());
		fWizard.resetWizardParent();
	}

	/*
	 * (non-Javadoc)
	 * @see Window#handleDispose()
	 *
	 * May be extended.
	 */
	protected void handleDispose() {
		// The wizard is notified before the dialog's own resources are released.
		fWizard.triggerHandleDispose(getShell().getDisplay());
		if (fTitleBarColor != null) {
			fTitleBarColor.dispose();
			fTitleBarColor = null;
		}
		super.handleDispose();
	}

	/* 
	 * Returns false if there are running operations.
	 * 
	 * Subclasses may extend.
	 * @see DialogWindow#handleWindowClosing()
	 *
	 */
	protected boolean handleWindowClosing() {
		// While any operation runs, the close request is refused. A blocking notice is shown
		// instead. The field is set and cleared under the lock so the finish listener in execute
		// sees a consistent value.
		if (fActiveRunningOperations > 0) {
			synchronized (WizardDialog.this) {
				fWindowClosingDialog = createWizardClosingDialog();
			}

			/* Open will block as necessary. */
			fWindowClosingDialog.openAndWait(getShell());

			synchronized (WizardDialog.this) {
				fWindowClosingDialog = null;
			}
			return false;
		}

		// The current page may veto closing. Otherwise the wizard's performCancel decides.
		if (fCurrentPage != null && !fCurrentPage.leave(IWizardPageContainer.CANCEL))
			return false;

		return fWizard.performCancel();
	}

	public void hasPageTitleBar(boolean b) {
		// The title bar is built in createContents, so this must be called before the contents
		// exist.
		Assert.isTrue(!Utilities.okToUse(fUIComponent), "Too late to change page title bar visibility");
		fHasPageTitleBar = b;
	}

	/**
	 * Processes a Help button press. 
	 * <p>
	 * The default implementation of this framework method delegates 
	 * to the wizard page's <code>displayHelp</code> framework method.
	 * </p>
	 */
	protected void helpPressed() {
		if (fCurrentPage != null) {
			fCurrentPage.displayHelp();
		}
	}

	private void insertPages() {
		Enumeration pages = fWizard.getPages();
		while (pages.hasMoreElements()) {
			WizardPage page = (WizardPage) pages.nextElement();
			Control w = page.getControl(fPageContainer);
			w.setVisible(false);
			w.setEnabled(false);
		}
	}

	protected void internalOpen(Shell parent, boolean modal, boolean block) {
		// Saved bounds are applied before the shell opens.
		restoreSizeAndPosition(fWizard.getDialogStore());
		super.internalOpen(parent, modal, block);
	}

    /**
	 * Processes a Next button press. 
	 * <p>
	 * The default implementation of this framework method delegates 
	 * to the wizard page's <code>getNextPage</code> framework method 
	 * to compute the next page, and then displays that page.
	 * </p>
	 */
	protected void nextPressed() {
		// A null next page makes turnToPage do nothing.
		WizardPage page = fCurrentPage.getNextPage();
		turnToPage(page, IWizardPageContainer.NEXT);
	}

	/**
	 * Message sent by a wizard page when one of its properties 
	 * has changed that might effect enablement in the wizard 
	 * dialog.
	 */
	public void propertyChange(JFacePropertyChangeEvent event) {
		String name = event.getPropertyName();

		// Events without a name are ignored.
		if (name == null)
			return;

		if (name == "page_complete") {
			updateButtons();
		} else if (name == "image") {
			updateImage();
		} else if (name == "title") {
			updateTitle();
		} else if (name == "description") {
			updateDescription();
		} else if (name == "next_state") {
			// The Next button exists only for multi-page or forced navigation, so it is checked
			// before use.
			if (fCurrentPage != null && Utilities.okToUse(fNextButton))
				fNextButton.setEnabled(fCurrentPage.canFlipToNextPage());
		}
	}

	protected void restoreEnableState(Control w, Hashtable h, String key) {
		if (Utilities.okToUse(w)) {
			Boolean b = (Boolean) h.get(key);
			if (b != null)
				w.setEnabled(b.booleanValue());
		}
	}

	/** Restore the shell size and location
	 */
	private void restoreSizeAndPosition(IDialogStore store) {
		if (store == null)
			return;
		Rectangle rect = (Rectangle) store.get(DIALOG_BOUNDS);
		if (rect != null)
			setBounds(rect);
	}

	private void restoreUIState(Hashtable state) {
		restoreEnableState(fBackButton, state, "back");
		restoreEnableState(fNextButton, state, "next");
		restoreEnableState(fFinishButton, state, "finish");
		restoreEnableState(fCancelButton, state, "cancel");
		restoreEnableState(fHelpButton, state, "help");

		ControlEnableState stateBundle = (ControlEnableState) state.get("page");
		// Expects a state produced by saveUIState, which always stores the "page" entry.
		stateBundle.restore();
	}

	private void saveEnableStateAndSet(
		Control w,
		Hashtable h,
		String key,
		boolean enabled) {
		if (Utilities.okToUse(w)) {
			// Only usable controls get an entry. On restore, missing keys are skipped.
			h.put(key, new Boolean(w.isEnabled()));
			w.setEnabled(enabled);
		}
	}

	private Hashtable saveUIState(boolean keepCancelEnabled) {
		Hashtable savedState = new Hashtable();

		saveEnableStateAndSet(fBackButton, savedState, "back", false);
		saveEnableStateAndSet(fNextButton, savedState, "next", false);
		saveEnableStateAndSet(fFinishButton, savedState, "finish", false);
		saveEnableStateAndSet(
			fCancelButton,
			savedState,
			"cancel",
			keepCancelEnabled);
		saveEnableStateAndSet(fHelpButton, savedState, "help", false);

		// fCurrentPage must not be null here. The page's enable states are captured in one bundle
		// and restored under the key "page".
		savedState.put("page", ControlEnableState.disable(fCurrentPage.getControl(fPageContainer)));

		return savedState;
	}

	public void setForcePreviousAndNextButton(boolean b) {
		fForcePreviousAndNextButton = b;
	}

	/**
	 * Sets the minimum size of all pages in the container.
	 * 
	 * @param x the width, in pixels
	 * @param y the height, in pixels
	 */
	public void setMinimumPageSize(int x, int y) {
		// Minimum sizes must not be negative.
		Assert.isTrue(x >= 0 && y >= 0);
		fPageContainerLayout.minimumWidth = x;
		fPageContainerLayout.minimumHeight = y;
	}

	public void setMinimumPageSize(Point size) {
		setMinimumPageSize(size.x, size.y);
	}

	private void setOperationCancelButtonEnabled(boolean b) {
		// Calls queued through asyncExec may arrive after the operations have ended; they are
		// ignored then. They are also ignored when there is no progress monitor.
		if (!fWizard.getNeedsProgressMonitor() || fActiveRunningOperations <= 0)
			return;
		fCancelButton.setEnabled(b);
	}

	/**
	 * Sets this container's preferred size for all pages in the container.
	 * <p>
	 * The size set here overrides the page preferred size unless is is
	 * <code>(-1,-1)</code> and, in which case the page size is used.
	 * </p>
	 * 
	 * @param x the page preferred width, in pixels
	 * @param y the page preferred height, in pixels
	 * @see setMinimumPageSize
	 */
	public void setPageSize(int x, int y) {
		fPageWidth = x;
		fPageHeight = y;
	}

	public void setPageSize(Point size) {
		setPageSize(size.x, size.y);
	}

	/**
	 * Sets the window title.
	 * 
	 * @param title the new window title
	 */
	public void setWindowTitle(String title) {
		setTitle(title);
	}

	/* non javadoc
	 * 
	 * Restores the UI state saved before a long running operation.
	 */
	protected synchronized void stopped(Object savedState) {
		Assert.isTrue(savedState instanceof Hashtable);
		
		if (Utilities.okToUse(fShell)) {
			fShell.setModal(0);
			if (fWizard.getNeedsProgressMonitor()) {
				fProgressMonitorPart.setVisible(false);
				fProgressMonitorPart.removeFromCancelComponent(fCancelButton);
			}

			Hashtable state = (Hashtable) savedState;
			restoreUIState(state);
			// Restores the normal Cancel handler removed in aboutToStart.
			fCancelButton.addSelectionListener(fCancelListener);

			CursorUtil.setCursor(fShell.getDisplay(), null);
			fCancelButton.setCursor(null);
			fWaitCursor.dispose();
			fWaitCursor = null;
			fArrowCursor.dispose();
			fArrowCursor = null;

			Control focusControl = (Control) state.get(FOCUS_CONTROL);
			// The saved control may have been disposed during the operation, so it is checked
			// before refocusing.
			if (Utilities.okToUse(focusControl))
				focusControl.setFocus();
		}
	}

	/** Store the current bounds for the receiver
	 */
	protected void storeSizeAndPosition(IDialogStore store) {
		if (store == null)
			return;
		if (Utilities.okToUse(fShell)) {
			store.put(DIALOG_BOUNDS, fShell.getBounds());
		}
	}

	protected void turnToPage(WizardPage page, int direction) {
		//no page has been made
		if (page == null)
			return;

		//keep track of this for disabling later
		WizardPage oldPage = fCurrentPage;

		//query the current page whether it may be left
		if (fCurrentPage != null && !fCurrentPage.leave(direction))
			return;

		// Direction 2 (forward) records the page being left as the new page's back page. Direction
		// 1 (backward) clears the back link of the page being left, so it is set again when next
		// reached going forward.
		if (direction == IWizardPageContainer.NEXT)
			//provide back pointer for navigation if moving forward
			page.setPreviousPage(fCurrentPage);
		else if (direction == IWizardPageContainer.PREVIOUS)
			//drop the back pointer of the page being left if moving backward
			fCurrentPage.setPreviousPage(null);

		//make the dialog go for this page
		fCurrentPage = page;
		
		//title, image, description and messageline depend on the page we go to
		fMessageLine.clearMessage();
		fMessageLine.clearErrorMessage();
		updateTitle();
		updateImage();
		updateDescription();

		// The new page is shown before the old one is hidden. Buttons are updated last, once
		// fCurrentPage is the new page.
		enablePage(fCurrentPage, direction);
		disablePage(oldPage);
		updateButtons();
	}

	private void updateButtons() {
		if (fCurrentPage == null)
			return;
		if (Utilities.okToUse(fBackButton)) {
			fBackButton.setEnabled(fCurrentPage.getPreviousPage() != null);
		}
		if (Utilities.okToUse(fNextButton)) {
			fNextButton.setEnabled(fCurrentPage.canFlipToNextPage());
		}
		// Finish always exists, so it needs no usability check, unlike Back and Next.
		fFinishButton.setEnabled(fWizard.canFinish());
	}

	private void updateDescription() {
		if (fCurrentPage != null && fDescription != null) {
			String s = fCurrentPage.getDescription();
			if (s == null) s = "";

			// A null description is shown as empty text.
			fDescription.setText(Utilities.escapeMetaCharacters(s));
		}
	}

	private void updateImage() {
		if (fCurrentPage != null && fHasPageTitleBar) {
			IImage image = fCurrentPage.getImage();
			if (image == null)
				fImageLabel.setVisible(false);
			else {
				fImageLabel.setImage(image.getImage(fImageLabel.getDisplay()));
				fImageLabel.setVisible(true);
			}
			fTitleBar.layout(true);
		}
	}

	/**
	 * Title Bar in this dialog has a size that is fixed for the duration of
	 * the wizard's existence.  In particular, the image label is sized so
	 * that it can be big enough to layout the biggest of the images
	 * in each page.
	 * This avoids resizing the dialog when a page's title bar image
	 * is different.  
	 */
	private void updateSizeOfTitleBar() {
		// The image label's height is fixed at the tallest page image so the title bar does not
		// resize when pages change. For example, images of 32 and 48 pixels give a hint of 48.
		// With no images the hint is 0.
		if (!fHasPageTitleBar) return;
		int maximumHeight = 0;
		Enumeration pages = fWizard.getPages();
		while (pages.hasMoreElements()) {
			WizardPage page = (WizardPage) pages.nextElement();
			IImage image = page.getImage();
			if (image != null)
				maximumHeight = Math.max(maximumHeight, getImageHeight(image));
		}
		GridData gd = (GridData) fImageLabel.getLayoutData();
		gd.heightHint = maximumHeight;
	}

	private void updateTitle() {
		if (fCurrentPage != null && fHasPageTitleBar) {
			String s = fCurrentPage.getTitle();
			if (s == null) s = "";

			fTitle.setText(Utilities.escapeMetaCharacters(s));
			fTitleBar.layout(true);
		}
	}
}
