/*
 * Runs the sales example flow once before all tests and stops its queue manager only after them,
 * so each test inspects what that one run left. That covers the sent and propagated messages, the
 * situations on the output queues, the report file and the node's log. read and drain also serve
 * ServiceControlNodeTest.
 */
package com.ibm.amitnodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.amitnodes.utils.Logger;
import com.ibm.broker.plugin.BrokerHost;

/** The situation-manager node on the example sales flow, run by the broker stand-in. */
public class SituationManagerNodeTest {
	static BrokerHost host;

	@BeforeClass
	public static void runFlow() throws Exception {
		host = new BrokerHost(new File(System.getProperty("examples.dir"), "sales-flow.xml"));
		host.deploy();
		host.run();
		host.undeploy();
	}

	@AfterClass
	public static void stop() throws Exception {
		host.stop();
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
	}

	static List<String> drain(String queue) throws Exception {
		List<String> texts = new ArrayList<String>();
		// The vm transport with create=false joins the in-VM broker named QM1 instead of starting
		// one, so this works only while a flow's queue manager of that name is running.
		QueueConnection c = new ActiveMQConnectionFactory("vm://QM1?create=false").createQueueConnection();
		try {
			c.start();
			QueueSession s = c.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueReceiver r = s.createReceiver(s.createQueue(queue));
			// Receives until one second passes with no message; messages are removed from the
			// queue, so a second drain finds only what arrived since, and a message that is not
			// text fails the cast.
			for (Message m; (m = r.receive(1000)) != null; )
				texts.add(((TextMessage) m).getText());
		} finally {
			c.close();
		}
		return texts;
	}

	@Test
	public void everyMessageIsPropagatedUnchanged() throws Exception {
		assertEquals(4, host.getSent().size());
		assertEquals(host.getSent().size(), host.getPropagated().size());
		for (int i = 0; i < host.getSent().size(); i++)
			assertSame(host.getSent().get(i), host.getPropagated().get(i));
		assertEquals("Root(Properties(MessageType=NETSALES) MRM(STORE=South ITEM(NAME=table AMOUNT=1800)))",
				BrokerHost.dump(host.getPropagated().get(1).getMessage().getRootElement()));
	}

	@Test
	public void situationsReachEveryOutputQueueAndTheReport() throws Exception {
		// Both queues are expected to hold the same two situations in the same order.
		for (String queue : new String[] { "SALES.SITUATIONS", "SALES.AUDIT" }) {
			List<String> texts = drain(queue);
			assertEquals(queue, 2, texts.size());
			assertTrue(texts.get(0), texts.get(0).contains("<SNAME>BigSale</SNAME>"));
			assertTrue(texts.get(0), texts.get(0).contains("<SATTNAME>store</SATTNAME><SATTVALUE>South</SATTVALUE>"));
			assertTrue(texts.get(1), texts.get(1).contains("<SNAME>SaleAfterBigSale</SNAME>"));
		}
		String report = read(".\\data\\workspaces\\default\\report.txt");
		assertTrue(report, report.contains(" :: BigSale:\r\n"));
		assertTrue(report, report.contains(". amount -> 1800.0\r\n"));
		assertTrue(report, report.contains(" :: SaleAfterBigSale:\r\n"));
	}

	@Test
	public void aMessageOfAnUndefinedTypeIsLoggedAndDropped() throws Exception {
		String text = read("SalesFlow-SituationManager_1.log");
		int at = text.indexOf("message name = INVENTORY");
		assertTrue(text, at > 0);
		// The exception must be logged after the INVENTORY line, not merely anywhere in the log.
		assertTrue(text, text.indexOf("evaluate () exception", at) > at);
		// the message after it (the lamp sold at North) is still fed to the engine
		assertTrue(read(".\\data\\workspaces\\default\\report.txt").contains("store -> North"));
	}

	@Test
	public void anAmpersandOrLessThanInASituationIsWrittenAsAnEntity() throws Exception {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("store", "Marks & Spencer <Leeds>");
		String xml = new JMSWriter(new Logger()).setXML("BigSale", attributes);
		// Only '&' and '<' are expected as entities; '>' stays as it is.
		assertTrue(xml, xml.contains("<SATTVALUE>Marks &amp; Spencer &lt;Leeds></SATTVALUE>"));
	}
}
