/*
 * Builds the first lifespan wizard page, a set of checkboxes choosing how a lifespan starts
 * (startup, events) and ends (no terminator, relative time, events, absolute time). The page edits
 * the lifespan XML element directly as boxes change. The constructor locates the initiator and
 * terminator children, then finds or creates the startup, no-terminator and expiration-interval
 * elements so they can be attached and detached later. widgetSelected routes each selection to a
 * handler that updates the DOM and the other boxes, then rechecks completeness. The display
 * methods derive which later steps apply from the same checkbox states.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.MessageBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class FirstPage extends FirstWizardPage implements SelectionListener
{
    /**
     * Element tag names read and written under the lifespan, initiator and terminator elements.
     */
    private static final String INITIATOR = "initiator";
    private static final String KEY_BY = "keyBy";
    private static final String STARTUP = "startup";
    private static final String EVENT_INIT = "eventInitiator";
    private static final String TERMINATOR = "terminator";
    private static final String NO_TERM = "noTerminator";
    private static final String INTERVAL = "expirationInterval";
    private static final String EVENT_TERM = "eventTerminator";
    private static final String EXP_TIME = "expirationTime";

    private Label initiatorLabel;
    private Label initiatorStartupLabel;
    private Button initiatorStartup;
    private Label initiatorEventLabel;
    private Button initiatorEvent;
    
    private Label terminatorLabel;
    private Label terminatorNoLabel;
    private Button terminatorNo;
    private Label expirationTimeLabel;
    private Button expirationTime;
    private Label terminatorTimeLabel;
    private Button terminatorTime;
    private Label terminatorEventLabel;
    private Button terminatorEvent;

    // Element initiator
    private Element initiatorElement;
    // Element terminator
    private Element terminatorElement;

    // initiator child elements
    private Element startupElement;

    // terminator child elements
    private Element noTerminatorElement;
    /**
     * Found under or created for the terminator in the constructor, and returned by
     * getExpirationElement whether or not it is currently attached.
     */
    private Element expirationIntervalElement;
    /**
     * Set only when removeExpirationTimeElement finds an absolute-time child to remove.
     */
    private Element expirationTimeElement;
    
    // initiator child element list
    private Element[] eventInitiatorElementList;
    // terminator child element list
    private Element[] eventTerminatorElementList;

    /**
     * Expects me to have at least one initiator and one terminator child, because indexing [0] on
     * an empty result would throw. Elements not already present are created in the owning document
     * but left detached, so a checkbox can attach them later without another lookup.
     */
    public FirstPage(String name, Element me)
    {
        super(name, me);

        setTitle("Lifespan properties - Step 1 of 5");
        setDescription("View or modify lifespan properties."
                    + "\nChoose at least one initiation method and one termination method.");
        
        initiatorElement = AmitUtil.getChildElements(me, INITIATOR)[0];
        terminatorElement = AmitUtil.getChildElements(me, TERMINATOR)[0];

        Document doc = me.getOwnerDocument();
        // Get all the child elements.
        // If not found, create them.
        if (AmitUtil.hasChildElements(initiatorElement, STARTUP))
        {
            startupElement = AmitUtil.getChildElements(initiatorElement, STARTUP)[0];
        }
        else
        {
            startupElement = doc.createElement(STARTUP);
        }
        
        if (AmitUtil.hasChildElements(terminatorElement, NO_TERM))
        {
            noTerminatorElement = AmitUtil.getChildElements(terminatorElement, NO_TERM)[0];
        }
        else
        {
            noTerminatorElement = doc.createElement(NO_TERM);
        }
        
        if (AmitUtil.hasChildElements(terminatorElement, INTERVAL))
        {
            expirationIntervalElement = AmitUtil.getChildElements(terminatorElement, INTERVAL)[0];
        }
        else
        {
            expirationIntervalElement = doc.createElement(INTERVAL);
        }
    }

    /**
     * Lays out the name, initiator and terminator areas in one column, then calls setPageComplete
     * so the page state matches the boxes loaded from the element before any user input.
     */
    protected final Control createContents(Composite parent)
    {
        // Create a composite
        Composite content = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout();
        contentLayout.numColumns = 1;
        contentLayout.makeColumnsEqualWidth = true;
        content.setLayout(contentLayout);
        content.setLayoutData(createHorizontalFill());
        
        // Create the name fields
        createNameArea(content);
        
        // Create the initiator fields
        createInitiatorArea(content);

        // Create the terminator fields
        createTerminatorArea(content);

        setPageComplete();
        return content;
    }

    private void createNameArea(Composite parent)
    {
        // Reuses the base page's name fields and drops their side margin so they line up with the
        // areas below.
        Composite nameArea = (Composite)super.createContents(parent, "lifespan");
        GridLayout nameLayout = (GridLayout)nameArea.getLayout();
        nameLayout.marginWidth = 0;
        nameArea.setLayoutData(createHorizontalFill());
    }
    
    /**
     * Each box starts checked when the matching child already exists under the initiator, and the
     * page itself listens to every box.
     */
    private void createInitiatorArea(Composite parent)
    {
        initiatorLabel = new Label(parent, 64);
        initiatorLabel.setText("lifespan is initiatied by:");

        Composite initiatorArea = new Composite(parent, 2048);
        GridLayout initiatorLayout = new GridLayout();
        initiatorLayout.numColumns = 2;
        initiatorLayout.makeColumnsEqualWidth = true;
        initiatorArea.setLayout(initiatorLayout);
        initiatorArea.setLayoutData(createHorizontalFill());

        initiatorStartupLabel = new Label(initiatorArea, 64);
        initiatorStartupLabel.setText("startup:");
        initiatorStartup = new Button(initiatorArea, 32);
        initiatorStartup.addSelectionListener(this);
        initiatorStartup.setSelection(AmitUtil.hasChildElements(initiatorElement, STARTUP));

        initiatorEventLabel = new Label(initiatorArea, 64);
        initiatorEventLabel.setText("events:");
        initiatorEvent = new Button(initiatorArea, 32);
        initiatorEvent.addSelectionListener(this);
        initiatorEvent.setSelection(AmitUtil.hasChildElements(initiatorElement, EVENT_INIT));
    }

    /**
     * The four terminator boxes start from whether noTerminator, expirationInterval,
     * eventTerminator and expirationTime children exist under the terminator.
     */
    private void createTerminatorArea(Composite parent)
    {
        terminatorLabel = new Label(parent, 64);
        terminatorLabel.setText("lifespan is terminated by:");
        Composite terminatorArea = new Composite(parent, 2048);
        GridLayout terminatorLayout = new GridLayout();
        terminatorLayout.numColumns = 2;
        terminatorLayout.makeColumnsEqualWidth = true;
        terminatorArea.setLayout(terminatorLayout);
        terminatorArea.setLayoutData(createHorizontalFill());

        terminatorNoLabel = new Label(terminatorArea, 64);
        terminatorNoLabel.setText("no terminator:");
        terminatorNo = new Button(terminatorArea, 32);
        terminatorNo.addSelectionListener(this);
        terminatorNo.setSelection(AmitUtil.hasChildElements(terminatorElement, NO_TERM));
        terminatorTimeLabel = new Label(terminatorArea, 64);
        terminatorTimeLabel.setText("relative time:");
        terminatorTime = new Button(terminatorArea, 32);
        terminatorTime.addSelectionListener(this);
        terminatorTime.setSelection(AmitUtil.hasChildElements(terminatorElement, INTERVAL));
        terminatorEventLabel = new Label(terminatorArea, 64);
        terminatorEventLabel.setText("events:");
        terminatorEvent = new Button(terminatorArea, 32);
        terminatorEvent.addSelectionListener(this);
        terminatorEvent.setSelection(AmitUtil.hasChildElements(terminatorElement, EVENT_TERM));
        expirationTimeLabel = new Label(terminatorArea, 64);
        expirationTimeLabel.setText("absolute time:");
        expirationTime = new Button(terminatorArea, 32);
        expirationTime.addSelectionListener(this);
        expirationTime.setSelection(AmitUtil.hasChildElements(terminatorElement, EXP_TIME));
   }

    /**
     * Dispatches by the widget that fired, and anything else goes to the base page. Completeness
     * is re-evaluated after every selection, including one a handler has just reverted.
     */
    public void widgetSelected(SelectionEvent e)
    {
        if (e.widget == initiatorStartup)
        {
            initiatorStartupSelected();
        }
        else if (e.widget == initiatorEvent)
        {
            initiatorEventSelected();
        }
        else if (e.widget == terminatorNo)
        {
            terminatorNoSelected();
        }
        else if (e.widget == terminatorTime)
        {
            terminatorTimeSelected();
        }
        else if (e.widget == terminatorEvent)
        {
            terminatorEventSelected();
        }
        else if (e.widget == expirationTime)
        {
            expirationTimeSelected();
        }
        else
        {
            super.widgetSelected(e);
        }
        setPageComplete();
    }

    /**
     * Checking startup first discards any keyBy children of the lifespan, after the user confirms,
     * and then attaches the startup element. Unchecking detaches it.
     */
    private void initiatorStartupSelected()
    {
        if(initiatorStartup.getSelection())
        {
            Element[] keyByList = AmitUtil.getChildElements(me, KEY_BY);
            if (keyByList.length > 0)
            {
                MessageBox messageBox = new MessageBox(getShell(), 192);
                messageBox.setMessage("One or more keys have been defined for this lifespan\n" +
                                      "Choosing start up as an initiator will discard the keys definition\n" + 
                                      "Do you wish to continue?");
                messageBox.setText("Lifespan Error");
                int choice = messageBox.open();
                // Any answer other than the one treated as confirmation undoes the check and
                // leaves both the keys and the initiator unchanged.
                if ( choice != 64 )
                {
                    initiatorStartup.setSelection(false);
                    return;
                }
                
                // Remove all the keyBy elements
                removeKeyByElements(keyByList);
            }

			// Startup is inserted before the first event initiator so it precedes them in document
			// order. With no event initiators it simply goes last.
			Element[] siblings = AmitUtil.getChildElements(initiatorElement,EVENT_INIT);
			if (siblings.length > 0)
			{
				Node nextNode = siblings[0];
				initiatorElement.insertBefore(startupElement,nextNode);
			}
			else
			{
				initiatorElement.appendChild(startupElement);
			}
        }
        else
        {
            removeStartupElement();
        }
    }
    
    /**
     * Event initiators are not created here. Unchecking detaches the existing ones and remembers
     * them, and checking re-attaches whatever was remembered.
     */
    private void initiatorEventSelected()
    {
        if(initiatorEvent.getSelection())
        {
            appendEventInitiatorElement();            
        }
        else
        {
            removeEventInitiatorElement();
        }
    }

    /**
     * No terminator excludes the other termination methods, so checking it unchecks all three and
     * detaches their elements.
     */
    private void terminatorNoSelected()
    {
        if(terminatorNo.getSelection())
        {
            terminatorElement.appendChild(noTerminatorElement);
            terminatorTime.setSelection(false);
            removeExpirationIntervalElement();
            // Guarded because removeEventTerminatorElement replaces the remembered list with the
            // current children. With none attached it would overwrite the saved events with an
            // empty array, and a later re-check would restore nothing.
            if (terminatorEvent.getSelection()) removeEventTerminatorElement();
            terminatorEvent.setSelection(false);
            expirationTime.setSelection(false);
            removeExpirationTimeElement();
        }
        else
        {
            removeNoTerminatorElement();
        }
    }

    /**
     * Checking relative time only clears the no-terminator choice and does not attach the interval
     * element here. Unchecking detaches the interval element.
     */
    private void terminatorTimeSelected()
    {
        if(terminatorTime.getSelection())
        {
            terminatorNo.setSelection(false);
            removeNoTerminatorElement();
        }
        else
        {
            removeExpirationIntervalElement();
        }
    }

    /**
     * Checking re-attaches the remembered event terminators and clears no terminator. Unchecking
     * detaches them and remembers them.
     */
    private void terminatorEventSelected()
    {
        if(terminatorEvent.getSelection())
        {
            appendEventTerminatorElement();
            terminatorNo.setSelection(false);
            removeNoTerminatorElement();
        }
        else
        {
            removeEventTerminatorElement();
        }
    }

    /**
     * Checking absolute time only clears no terminator. Unchecking looks up and detaches the
     * existing expirationTime child.
     */
    private void expirationTimeSelected()
    {
        if(expirationTime.getSelection())
        {
            terminatorNo.setSelection(false);
            removeNoTerminatorElement();
        }
        else
        {
            removeExpirationTimeElement();
        }
    }

    public void widgetDoubleSelected(SelectionEvent e)
    {    
    }

    /**
     * Complete only when at least one initiator box and at least one terminator box are checked
     * and the base page's own checks pass.
     */
    protected boolean isPageComplete()
    {
        boolean initOk = initiatorStartup.getSelection() || initiatorEvent.getSelection();
        boolean termOk = terminatorNo.getSelection() || terminatorTime.getSelection() || terminatorEvent.getSelection()
                    || expirationTime.getSelection();

        if (initOk && termOk && super.isPageComplete())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void removeStartupElement()
    {
        // Detaches only while the element is a child of the initiator, so calling this when it is
        // already detached does nothing instead of raising a DOM not-found error.
        if (startupElement.getParentNode() == initiatorElement) initiatorElement.removeChild(startupElement);
    }

    private void removeNoTerminatorElement()
    {
        // Same parent check as removeStartupElement, so repeated calls are harmless.
        if (noTerminatorElement.getParentNode() == terminatorElement) terminatorElement.removeChild(noTerminatorElement);
    }

    private void removeExpirationIntervalElement()
    {
        // Same parent check, so unchecking twice or after no terminator already removed it does
        // nothing.
        if (expirationIntervalElement.getParentNode() == terminatorElement) terminatorElement.
                        removeChild(expirationIntervalElement);
    }

    /**
     * Unlike the other removers, this element is not cached by the constructor. It is looked up on
     * each call, and only the first expirationTime child is removed.
     */
    private void removeExpirationTimeElement()
    {
        if (!AmitUtil.hasChildElements(terminatorElement, EXP_TIME)) return;
        
        expirationTimeElement = AmitUtil.getChildElements(terminatorElement, EXP_TIME)[0];
        if (expirationTimeElement.getParentNode() == terminatorElement) terminatorElement.
                        removeChild(expirationTimeElement);
    }

    /**
     * The list is null until the event initiators have been removed once. The remembered nodes are
     * appended at the end of the initiator, after any startup element.
     */
    private void appendEventInitiatorElement()
    {
        if (eventInitiatorElementList != null)
        {
            for (int i = 0; i < eventInitiatorElementList.length; i++)
            {
                initiatorElement.appendChild(eventInitiatorElementList[i]);
            }
        }
    }
    
    /**
     * Mirrors appendEventInitiatorElement for the terminator. The list is null until
     * removeEventTerminatorElement has run.
     */
    private void appendEventTerminatorElement()
    {
        if (eventTerminatorElementList != null)
        {
            for (int i = 0; i < eventTerminatorElementList.length; i++)
            {
                terminatorElement.appendChild(eventTerminatorElementList[i]);
            }
        }
    }

    /**
     * Snapshots the current event initiator children into the remembered list before detaching
     * them, so the same nodes, attributes included, can be restored later.
     */
    private void removeEventInitiatorElement()
    {
        eventInitiatorElementList = AmitUtil.getChildElements(initiatorElement, EVENT_INIT);

        for (int i = 0; i < eventInitiatorElementList.length; i++)
        {
            initiatorElement.removeChild(eventInitiatorElementList[i]);
        }
    }

    /**
     * Overwrites the remembered list with whatever is attached now, which is why
     * terminatorNoSelected calls this only when the events box was checked.
     */
    private void removeEventTerminatorElement()
    {
        eventTerminatorElementList = AmitUtil.getChildElements(terminatorElement, EVENT_TERM);

        for (int i = 0; i < eventTerminatorElementList.length; i++)
        {
            terminatorElement.removeChild(eventTerminatorElementList[i]);
        }
    }

    /**
     * Every entry came from a lookup on me itself, so each one is a direct child that removeChild
     * can detach.
     */
    private void removeKeyByElements(Element[] keyByList)
    {
        for (int i = 0; i < keyByList.length; i++)
        {
            me.removeChild(keyByList[i]);
        }
    }
    
    /**
     * The display queries below read only checkbox states, not the element.
     */
    boolean displayInitiatorPage()
    {
        return initiatorEvent.getSelection();
    }
    
    /**
     * The key step applies only to event-initiated lifespans without startup, matching the rule
     * that startup discards keyBy definitions. For example, events checked and startup unchecked
     * gives true, and both checked gives false.
     */
    boolean displayKeyPage()
    {
        if (initiatorEvent.getSelection() && !initiatorStartup.getSelection())
        {
            return true;
        }
        return false;
    }
    
    boolean displayTerminatorPage()
    {
        return terminatorEvent.getSelection();
    }

    boolean displayAbsoluteExpirationPage()
    {
        return expirationTime.getSelection();
    }

    boolean displayExpirationPage()
    {
        return terminatorTime.getSelection();
    }

    /**
     * Returns the interval element even when relative time is unchecked and the element is
     * detached.
     */
    Element getExpirationElement()
    {
        return expirationIntervalElement;
    }
    
    /**
     * Adds nothing beyond the base finish, because the element was already edited as each box
     * changed.
     */
    public boolean finish()
    {
        return super.finish();
    }
}
