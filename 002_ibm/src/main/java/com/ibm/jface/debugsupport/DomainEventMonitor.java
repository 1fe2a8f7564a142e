/*
 * Shows a window that logs domain events and operation starts and ends into a text area. The Start
 * button calls startLogging, which registers this window as an event logger (only when the
 * notifier is a DomainNotifier) and as an operation listener. The notifier then calls eventFired
 * and eventHandled, which format through printDomainEvent and printText. printText queues each
 * piece with asyncExec so the text area is changed only on its display thread. fIndent rises and
 * falls with nested operations, so the events inside an operation are indented under it. Nothing
 * is printed before createContents has created the text area.
 */
package com.ibm.jface.debugsupport;

import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IOperationListener;
import com.ibm.itp.common.Operation;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.DomainNotifier;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IDomainNotifier;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.FontDescriptor;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.viewer.ContentViewer;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Text;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A window that logs the domain events of an <code>IDomainNotifier</code>
 * and the operations that are started and ended.
 */
public class DomainEventMonitor
	extends com.ibm.jface.parts.Window
	implements IOperationListener, IDomainEventLogger {
	/**
	 * Only a DomainNotifier accepts logger registration and can list its listeners; other
	 * notifiers yield only operation lines.
	 */
	IDomainNotifier fNotifier;

	/**
	 * True between startLogging and stopLogging; the buttons and the dispose listener check it so
	 * registration and removal each happen once.
	 */
	boolean fIsLogging = false;
	boolean fUseSound = false;
	
	/**
	 * The checkbox flags are read on every callback, so a change applies from the next event on.
	 */
	boolean fIncludeFiredEvents = true;
	boolean fIncludeFiredStackTrace = false;
	boolean fIncludeHandledEvents = true;
	boolean fIncludeHandledStackTrace = false;
	
	boolean fIncludeElementID = false;

	Button fStart;
	Button fStop;
	Text fText;

	/**
	 * Number of tabs put before each line; raised by operationStarted and for the duration of
	 * printStackTrace.
	 */
	int fIndent;
	
	static final FontDescriptor fFontDescriptor = JFaceResources.getStandardFontDescriptor(); 
public DomainEventMonitor(IDomainNotifier notifier) {
	super();
	setTitle("Domain Event Monitor [" + notifier.getClass().getName() + "]");
	setSize(-1, 400);
	fNotifier= notifier;
}
/**
 * Appends the given text to the log.
 * This is executed on the display's thread.
 */
private void basicPrintText(String text) {
	// fText is null before createContents and after handleDispose, and a queued runnable may run
	// after disposal, so it is checked again here.
	if (fText != null) {
		fText.append(text);
		if (fUseSound)
			fText.getDisplay().beep();
	}
}
/**
 * Allows subclasses to add additional switches.
 */
protected void contributeSwitches(Composite parent) {
}
/** 
 * Convenience method for creating a CheckBox.
 */
private Button createCheckBox(Composite parent, String text, com.ibm.swt.events.SelectionListener l) {
	Button result= new Button(parent, 524320);
	result.setFont(fFontDescriptor.getFont(result.getDisplay()));
	result.setText(text);
	result.addSelectionListener(l);
	return result;
}
/**
 * @see com.ibm.jface.parts.Window#createContents.
 */
protected Control createContents(Composite parent) {
	// Stops logging when the window is disposed, so the notifier and Operation do not keep calling
	// into a closed window.
	addDisposeListener(new Listener() {
		public final void handleEvent(Event e) {
			if (fIsLogging) {
				stopLogging();
			}
		}
	});
	Composite result= new Composite(parent, 0);
	GridLayout layout= new GridLayout();
	layout.numColumns= 4;
	result.setLayout(layout);
	fStart= createPushButton(result, "Start", new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
				if (!fIsLogging) {
					startLogging();
				}
				// Buttons are switched even when logging was already on, so their enablement
				// always matches the state after the click.
				fStart.setEnabled(false);
				fStop.setEnabled(true);
		}
	});	
	// Initial enablement reflects whether logging is already running when the contents are built.
	fStart.setEnabled(fIsLogging == false);
	fStop= createPushButton(result, "Stop", new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			if (fIsLogging) {
				stopLogging();
			}
			fStart.setEnabled(true);
			fStop.setEnabled(false);
		}
	});
	fStop.setEnabled(fIsLogging);	
	createPushButton(result, "Clear Log", new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			// Text already queued by printText still arrives after the clear.
			fText.setText("");
		}
	});
	createPushButton(result, "Dump Listeners", new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			dumpListeners();
		}
	});
	Button box= createCheckBox(result, "Monitor Fired Events", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fIncludeFiredEvents= box.getSelection();
		}
	});
	box.setSelection(fIncludeFiredEvents);
	
	box= createCheckBox(result, "Include Fired Stack Trace", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fIncludeFiredStackTrace= box.getSelection();
		}
	});
	box.setSelection(fIncludeFiredStackTrace);
	
	box= createCheckBox(result, "Monitor Handled Events", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fIncludeHandledEvents= box.getSelection();
		}
	});
	box.setSelection(fIncludeHandledEvents);	
	
	box= createCheckBox(result, "Include Handled Stack Trace", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fIncludeHandledStackTrace= box.getSelection();
		}
	});
	box.setSelection(fIncludeHandledStackTrace);
	
	box= createCheckBox(result, "Include Element ID", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fIncludeElementID= box.getSelection();
		}
	});
	box.setSelection(fIncludeElementID);	
	
	box= createCheckBox(result, "Beep on Domain Change", 
	new com.ibm.swt.events.SelectionAdapter() {
		public final void widgetSelected(com.ibm.swt.events.SelectionEvent e) {
			Button box= (Button) e.widget;
			fUseSound= box.getSelection();
		}
	});
	box.setSelection(fUseSound);		
	// With four columns, the four push buttons fill row one and the first four checkboxes fill row
	// two; Element ID takes one cell of row three and this span of 3 fills the rest.
	GridData gd= new GridData();
	gd.horizontalSpan= 3;
	box.setLayoutData(gd);
	
	contributeSwitches(result);
	
	// The log spans all four columns below any switches a subclass adds.
	fText= new Text(result, 2818);
	fText.setFont(fFontDescriptor.getFont(fText.getDisplay()));
	gd= GridUtil.createFill();
	gd.horizontalSpan= 4;
	fText.setLayoutData(gd);
	return result;
}
/** 
 * Convenience method for creating a PushButton.
 */
private Button createPushButton(Composite parent, String text, com.ibm.swt.events.SelectionListener l) {
	Button result= new Button(parent, 8);
	result.setFont(fFontDescriptor.getFont(result.getDisplay()));
	result.setText(text);
	result.addSelectionListener(l);
	return result;
}
/**
 * For a notifier that is not a DomainNotifier nothing is printed.
 */
void dumpListeners() {
	if (fNotifier instanceof DomainNotifier) {
		DomainNotifier dm= (DomainNotifier) fNotifier;
		indent();
		printText("Listeners\n");
		Enumeration e= dm.domainListeners();
		int count= 0;
		while (e.hasMoreElements()) {
			Object o= e.nextElement();
			indent();
			printText("  " + getListenerTypeText(o) + "\n");
			count++;
		}
		indent();
		printText("Count=" + count + "\n\n");
	}
}
public void eventFired(String prefix, DomainEvent ev, Vector listeners, Exception e) {
	if (!fIncludeFiredEvents)
		return;
	indent();
	if (prefix != null)
		printText(prefix);
	printDomainEvent(ev);
	// A null listener vector counts as 0.
	printText(". Listeners: " + (listeners != null ? listeners.size() : 0) + "\n");
	// The exception passed in only supplies the stack trace that is printed.
	if (fIncludeFiredStackTrace) {
		printStackTrace(e);
	}
}
public void eventHandled(String prefix, DomainEvent ev, IDomainListener listener, Exception e) {
	if (!fIncludeHandledEvents)
		return;
	indent();
	if (prefix != null)
		printText(prefix);
	printDomainEvent(ev);
	printText(". Listener: " + getListenerTypeText(listener) + "\n");
	if (fIncludeHandledStackTrace) {
		printStackTrace(e);
	}
}
protected IDomainNotifier getDomainNotifier() {
	return fNotifier;
}
protected String getElementID(Object element) {
	return element.toString();
}
public static String getEventTypeText(DomainEvent de) {
	// The type indexes fgTypeText, whose five entries cover types 0 to 4; type 5 or more gives
	// "Type unknown". For example, type 1 with both modifiers gives "Insert_reveal_select".
	int type= de.getType();
	String text;	
	if (type >= fgTypeText.length)
		text= "Type unknown";
	else
		text= fgTypeText[type];
	if (de.isModifier(DomainEvent.REVEAL))			
		text+= "_reveal";
	if (de.isModifier(DomainEvent.SELECT))		
		text+= "_select";
	return text;
}
String getIDText(Object element) {
	StringBuffer result= new StringBuffer();
	// Empty unless the ID switch is on; otherwise the ID is bracketed, as in "[id]", right after
	// the element.
	if (fIncludeElementID && element != null) {
		result.append("[");
		result.append(getElementID(element));
		result.append("]");
	}
	return result.toString();
}
public static String getListenerTypeText(Object o) {
	String text;
	if (o instanceof ContentViewer) {
		text= o.getClass().getName() + "[ " + ((ContentViewer)o).getType() + " ]";
	} else if (o instanceof ApplicationWindow) {
		text= o.getClass().getName() + "[ " + o + " ]";
	} else {
		text= o.toString();
	}
	return text;
}
String getPropertyText(DomainEvent de) {
	StringBuffer buf= new StringBuffer();
	Object[] properties= de.getProperties();
	// Null or empty properties give ""; properties a and b give "a, b".
	if (properties == null || properties.length == 0)
		return "";
	buf.append(properties[0]);
	for (int i= 1; i < properties.length; i++) {
		buf.append(", ");
		buf.append(properties[i]);
	}
	return buf.toString();
}
public static String getResultText(int result) {
	// A negative result, such as UNDEFINED, or one at or beyond the table length gives "Unknown".
	if (result < 0 || result >= fgResultText.length)
		return "Unknown";
	return fgResultText[result];
}
/**
 * Clearing the widget fields makes later printText calls and pending runnables do nothing.
 */
protected void handleDispose() {
	super.handleDispose();
	fStart= null;
	fStop= null;
	fText= null;
}
protected void indent() {
	// When fIndent is zero or below, the loop adds no tabs.
	StringBuffer buffer= new StringBuffer(fIndent);
	for (int i= 0; i < fIndent; i++) {
		buffer.append('\t');
	}
	printText(buffer.toString());
}
protected void indent(StringBuffer buffer) {
	for (int i= 0; i < fIndent; i++) {
		buffer.append('\t');
	}
}
/**
 * @see IOperationListener
 */
public void operationEnded(IOperation op, int result) {
	if (!fIsLogging)
		return;	
	// Printed before the decrement, so the end line has the same indent as the events inside the
	// operation.
	printText("Operation " + op.getClass().getName() + " ended with result: " + getResultText(result) + "\n\n\n");
	fIndent--;
}
/**
 * @see IOperationListener
 */
public void operationStarted(IOperation op) {
	if (!fIsLogging)
		return;
	// Printed before the increment, so the start line stays at the outer level and the events
	// inside are one tab deeper.
	printText("Operation " + op.getClass().getName() + " started\n");
	fIndent++;
}
protected void printDomainEvent(DomainEvent de) {
	Object parent= de.getParent();
	Object child= de.getChild();
	// Gives "<type> <parent[id]> <properties> <child[id]>" without a newline; callers add the rest
	// of the line.
	printText(
		"<" + getEventTypeText(de) + "> <" +
		parent + getIDText(parent) + "> <" +
		getPropertyText(de) + "> <" +
		child + getIDText(child) + ">");
}
/**
 * Default formatting of a <code>DomainEvent</code>.
 */
protected void printlnDomainEvent(DomainEvent ev) {
	printDomainEvent(ev);
	printText("\n");
}
protected void printStackTrace(Exception e) {
	// The trace is one level deeper than the event it follows. Each tab in the trace text is
	// followed by fIndent more tabs: at fIndent 2, a line "\tat X" becomes "\t\t\tat X".
	fIndent++;
	indent();
	StringWriter stringWriter= new StringWriter();
	PrintWriter writer= new PrintWriter(stringWriter);
	e.printStackTrace(writer);
	
	String text= stringWriter.getBuffer().toString();
	StringBuffer formatted= new StringBuffer();
	for (int i= 0; i < text.length(); ++i) {
		char ch= text.charAt(i);
		formatted.append(ch);
		if (ch == '\t') {
			indent(formatted);
		}
	}
	printText(formatted.toString());
	// Restores the indent raised above so later lines are unaffected.
	fIndent--;
}
protected void printText(final String text) {
	if (fText != null) {
		// The text is captured as final so the runnable appends exactly the string given,
		// whichever thread called.
		Runnable runnable = new Runnable() {
			public final void run() {
				basicPrintText(text);
			}
		};
		fText.getDisplay().asyncExec(runnable);
	}
}
protected void startLogging() {
	// The flag is set only after both registrations.
	if (fNotifier instanceof DomainNotifier)
		((DomainNotifier) fNotifier).addDomainEventLogger(this);
	Operation.addListener(this);
	fIsLogging= true;
}
protected void stopLogging() {
	if (fNotifier instanceof DomainNotifier)
		((DomainNotifier) fNotifier).removeDomainEventLogger(this);
	Operation.removeListener(this);
	fIsLogging= false;
}
}
