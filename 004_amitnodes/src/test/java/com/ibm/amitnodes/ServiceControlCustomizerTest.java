/*
 * Parses DOC with Xerces and hands the Node element to the customizer, then checks the widgets. It
 * steps spinners through their Swing key actions and calls setObject on the same element again.
 * Last, it checks the attributes that came back, using a listener that counts the property-change
 * events fired over the whole run.
 */
package com.ibm.amitnodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ivm.tools.model.ToolsModelUtil;
import com.ibm.spinner.NumericSpinner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;

import javax.swing.Action;
import javax.swing.JSpinner;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The test is the host part: it hands the customizer the node element of a parsed attribute
 * document, as the tooling does, edits on the tabs, and takes the values back with a second
 * setObject call.
 */
public class ServiceControlCustomizerTest {

	/**
	 * startOn goes through ToolsModelUtil.encodeAttribute and is flagged encoded="true", while the
	 * other values are plain. failuresNumber, messagesNumber and workspace are absent, and the
	 * MessageSet entries lie outside the Node element.
	 */
	static final String DOC = "<Flow>\n"
		+ " <Node xmi.label=\"serviceControl\">\n"
		+ "  <Attribute xmi.label=\"outputQ\" value=\"Q1 Q2\" encoded=\"false\"/>\n"
		+ "  <Attribute xmi.label=\"messageType\" value=\"ORDERS\" encoded=\"false\"/>\n"
		+ "  <Attribute xmi.label=\"startOn\" value=\"" + ToolsModelUtil.encodeAttribute("12:30:00") + "\" encoded=\"true\"/>\n"
		+ "  <Attribute xmi.label=\"serviceDeliveryTime\" value=\"15000\" encoded=\"false\"/>\n"
		+ "  <Attribute xmi.label=\"startObservationOn\" value=\"startup\" encoded=\"false\"/>\n"
		+ "  <Attribute xmi.label=\"observationPeriod\" value=\"600000\" encoded=\"false\"/>\n"
		+ " </Node>\n"
		+ " <MessageSet>\n"
		+ "  <Attribute xmi.label=\"messageTypeProperty\" value=\"ORDERS\"/>\n"
		+ "  <Attribute xmi.label=\"messageTypeProperty\" value=\"INVOICES\"/>\n"
		+ " </MessageSet>\n"
		+ "</Flow>\n";

	/**
	 * Walks every Attribute descendant in document order and returns the value of the first whose
	 * xmi.label matches, or null if none does; for DOC's node, value(node, "outputQ") gives "Q1
	 * Q2".
	 */
	static String value(Element node, String label) {
		NodeList l = node.getElementsByTagName("Attribute");
		for (int i = 0; i < l.getLength(); i++)
			if (label.equals(((Element) l.item(i)).getAttribute("xmi.label")))
				return ((Element) l.item(i)).getAttribute("value");
		return null;
	}

	/** Presses the spinner's up (or down) arrow key the given number of times. */
	static void step(NumericSpinner s, int times) {
		JSpinner js = (JSpinner) s.getComponent(0);
		// A positive count steps up, a negative one steps down by its absolute value, and zero
		// does nothing.
		Action a = js.getActionMap().get(times > 0 ? "increment" : "decrement");
		for (int i = 0; i < Math.abs(times); i++) a.actionPerformed(new ActionEvent(js, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void editsAnAttributeDocument() throws Exception {
		DOMParser parser = new DOMParser();
		parser.parse(new InputSource(new StringReader(DOC)));
		Element node = (Element) parser.getDocument().getElementsByTagName("Node").item(0);

		ServiceControlCustomizer c = new ServiceControlCustomizer();
		final int[] changes = {0};
		c.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) { changes[0]++; }
		});
		c.setObject(node);

		// shows the document's values; missing ones are created with their defaults
		assertEquals("Q1 Q2", c.qnameProp.getText());
		// The selected item carries a leading space, yet the messageType written back after the
		// second setObject is expected as plain "ORDERS".
		assertEquals(" ORDERS", c.eventProp.getSelectedItem());
		assertEquals(2, c.eventProp.getItemCount());
		assertTrue(c.timeButton.isSelected());
		assertEquals(12, c.timeInitiatorProp.getHour());
		assertEquals(30, c.timeInitiatorProp.getMinute());
		// The 15000 ms delivery time shows as 15 seconds, and the 600000 ms observation period as
		// 10 minutes.
		assertEquals(15, c.durationSSProp.getValue());
		assertTrue(c.startlessButton.isSelected());
		assertTrue(c.stopButton.isSelected());
		assertEquals(10, c.observationStopMMProp.getValue());
		assertEquals(2, c.no_situationsProp.getValue());
		assertEquals("2", value(node, "failuresNumber"));
		assertEquals("1", value(node, "messagesNumber"));

		// delivery time +1 h +1 s; failures up four steps, clamped at 5; observation +1 day
		step(c.durationHHProp, 1);
		step(c.durationSSProp, 1);
		step(c.no_situationsProp, 4);
		step(c.observationStopDDProp, 1);
		c.setObject(node);

		assertEquals(1, changes[0]);
		// One hour is 3600000 ms and 15 s plus one step is 16000 ms, so 3600000 + 16000 = 3616000.
		assertEquals("3616000", value(node, "serviceDeliveryTime"));
		assertEquals("5", value(node, "failuresNumber"));
		assertEquals(5, c.no_situationsProp.getValue());
		// One day is 86400000 ms; added to the original 600000 ms it gives 87000000.
		assertEquals("87000000", value(node, "observationPeriod"));
		assertEquals("12:30:00", value(node, "startOn"));
		assertEquals("ORDERS", value(node, "messageType"));
		// workspace was absent from DOC; the expected value is the node's own xmi.label.
		assertEquals("serviceControl", value(node, "workspace"));
	}
}
