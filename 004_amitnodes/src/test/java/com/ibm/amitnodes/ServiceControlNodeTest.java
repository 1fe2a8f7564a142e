/*
 * Runs the service-control example flow through BrokerHost on a second thread while the test
 * thread polls the report. Once the nodes are deleted, it checks the report and the SERVICE.ALERTS
 * queue. A second test checks the initial delay of a timer from TimeUtils.createTimer.
 */
package com.ibm.amitnodes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Timer;

import org.junit.Test;

import com.ibm.amitnodes.utils.Logger;
import com.ibm.amitnodes.utils.TimeUtils;
import com.ibm.broker.plugin.BrokerHost;

/**
 * The service-control node on the example flow: delivery time 1 s, ten NETSALES messages 400 ms apart,
 * then 5 s without any.
 */
public class ServiceControlNodeTest {
	static final String REPORT = ".\\data\\workspaces\\serviceControl\\report.txt";

	@Test
	public void noServiceIsRaisedWhenMessagesStopAndNotWhileTheyCome() throws Exception {
		final BrokerHost host = new BrokerHost(new File(System.getProperty("examples.dir"), "service-control-flow.xml"));
		try {
			host.deploy();
			// An exception from run on the feeder thread is kept here and rethrown on the test
			// thread after join, so it still fails the test.
			final Exception[] failed = new Exception[1];
			Thread feeder = new Thread() {
				public void run() {
					try {
						host.run();
					} catch (Exception e) {
						failed[0] = e;
					}
				}
			};
			feeder.start();
			// Polls every 100 ms until ten messages have been sent or the feeder thread has ended.
			while (host.getSent().size() < 10 && feeder.isAlive()) {
				assertFalse(SituationManagerNodeTest.read(REPORT).contains("mqsiamitNoServiceSituation"));
				Thread.sleep(100);
			}
			feeder.join();
			if (failed[0] != null)
				throw failed[0];
			host.undeploy();
			assertTrue(SituationManagerNodeTest.read(REPORT).contains(" :: mqsiamitNoServiceSituation:\r\n"));
			List<String> alerts = SituationManagerNodeTest.drain("SERVICE.ALERTS");
			assertTrue(alerts.toString(), alerts.get(0).contains("<SNAME>mqsiamitNoServiceSituation</SNAME>"));
			// failuresNumber 2: the second failure in the silence raises the complex situation
			assertTrue(alerts.toString(), alerts.toString().contains("<SNAME>mqsiamitComplexSituation</SNAME>"));
		} finally {
			host.stop();
		}
	}

	@Test
	public void aTimerStartingFortyDaysAheadDoesNotFireAtOnce() {
		GregorianCalendar start = new GregorianCalendar();
		start.add(Calendar.DATE, 40);
		Timer timer = TimeUtils.createTimer(start.get(Calendar.YEAR) + " " + start.get(Calendar.MONTH) + " "
				+ start.get(Calendar.DATE) + " 12:00:00", 0, null, new Logger());
		// Timer delays are int milliseconds: 20 days is 1728000000, within int range, while 40
		// days would be 3456000000, beyond it; the check asks only for more than 20 days.
		assertTrue(String.valueOf(timer.getInitialDelay()), timer.getInitialDelay() > 20 * 86400000);
	}
}
