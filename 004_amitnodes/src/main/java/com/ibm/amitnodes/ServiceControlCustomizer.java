/*
 * Edits one service-control element of a DOM document through a Swing customizer with three tabs:
 * the output queue, the message type with its start trigger and delivery time, and the failure
 * count with the observation start and period. The first setObject call builds the widgets, reads
 * the element's Attribute children into model fields (creating any that are missing), fills the
 * widgets from those fields, and only then registers itself as their listener. Event handlers keep
 * the model fields in step with the widgets, and every later setObject call writes the fields back
 * into the stored Attribute elements. The first edit after each setObject sends one
 * PropertyChangeEvent to the registered listeners.
 */
package com.ibm.amitnodes;

import com.ibm.amitnodes.utils.DOMUtils;
import com.ibm.amitnodes.utils.GUIUtils;
import com.ibm.amitnodes.utils.Logger;
import com.ibm.amitnodes.utils.Printer;
import com.ibm.amitnodes.utils.TimeUtils;
import com.ibm.ivm.tools.model.ToolsModelUtil;
import com.ibm.spinner.CalendarSpinner;
import com.ibm.spinner.DateChangedEvent;
import com.ibm.spinner.DateChangedListener;
import com.ibm.spinner.NumericSpinner;
import com.ibm.spinner.TimeSpinner;
import com.ibm.spinner.ValueChangedListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as the listener for every radio button, combo box and spinner, so each handler tells its
 * sources apart by comparing the event source with the component fields.
 */
public class ServiceControlCustomizer extends JPanel
					implements Customizer,
					   ServiceControlConstants,
					   ItemListener,
					   ActionListener,
					   ValueChangedListener,
					   DateChangedListener {
	
	/**
	 * True only for the standalone run from main, where setMessageTypes uses a fixed list instead
	 * of searching the document.
	 */
	protected boolean isMain = false;
	/**
	 * Set by the first notifyListeners call and cleared by setObject, so listeners hear once per
	 * load or save cycle, however many widgets change.
	 */
	protected boolean notified = false;
	
	/**
	 * Shared by all instances; p writes entry, exit and trace lines through this logger.
	 */
	protected static Logger logger = new Logger("ServiceControlCustomizers.log");
	protected static Printer p = new Printer("ServiceControlCustomizer", logger);
	
	/**
	 * Stays null until setObject receives an element; once it is non-null, setObject takes its
	 * saving path instead of building and loading.
	 */
	protected Element rootNode = null;//of the Node type
	/**
	 * Maps each Attribute element's xmi.label to the element itself, so saving updates the
	 * document nodes in place.
	 */
	protected Hashtable attributes = null;
	/**
	 * Keys are bare message type names and values are the same names with a leading space. The
	 * combo boxes hold the values, so selections are set with the space prefix and read back
	 * trimmed.
	 */
	protected Hashtable messageTypes = null;
	/**
	 * notifyListeners calls these directly in insertion order; a listener added twice is called
	 * twice.
	 */
	protected Vector propertyChangeListeners = new Vector();
	
	public static Font labelFont = new Font("Helvetica", Font.BOLD, 12);
	
	//---model variables specific to a ServiceControl instance---
	
	public static final int REL = -1;
	/**
	 * These defaults stay in force until loadAttributes replaces them; with a null element, as in
	 * the test run, initialize shows them.
	 */
	String outputq = "ECE_FALSE";
	String workspace = "serviceControl";
	String event_type = "NETSALES";
	/**
	 * Holds "startup", a time string that TimeUtils.getCalendarFromString can parse, or any other
	 * text, which is taken as a message type name; initialize tests for them in that order.
	 */
	String simple_init_type = "startup";
	/**
	 * Holds "startup" or a colon-joined date and time, the form that startButton and dateChanged
	 * build.
	 */
	String complex_init_type = "startup";
	/**
	 * no_events is only loaded, written back and logged; no widget handler changes it.
	 */
	int no_events = Integer.parseInt("1");
	int no_situations = Integer.parseInt("2");
	/**
	 * Both durations are in milliseconds. A complex_duration of 0 stands for an unlimited
	 * observation period.
	 */
	long simple_duration = Long.parseLong(DEFAULT_SIMPLE_DURATION);
	long complex_duration = Long.parseLong(DEFAULT_COMPLEX_DURATION);
	
	//---end of instance model variables---
	
	JTabbedPane tabbedPane = null;
	
	//---mq properties panel---
	JPanel mqPropertiesPanel = null;
	JTextField qnameProp = null;
	JComboBox eventProp = null;
	
	//---basic properties panel---
	JPanel basicPropertiesPanel = null;
	
	/**
	 * Exactly one of these three buttons ends up selected; actionPerformed enables the time
	 * spinner only for timeButton and the message combo only for eventButton.
	 */
	ButtonGroup initiatorGroup = null;
	
	JRadioButton startupButton = null;
	JRadioButton timeButton = null;
	JRadioButton eventButton = null;
	
	JComboBox eventInitiatorProp = null;
	TimeSpinner timeInitiatorProp = null;
	/**
	 * These show simple_duration split into hours, minutes and seconds. They are never read back;
	 * increased and decreased adjust simple_duration step by step instead.
	 */
	NumericSpinner durationHHProp = null;
	NumericSpinner durationMMProp = null;
	NumericSpinner durationSSProp = null;
	
	//---advanced properties panel---
	JPanel advancedPropertiesPanel = null;
	NumericSpinner no_situationsProp = null;
	
	ButtonGroup startGroup = null;
	
	JRadioButton startlessButton = null;
	JRadioButton startButton = null;
	
	CalendarSpinner observationStartProp = null;
	
	ButtonGroup stopGroup = null;
	
	JRadioButton stoplessButton = null;
	JRadioButton stopButton = null;
	
	/**
	 * These show complex_duration as days, hours and minutes. They are read back only when
	 * stopButton is pressed.
	 */
	NumericSpinner observationStopDDProp = null;
	NumericSpinner observationStopHHProp = null;
	NumericSpinner observationStopMMProp = null;
	
	/**
	 * The public no-argument constructor that a bean Customizer needs; the widgets are built on
	 * the first setObject call, not here.
	 */
	public ServiceControlCustomizer() {
		this(false);
	}
	
	protected ServiceControlCustomizer(boolean isMain) {
		p.printC1();
		this.isMain = isMain;
		p.printC0();
	}
	
	/**
	 * Creates every widget without placing it, so it must run before the panel getters and
	 * initialize, which use these fields. Both combo boxes are editable, so a user can type a
	 * message type that is not listed, and itemStateChanged adds it.
	 */
	protected void createJComponents() {
		p.print1("createJComponents");
		
		///===mq properties panel===
		qnameProp = new JTextField("ECE_FALSE", 17);
		eventProp = new JComboBox();
		eventProp.setEditable(true);
		
		///===basic properties panel===
		
		initiatorGroup = new ButtonGroup();
		
		// A ButtonGroup makes the selection exclusive; all buttons start unselected, and
		// initialize selects one from the loaded model.
		initiatorGroup.add(startupButton = new JRadioButton("Startup", false));
		initiatorGroup.add(timeButton = new JRadioButton("Time of the Day", false));
		initiatorGroup.add(eventButton = new JRadioButton("Message", false));
		
		timeInitiatorProp = GUIUtils.getTimeSpinner(null, null);
		
		eventInitiatorProp = new JComboBox();
		eventInitiatorProp.setEditable(true);
		
		durationHHProp = GUIUtils.getNumericSpinner(0, 0, 23, 1, null);
		durationMMProp = GUIUtils.getNumericSpinner(0, 0, 59, 1, null);
		durationSSProp = GUIUtils.getNumericSpinner(0, 0, 59, 1, null);

		///===advanced properties panel===
		
		no_situationsProp = GUIUtils.getNumericSpinner(1, 1, 5, 1, null);
	
		startGroup = new ButtonGroup();
		
		startGroup.add(startlessButton = new JRadioButton("Startup", false));
		startGroup.add(startButton = new JRadioButton("Date", false));
		
		observationStartProp = GUIUtils.getCalendarSpinner(null, null);
		
		stopGroup = new ButtonGroup();
		
		stopGroup.add(stoplessButton = new JRadioButton("Unlimited", false));
		stopGroup.add(stopButton = new JRadioButton("Limited (DD:HH:MM)", false));
		
		observationStopDDProp = GUIUtils.getNumericSpinner(0, 0, 30, 1, null);
		observationStopHHProp = GUIUtils.getNumericSpinner(0, 0, 23, 1, null);
		observationStopMMProp = GUIUtils.getNumericSpinner(0, 0, 59, 1, null);
		
		p.print0("createJComponents");
	}
	
	/**
	 * Built once and cached, so a repeated call returns the same panel rather than moving its
	 * components to a second parent.
	 */
	protected JPanel getMQPropertiesPanel() {
		if (mqPropertiesPanel != null) return mqPropertiesPanel;
		
		GridBagConstraints mqConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout mqLayout = new GridBagLayout();
		mqPropertiesPanel = GUIUtils.getJPanel("MQPropertiesPanel", mqLayout);
		
		JLabel qnameLabel = new JLabel("Queue(s) for Posting Situations:");
		qnameLabel.setFont(labelFont);
		JPanel qnamePanel = GUIUtils.addComponentsToPanel(
			new JComponent[] {qnameLabel, qnameProp});
		mqLayout.setConstraints(qnamePanel, mqConstr);
		mqPropertiesPanel.add(qnamePanel);
		
		return mqPropertiesPanel;
	}
	
	/**
	 * Puts the message combo first, then a titled start panel with the three buttons in column 0
	 * and the time spinner and message combo in column 1 at rows 1 and 2, beside their buttons,
	 * and finally the delivery time row.
	 */
	protected JPanel getBasicPropertiesPanel() {
		if (basicPropertiesPanel != null) return basicPropertiesPanel;
		
		GridBagConstraints basicConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout basicLayout = new GridBagLayout();
		basicPropertiesPanel = GUIUtils.getJPanel("basicPropertiesPanel", basicLayout);
		
		//---messages( subject to observation) combobox---
		JLabel eventLabel = new JLabel("Service Message Type:  ");
		eventLabel.setFont(labelFont);
		JPanel messagesPanel = GUIUtils.addComponentsToPanel(
			new JComponent[] {eventLabel, eventProp});
		basicLayout.setConstraints(messagesPanel, basicConstr);
		basicPropertiesPanel.add(messagesPanel);
		
		//---initiator panel---
		GridBagConstraints initiatorConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout initiatorLayout = new GridBagLayout();
		JPanel initiatorPanel = GUIUtils.getTitledJPanel("initiatorPanel", " Service Observation starts on: ",initiatorLayout);
		// REL has the same value, -1, as GridBagConstraints.RELATIVE.
		basicLayout.setConstraints(initiatorPanel, GUIUtils.setXYConstraints(basicConstr, 0, REL));
		basicPropertiesPanel.add(initiatorPanel);
		
		//initiator panel components
		initiatorLayout.setConstraints(startupButton, initiatorConstr);
		initiatorPanel.add(startupButton);
		
		initiatorLayout.setConstraints(timeButton, GUIUtils.setXYConstraints(initiatorConstr, 0, REL));
		initiatorPanel.add(timeButton);
		
		initiatorLayout.setConstraints(eventButton, GUIUtils.setXYConstraints(initiatorConstr, 0, REL));
		initiatorPanel.add(eventButton);
		
		initiatorLayout.setConstraints(timeInitiatorProp, GUIUtils.setXYConstraints(initiatorConstr, 1, 1));
		initiatorPanel.add(timeInitiatorProp);
		initiatorLayout.setConstraints(eventInitiatorProp, GUIUtils.setXYConstraints(initiatorConstr, 1, 2));
		initiatorPanel.add(eventInitiatorProp);
		
		JLabel durationLabel = new JLabel("Service Delivery Time (HH:MM:SS):  ");
		durationLabel.setFont(labelFont);
		JPanel durationPanel = GUIUtils.addComponentsToPanel(
			new JComponent[] {durationLabel, durationHHProp, durationMMProp, durationSSProp});
		basicLayout.setConstraints(durationPanel, GUIUtils.setXYConstraints(basicConstr, REL, 3));
		basicPropertiesPanel.add(durationPanel);
		
		return basicPropertiesPanel;
	}
	
	/**
	 * Uses the same caching pattern and holds the failure count, the observation start choice with
	 * its calendar spinner, and the period choice with its day, hour and minute spinners.
	 */
	protected JPanel getAdvancedPropertiesPanel() {
		if (advancedPropertiesPanel != null) return advancedPropertiesPanel;
		
		GridBagConstraints advancedConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout advancedLayout = new GridBagLayout();
		advancedPropertiesPanel = GUIUtils.getJPanel("advancedPropertiesPanel", advancedLayout);
		
		JLabel no_situationsLabel = new JLabel("Number of Service Delivery Failures for Alert Generation:");
		no_situationsLabel.setFont(labelFont);
		JPanel no_situationsPanel = GUIUtils.addComponentsToPanel(
			new JComponent[] {no_situationsLabel, no_situationsProp});
		advancedLayout.setConstraints(no_situationsPanel, advancedConstr);
		advancedPropertiesPanel.add(no_situationsPanel);
		
		//---initiator panel---
		GridBagConstraints initiatorConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout initiatorLayout = new GridBagLayout();
		JPanel initiatorPanel = GUIUtils.getTitledJPanel("initiatorPanel", " Observation starts on: ",initiatorLayout);
		advancedLayout.setConstraints(initiatorPanel, GUIUtils.setXYConstraints(advancedConstr, 0, REL));
		advancedPropertiesPanel.add(initiatorPanel);
		
		//initiator panel components
		
		initiatorLayout.setConstraints(startlessButton, initiatorConstr);
		initiatorPanel.add(startlessButton);
		
		initiatorLayout.setConstraints(startButton, GUIUtils.setXYConstraints(initiatorConstr, 0, REL));
		initiatorPanel.add(startButton);
		
		initiatorLayout.setConstraints(observationStartProp, GUIUtils.setXYConstraints(initiatorConstr, 1, 1));
		initiatorPanel.add(observationStartProp);
		
		//---terminator---
		GridBagConstraints terminatorConstr = GUIUtils.getGridBagConstraints();
		GridBagLayout terminatorLayout = new GridBagLayout();
		JPanel terminatorPanel = GUIUtils.getTitledJPanel("terminatorPanel", " Observation period: ",terminatorLayout);
		advancedLayout.setConstraints(terminatorPanel, GUIUtils.setXYConstraints(advancedConstr, 0, REL));
		advancedPropertiesPanel.add(terminatorPanel);
		
		//terminator panel components
		
		terminatorLayout.setConstraints(stoplessButton, terminatorConstr);
		terminatorPanel.add(stoplessButton);
		
		terminatorLayout.setConstraints(stopButton, GUIUtils.setXYConstraints(terminatorConstr, 0, REL));
		terminatorPanel.add(stopButton);

		JPanel durationPanel = GUIUtils.addComponentsToPanel(
			new JComponent[] {observationStopDDProp, observationStopHHProp, observationStopMMProp});
		terminatorLayout.setConstraints(durationPanel, GUIUtils.setXYConstraints(terminatorConstr, 1, 1));
		terminatorPanel.add(durationPanel);
		
		return advancedPropertiesPanel;
	}
	
	/**
	 * Rebuilds the map on every call. Outside test mode it asks DOMUtils for the
	 * messageTypeProperty values in the element's owner document, so rootNode must be set;
	 * repeated values collapse into one key.
	 */
	protected void setMessageTypes() {
		messageTypes = new Hashtable();
		
		if (!isMain) {
			Vector v = DOMUtils.searchAllAttrValues(rootNode.getOwnerDocument(), "messageTypeProperty");
			for (int i=0; i<v.size(); i++)
				messageTypes.put((String)v.elementAt(i), " " + (String)v.elementAt(i));
		}
		//else is for main testing only
		else {
			messageTypes.put("Roga", " Roga");
			messageTypes.put("Kopita", " Kopita");
			messageTypes.put("Pyatachok", " Pyatachok");
			messageTypes.put("Shersti klok", " Shersti klok");
			messageTypes.put("Rogki da nogki", " Rogki da nogki");
			messageTypes.put("Okorochok", " Okorochok");
			messageTypes.put("Bugeninka", " Bugeninka");
			messageTypes.put("Zalivnoe", " Zalivnoe");
			messageTypes.put("Hren na palochke", " Hren na palochke");
		}
	}
	
	/**
	 * Lays out the tabs and copies the model fields into the widgets. It runs before
	 * activateListeners, so the setSelected, setValue and addItem calls here reach no handler and
	 * notify no listener.
	 */
	protected void initialize() {
		p.print1("initialize");
		
		setName("serviceControl");
		
		setSize(420, 340);
		
		setLayout(new BorderLayout());
		
		tabbedPane = new JTabbedPane();
		tabbedPane.insertTab("MQ Properties", null, getMQPropertiesPanel(), null, 0);
		tabbedPane.insertTab("Basic Properties", null, getBasicPropertiesPanel(), null, 1);
		tabbedPane.insertTab("Advanced Properties", null, getAdvancedPropertiesPanel(), null, 2);
		tabbedPane.setSelectedIndex(0);
		
		add(tabbedPane);
		
		//---set fields' values---
		
		//general
		qnameProp.setText(outputq);
		
		//basic
		GregorianCalendar cal = null;
		
		boolean initiatorEvent = false;
		
		// Picks the start trigger in order: literal startup, then a parseable time, otherwise a
		// message type. For example, "startup" selects the startup button and disables both the
		// time spinner and the message combo.
		if(simple_init_type.equals("startup")) {
			p.print("initialize", "simple initiator - startup");
			initiatorGroup.setSelected(startupButton.getModel(), true);
			timeInitiatorProp.setEnabled(false);
			eventInitiatorProp.setEnabled(false);
		}
		else if((cal = TimeUtils.getCalendarFromString(simple_init_type)) != null) {
			p.print("initialize", "simple initiator - time");
			initiatorGroup.setSelected(timeButton.getModel(), true);
			eventInitiatorProp.setEnabled(false);
			timeInitiatorProp.setCalendar(cal);
		}
		else {//it's an event
			p.print("initialize", "simple initiator - event");
			initiatorGroup.setSelected(eventButton.getModel(), true);
			initiatorEvent = true;
			timeInitiatorProp.setEnabled(false);
		}
		
		// This must come after the trigger check above, because a message type used as the trigger
		// is added to the map just below.
		setMessageTypes();
		
		//add rootNode(the serviceControl node) occurence's messageType property
		//to the messageTypes hash table
		
		if (event_type.equals("NETSALES")) {
			// A stored type equal to the default NETSALES is added only when the document offers
			// no message types; any other stored type is always added.
			if (messageTypes.size() == 0) {
				p.print("initialize", "system detected no message types, default message added");
				messageTypes.put(event_type, " " + event_type);
			}
			else p.print("initialize", "default event type was not added to system detected message types");
		} else messageTypes.put(event_type, " " + event_type);
		
		// Putting an existing key again only replaces its value, so a trigger type that is already
		// listed does not appear twice in the combos.
		if (initiatorEvent) messageTypes.put(simple_init_type, " " + simple_init_type);
		
		//add collected/created messageTypes to message Properties combobox
		Enumeration e = messageTypes.elements();
		// Hashtable enumeration follows the table's internal order, so the combo entries are
		// neither sorted nor in insertion order.
		while (e.hasMoreElements()) {
			String elem = (String)e.nextElement();
			eventInitiatorProp.addItem(elem);
			eventProp.addItem(elem);
		}
		
		// The selection has to use the space-prefixed form that the combos hold.
		eventProp.setSelectedItem(" " + event_type);
		if (initiatorEvent) eventInitiatorProp.setSelectedItem(" " + simple_init_type);
		
		// TimeUtils splits the millisecond total into the three spinner values.
		durationHHProp.setValue(TimeUtils.getHoursFromMS(simple_duration));
		durationMMProp.setValue(TimeUtils.getMinsFromMS(simple_duration));
		durationSSProp.setValue(TimeUtils.getSecsFromMS(simple_duration));
		
		//advanced
		no_situationsProp.setValue(no_situations);
		
		// Cleared so that a calendar parsed for the simple trigger cannot carry over to the
		// complex one.
		cal = null;
		if(complex_init_type.equals("startup")) {
			p.print("initialize", "complex initiator - startup");
			startGroup.setSelected(startlessButton.getModel(), true);
			observationStartProp.setEnabled(false);
		}
		else if((cal = TimeUtils.getCalendarFromString(complex_init_type)) != null) {
			p.print("initialize", "complex initiator - time");
			startGroup.setSelected(startButton.getModel(), true);
			observationStartProp.setCalendar(cal);
		}
		else {
			// A value that is neither startup nor a parseable date leaves both start buttons
			// unselected and the spinner disabled.
			observationStartProp.setEnabled(false);
			p.print("initialize", "illegal complex initiator");
		}
		
		// A zero period selects Unlimited and disables the day, hour and minute spinners; any
		// other value is split across them.
		if (complex_duration == 0) {
			stopGroup.setSelected(stoplessButton.getModel(), true);
			observationStopDDProp.setEnabled(false);
			observationStopHHProp.setEnabled(false);
			observationStopMMProp.setEnabled(false);
		}
		else {
			stopGroup.setSelected(stopButton.getModel(), true);
			observationStopDDProp.setValue(TimeUtils.getDaysFromMS(complex_duration));
			observationStopHHProp.setValue(TimeUtils.getHoursFromMS(complex_duration));
			observationStopMMProp.setValue(TimeUtils.getMinsFromMS(complex_duration));
		}
		
		p.print0("initialize");
	}
	
	/**
	 * Returns a named attribute's value and makes sure its element exists afterwards. A missing
	 * name gets a String attribute holding the default, inserted before rootNode's last child and
	 * recorded in attributes. An existing value is decoded when its encoded flag is "true", and a
	 * blank value is replaced by the default in both the result and the document. For example, a
	 * missing failuresNumber with default "2" returns "2" and adds the element.
	 */
	protected String getCreateAttribute(String name, String defaultValue) {
		String value = null;
		Element attr = (Element) attributes.get(name);
		if(attr == null) {
			value = defaultValue;
			attr = DOMUtils.createAttribute(rootNode, name, defaultValue, "String", "false", false, logger);
			rootNode.insertBefore(attr, rootNode.getLastChild());
			p.print("getCreateAttribute", "new document attribute created - " + name + "=" + defaultValue);
			attributes.put(name, attr);
		}
		else {
			value = attr.getAttribute("value");
			if (attr.getAttribute("encoded").equals("true") && value != null)
				value = ToolsModelUtil.decodeAttribute(value);
			if (value == null || value.trim().equals("")) {
				value = defaultValue;
				attr.setAttribute("value", defaultValue);
				p.print("getCreateAttribute", "document attribute empty value reset - " + name + "=" + defaultValue);
			}
			else p.print("getCreateAttribute", "document attribute value - " + name + "=" + value);
		}
		return value;
	}
	
	/**
	 * Indexes every descendant element named Attribute by its xmi.label, where a later duplicate
	 * label replaces an earlier one. It then reads each known attribute through
	 * getCreateAttribute, so all of them exist before setObject writes to them. A non-numeric
	 * stored duration or count makes parseLong or parseInt throw NumberFormatException.
	 */
	protected void loadAttributes() {
		p.print1("loadAttributes");
		
		attributes = new Hashtable();
		String name, value;
		
		NodeList Attributes = rootNode.getElementsByTagName("Attribute");
		p.print("loadAttributes", "Attributes provided - " + (Attributes == null?"null":"" + Attributes.getLength()));
		Element tmp = null;
		for(int idx = 0; idx < Attributes.getLength(); idx++) {
			tmp = (Element)Attributes.item(idx);
			name = tmp.getAttribute("xmi.label");
			value = tmp.getAttribute("value");
			attributes.put(name, tmp);
			p.print("loadAttributes", name + "=" + value);
		}
		
		//---load/create attribute values---
		
		//general
		outputq = getCreateAttribute("outputQ", "ECE_FALSE").trim();
		//advanced
		workspace = getCreateAttribute("workspace", "default").trim();
		
		//specific
		event_type = getCreateAttribute("messageType", "NETSALES").trim();
		simple_init_type = getCreateAttribute("startOn", "startup").trim();
		complex_init_type = getCreateAttribute("startObservationOn", "startup").trim();
		// Unlike the string fields, the numbers are parsed without trim, so a stored number with
		// surrounding spaces fails to parse.
		simple_duration = Long.parseLong(getCreateAttribute("serviceDeliveryTime", DEFAULT_SIMPLE_DURATION));
		complex_duration = Long.parseLong(getCreateAttribute("observationPeriod", DEFAULT_COMPLEX_DURATION));
		no_events = Integer.parseInt(getCreateAttribute("messagesNumber", "1"));
		no_situations = Integer.parseInt(getCreateAttribute("failuresNumber", "2"));
		
		p.print0("loadAttributes");
	}
	
	/**
	 * Takes one of two paths depending on rootNode. The first call builds, loads, fills and wires
	 * the UI in that order, and loads only when the argument is non-null. Every later call ignores
	 * its argument and writes the model fields and the message combo's trimmed selection into the
	 * stored Attribute elements. The workspace attribute is always saved as serviceControl.
	 */
	public void setObject(Object newObj) {
		p.print1("setObject");
		p.print("setObject", newObj==null?"null":newObj instanceof Node?((Node)newObj).getNodeName():newObj.toString());
		
		if(rootNode == null) {
			createJComponents();
			// The cast makes any argument that is not an Element throw ClassCastException.
			rootNode = (Element)newObj;
			if(rootNode != null) loadAttributes();
			initialize();
			activateListeners();
		}
		else {
			((Element)attributes.get("workspace")).setAttribute("value", "serviceControl");
			((Element)attributes.get("outputQ")).setAttribute("value", (qnameProp.getText().trim()));
			((Element)attributes.get("messageType")).setAttribute("value", ((String)eventProp.getSelectedItem()).trim());
			((Element)attributes.get("startOn")).setAttribute("value", simple_init_type.trim());
			((Element)attributes.get("startObservationOn")).setAttribute("value", complex_init_type);
			((Element)attributes.get("messagesNumber")).setAttribute("value", String.valueOf(no_events));
			((Element)attributes.get("failuresNumber")).setAttribute("value", String.valueOf(no_situations));
			((Element)attributes.get("serviceDeliveryTime")).setAttribute("value", String.valueOf(simple_duration));
			((Element)attributes.get("observationPeriod")).setAttribute("value", String.valueOf(complex_duration));
		}
		
		// Cleared on both paths, so the first edit after a load or save sends a new
		// PropertyChangeEvent.
		notified = false;
		
		printAttributes();
		
		p.print0("setObject");
	}
	
	/**
	 * Notifies first, then updates the model for the pressed button and enables only the widgets
	 * that belong to the chosen option. Choosing time or date copies the spinner's current value
	 * at once, because dateChanged fires only when the spinner itself later changes.
	 */
	public void actionPerformed (ActionEvent e) {
		notifyListeners();
		Object o = e.getSource();
		
		if(o instanceof JRadioButton) {
			JRadioButton b = (JRadioButton) o;
			p.print("actionPerformed", "for " + b.getLabel());
			
			//simple initiator
			if(b == startupButton) {
				simple_init_type = "startup";
				timeInitiatorProp.setEnabled(false);
				eventInitiatorProp.setEnabled(false);
				
			}
			else if(b == timeButton) {
				simple_init_type = (new StringBuffer("")).append(timeInitiatorProp.getHour()).append(":").append(timeInitiatorProp.getMinute()).append(":").append(timeInitiatorProp.getSecond()).toString();
				
				timeInitiatorProp.setEnabled(true);
				eventInitiatorProp.setEnabled(false);
			}
			else if(b == eventButton) {
				simple_init_type = (String)eventInitiatorProp.getSelectedItem();
				
				eventInitiatorProp.setEnabled(true);
				timeInitiatorProp.setEnabled(false);
			}
			
			//observation duration complex terminator
			
			else if(b == stoplessButton) {
				complex_duration = 0;
				
				observationStopDDProp.setEnabled(false);
				observationStopHHProp.setEnabled(false);
				observationStopMMProp.setEnabled(false);
			}
			else if(b == stopButton) {
				// For example, 1 day, 2 hours and 30 minutes give 86,400,000 + 7,200,000 +
				// 1,800,000 = 95,400,000 ms.
				complex_duration = ((observationStopDDProp.getValue())*86400000L) + ((observationStopHHProp.getValue())*3600000L) + ((observationStopMMProp.getValue())*60000L);
				
				observationStopDDProp.setEnabled(true);
				observationStopHHProp.setEnabled(true);
				observationStopMMProp.setEnabled(true);
			}
			
			//observation duration complex initiator
			
			else if(b == startlessButton) {
				complex_init_type = "startup";
				
				observationStartProp.setEnabled(false);
			}
			else if(b == startButton) {
				// Joins year, month, day, hour, minute and second with colons, the same form that
				// dateChanged writes.
				complex_init_type = 	(new StringBuffer(""))
							.append(observationStartProp.getYear()).append(":")
							.append(observationStartProp.getMonth()).append(":")
							.append(observationStartProp.getDay()).append(":")
							.append(observationStartProp.getHour()).append(":")
							.append(observationStartProp.getMinute()).append(":")
							.append(observationStartProp.getSecond()).toString();
				
				observationStartProp.setEnabled(true);
			}
		}
	}
	
	/**
	 * Handles both combo boxes, and Swing sends one event for the deselected item and one for the
	 * selected item. The item is trimmed to its bare name. Only the initiator combo updates
	 * simple_init_type; the message type is read from eventProp's selection when setObject saves.
	 * A name not yet in the map, such as a newly typed one, is added to the map and to both
	 * combos, and the source combo then selects the last index, where the new entry was appended.
	 */
	public void itemStateChanged(ItemEvent e) {
		p.print("itemStateChanged", e.getItem().toString());
		notifyListeners();
		Object o = e.getSource();
		
		String s = ((String)e.getItem()).trim();
		if(o == eventInitiatorProp) simple_init_type = s;
		if(!messageTypes.containsKey(s)) {
			p.print("itemStateChanged", "new value");
			//a newly typed message type is added to both comboboxes
			messageTypes.put(s, " " + s);
			eventProp.addItem(messageTypes.get(s)); 
			eventInitiatorProp.addItem(messageTypes.get(s));
			((JComboBox)o).setSelectedIndex(messageTypes.size()-1);
		}
		else p.print("itemStateChanged", "old value");
	}
	
	/**
	 * Left empty because spinner changes arrive through increased and decreased.
	 */
	public void stateChanged(ChangeEvent e) {}
	
	/**
	 * Works by deltas rather than by reading the spinner: each event adds one unit of that
	 * spinner's field to the matching total. For example, one hour step adds 3,600,000 to
	 * simple_duration, and one day step adds 86,400,000 to complex_duration. Each event counts as
	 * one step of 1, the step given in createJComponents.
	 */
	public void increased(ChangeEvent e) {
		notifyListeners();
		NumericSpinner sp = (NumericSpinner) e.getSource();
		p.print("increased", "from " + sp.getValue());
		
		if(sp == no_situationsProp) no_situations++;
		else if(sp == observationStopDDProp) complex_duration += 86400000L;
		else if(sp == observationStopHHProp) complex_duration += 3600000L;
		else if(sp == observationStopMMProp) complex_duration += 60000L;
		else if(sp == durationHHProp) simple_duration += 3600000L;
		else if(sp == durationMMProp) simple_duration += 60000L;
		else if(sp == durationSSProp) simple_duration += 1000L;
	}
	
	/**
	 * Mirrors increased, subtracting the same unit amounts from the same totals.
	 */
	public void decreased(ChangeEvent e) {
		notifyListeners();
		NumericSpinner sp = (NumericSpinner) e.getSource();
		p.print("decreased", "from " + sp.getValue());
		
		if(sp == no_situationsProp) no_situations--;
		else if(sp == observationStopDDProp) complex_duration -= 86400000L;
		else if(sp == observationStopHHProp) complex_duration -= 3600000L;
		else if(sp == observationStopMMProp) complex_duration -= 60000L;
		else if(sp == durationHHProp) simple_duration -= 3600000L;
		else if(sp == durationMMProp) simple_duration -= 60000L;
		else if(sp == durationSSProp) simple_duration -= 1000L;
	}
	
	/**
	 * Rebuilds the trigger string of whichever spinner changed. The simple form is
	 * hour:minute:second, and the complex form puts year, month and day in front.
	 */
	public void dateChanged(DateChangedEvent e) {
		notifyListeners();
		CalendarSpinner sp = (CalendarSpinner) e.getSource();
		
		//simple
		if(sp == timeInitiatorProp) {
			simple_init_type = (new StringBuffer(""))
						.append(timeInitiatorProp.getHour()).append(":")
						.append(timeInitiatorProp.getMinute()).append(":")
						.append(timeInitiatorProp.getSecond()).toString();
			p.print("dateChanged", "simple initiator = " + simple_init_type);
		}
		//complex
		else if(sp == observationStartProp) {
			complex_init_type = 	(new StringBuffer(""))
						.append(observationStartProp.getYear()).append(":")
						.append(observationStartProp.getMonth()).append(":")
						.append(observationStartProp.getDay()).append(":")
						.append(observationStartProp.getHour()).append(":")
						.append(observationStartProp.getMinute()).append(":")
						.append(observationStartProp.getSecond()).toString();
			p.print("dateChanged", "complex initiator = " + complex_init_type);
		}
	}
	
	/**
	 * Registers this object on every interactive widget. It is called once, after initialize;
	 * calling it again would register duplicates and make each event run twice.
	 */
	protected void activateListeners() {
		p.print1("activateListeners");
		
		//---combobox---
		
		eventInitiatorProp.addItemListener(this);
		eventProp.addItemListener(this);
		
		//---radio buttons---
		
		startupButton.addActionListener(this);
		timeButton.addActionListener(this);
		eventButton.addActionListener(this);
		
		startlessButton.addActionListener(this);
		startButton.addActionListener(this);
		
		stoplessButton.addActionListener(this);
		stopButton.addActionListener(this);
		
		//---date spinners---
		observationStartProp.addDateChangedListener(this);
		timeInitiatorProp.addDateChangedListener(this);
		
		//---numeric spinners---
		//complex
		no_situationsProp.addChangeListener(this);
		
		//simple
		durationHHProp.addChangeListener(this);
		durationMMProp.addChangeListener(this);
		durationSSProp.addChangeListener(this);
		
		//complex
		observationStopDDProp.addChangeListener(this);
		observationStopHHProp.addChangeListener(this);
		observationStopMMProp.addChangeListener(this);
		
		p.print0("activateListeners");
	}
		
	/**
	 * Fires at most once per setObject cycle. The event has no property name and the old and new
	 * values "0" and "1", so a listener learns only that something changed, not what.
	 */
	public void notifyListeners() {
		if(notified) return;
		
		notified = true;
		PropertyChangeEvent event = new PropertyChangeEvent(this, null, "0", "1");
		for(int idx = 0; idx < propertyChangeListeners.size(); idx++)
			((PropertyChangeListener)propertyChangeListeners.elementAt(idx)).propertyChange(event);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.addElement(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.removeElement(listener);
	}
	
	/**
	 * Logs the values that setObject would save, reading queue and message type from the widgets
	 * just as setObject does.
	 */
	protected void printAttributes() {
		p.print("printAttributes", "outputQ = " + qnameProp.getText().trim());
		p.print("printAttributes", "messageType = " + ((String)eventProp.getSelectedItem()).trim());
		p.print("printAttributes", "messagesNumber = " + no_events);
		p.print("printAttributes", "startOn = " + simple_init_type.trim());
		p.print("printAttributes", "serviceDeliveryTime = " + simple_duration);
		p.print("printAttributes", "failuresNumber = " + no_situations);
		p.print("printAttributes", "startObservationOn = " + complex_init_type);
		p.print("printAttributes", "observationPeriod = " + complex_duration);
	}
	
	//test
	public static void main(String[] args) {
		// Builds the customizer in test mode and logs its values when the window closes.
		JFrame frame = new JFrame("Test Frame");
		ServiceControlCustomizer gui = new ServiceControlCustomizer(true);
		class TestAdapter extends WindowAdapter {
	
			ServiceControlCustomizer gui = null;
			
			TestAdapter(ServiceControlCustomizer gui) {
				this.gui = gui;
			}
			
			public void windowClosing(WindowEvent e) {
				Window w = (Window) e.getSource();
				gui.printAttributes();
				w.dispose();
				System.exit(0);
			}
		}
		
		frame.addWindowListener(new TestAdapter(gui));
		
		// With a null element no document attributes load, so the defaults and the fixed message
		// list are shown; rootNode stays null, so a second setObject call would take the
		// first-call path again.
		gui.setObject(null);
		GUIUtils.addPanelToFrame(gui, frame, 300, 150);
	}
	
}
