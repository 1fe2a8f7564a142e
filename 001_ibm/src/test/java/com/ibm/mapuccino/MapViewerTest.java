/*
 * Runs the map viewer the way the engine draws it. It configures a SituationManager with a map
 * file in a temporary folder, adds two events and a situation detected from them, draws the graph
 * and takes the showing SubWebOne window. The tests then post 1.0-model AWT Events to toolbar
 * buttons, nodes, menu items and dialog buttons. Where the viewer works asynchronously, they poll
 * with short sleeps. The server field and the mapuccino.server property are set only by the
 * explore test and are reset after each test.
 */
package com.ibm.mapuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.amit.runtimeData.Graph;
import com.ibm.amit.situationManager.SituationManager;
import com.sun.net.httpserver.HttpServer;

import stubs.websearch.WebSearchServer;

/**
 * The map job as ShowGraph runs it: the engine's graph writes the map file and opens the viewer
 * (SkinnySubWeb, SubWeb, SubWebOne) on it. Runs under Xvfb.
 */
public class MapViewerTest {
    /**
     * Each test gets its own folder, which holds the map.html that is written.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    HttpServer server;

    /**
     * Disposing every window keeps a map or dialog left over from one test from being found by
     * showing() in the next.
     */
    @After public void close() {
        for (Window w : Window.getWindows()) w.dispose();
        if (server != null) server.stop(0);
        System.clearProperty("mapuccino.server");
    }

    /**
     * The timeout bounds the polling loops and any dialog that never closes.
     */
    @Test(timeout = 60000) public void laysOutSwitchesLayoutAndShowsNodeInformation() throws Exception {
        SubWeb sw = showGraph();
        Node order = node(sw, "Order"), payment = node(sw, "Payment"), paid = node(sw, "PaidOrder");
        // horizontal tree: the two events in one column, the situation to their right
        assertEquals(order.x, payment.x, 0.1);
        assertTrue(paid.x > order.x);
        click(sw.swToolbar.dbVertical);
        assertEquals(order.y, payment.y, 0.1);
        assertTrue(paid.y > order.y);

        clickNode(sw, paid);
        Dialog info = menu(sw, "Show Information");
        assertEquals("Information", info.getTitle());
        // The attribute text comes from data("alice paid") given to the PaidOrder instance.
        assertEquals("Event: PaidOrder\nAttributes:alice paid", text(info));
        press(info, "OK");
        assertFalse(info.isShowing());
    }

    @Test(timeout = 60000) public void tableOfContentsLeavesFisheyeButtonOff() throws Exception {
        SubWeb sw = showGraph();
        click(sw.swToolbar.dbTOC);
        assertFalse(sw.panel.fishEye);
        assertFalse(sw.swToolbar.dbFish.reversed);
        click(sw.swToolbar.dbHorizontal);
        click(sw.swToolbar.dbFish);
        assertTrue(sw.panel.fishEye);
        assertTrue(sw.swToolbar.dbFish.reversed);
    }

    @Test(timeout = 60000) public void exploresFromNodeThroughStandInServer() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back into the property
        // before the map opens.
        server = WebSearchServer.start(0);
        System.setProperty("mapuccino.server", "127.0.0.1:" + server.getAddress().getPort());
        SubWeb sw = showGraph();
        // explore is offered once the map has left the table of contents
        click(sw.swToolbar.dbTOC);
        click(sw.swToolbar.dbHorizontal);
        Node paid = node(sw, "PaidOrder");
        clickNode(sw, paid);
        press(menu(sw, "Incremental Explore..."), "Search");
        Dialog result = null;
        // Polls up to 100 times at 100 ms, about 10 s; the sleep sits in the update clause, so the
        // first check does not wait.
        for (int t = 0; t < 100 && result == null; t++, Thread.sleep(100))
            result = showing(InfoDialog.class);
        assertEquals("2 new documents found", text(result));
        press(result, "OK");
        // The status field is cleared when the explore is over, so the test waits up to 5 s for it
        // to empty.
        for (int t = 0; t < 50 && !sw.panelTF.getText().equals(""); t++) Thread.sleep(100);
        assertEquals("", sw.panelTF.getText());

        Node found = node(sw, "page 1");
        assertEquals(Node.REACHABLE, found.status);
        // The url is the failure message, so a mismatch shows what was found.
        assertTrue(found.url, found.url.startsWith("http://") && found.url.endsWith("/page1"));
        assertTrue(sw.panel.edges.contains(new Edge(sw.panel, paid, found)));
        assertTrue(sw.panel.revealedNodes.contains(found));
    }

    /** Two events and a situation detected from them, drawn as the engine does for ShowGraph. */
    SubWeb showGraph() throws Exception {
        File map = new File(dir.getRoot(), "map.html");
        SituationManager sm = new SituationManager();
        // Backslashes of a Windows path are turned into forward slashes before the path goes into
        // the configuration text.
        sm.loadConfiguration(new ByteArrayInputStream(("MapuccinoFile=" + map.getPath().replace('\\', '/')).getBytes()));
        sm.initMapuccinoGraph();
        Graph g = sm.getMapuccinoGraph();
        // The third instance refers to ids 1 and 2, the two events, which places the situation
        // after them in the tree.
        g.addInstance(1, "Order", data("alice order"), null, -1, -1, 0, false);
        g.addInstance(2, "Payment", data("50"), null, -1, -1, 0, false);
        g.addInstance(3, "PaidOrder", data("alice paid"), new long[] {1, 2}, -1, -1,
                      com.ibm.amit.metaData.Event.ALL, true);
        sm.drawMapuccinoGraph();
        // Only a showing SubWebOne counts; windows from earlier tests have been disposed.
        for (Frame f : Frame.getFrames())
            if (f instanceof SubWebOne && f.isShowing()) return ((SubWebOne) f).subweb;
        throw new AssertionError("no map window");
    }

    static HashMap data(String value) {
        HashMap m = new HashMap();
        m.put("a", value);
        return m;
    }

    static Node node(SubWeb sw, String title) {
        // Walks the panel's linked list of nodes and returns the first whose title matches.
        for (ListItem i = sw.panel.nodes.head; i != null; i = i.next)
            if (title.equals(((Node) i.contents).title)) return (Node) i.contents;
        throw new AssertionError("no node " + title);
    }

    static void click(Component c) {
        // A press and a release at (5, 5) fall inside the component; postEvent delivers them on
        // the calling thread.
        c.postEvent(new Event(c, 0, Event.MOUSE_DOWN, 5, 5, 1, 0));
        c.postEvent(new Event(c, 0, Event.MOUSE_UP, 5, 5, 1, 0));
    }

    static void clickNode(SubWeb sw, Node n) throws InterruptedException {
        // A node's width stays 0 until it is first painted, so this waits up to 5 s before
        // computing where to click.
        for (int t = 0; t < 50 && n.w == 0; t++) Thread.sleep(100);   // sized when first painted
        // Node coordinates are in map space; adding the panel's translation gives the pixel to
        // click.
        int x = (int) n.x + sw.panel.translate.x, y = (int) n.y + sw.panel.translate.y;
        sw.panel.postEvent(new Event(sw.panel, 0, Event.MOUSE_DOWN, x, y, 1, 0));
        sw.panel.postEvent(new Event(sw.panel, 0, Event.MOUSE_UP, x, y, 1, 0));
        // The click must leave exactly this one node selected.
        assertTrue(sw.panel.select.length == 1 && sw.panel.select.contains(n));
    }

    /** Chooses an enabled item of the map window's menus; returns the modal dialog it opens. */
    static Dialog menu(SubWeb sw, String label) throws Exception {
        MenuItem item = null;
        MenuBar mb = sw.panelFrame.getMenuBar();
        // If two menus have an item with the label, the last one found is used.
        for (int m = 0; m < mb.getMenuCount(); m++)
            for (int i = 0; i < mb.getMenu(m).getItemCount(); i++)
                if (label.equals(mb.getMenu(m).getItem(i).getLabel())) item = mb.getMenu(m).getItem(i);
        assertTrue(label, item != null && item.isEnabled());
        Event e = new Event(item, Event.ACTION_EVENT, label);
        // Posted from another thread because the action may open a modal dialog, which would block
        // this thread until it closes.
        new Thread(() -> sw.panelFrame.postEvent(e)).start();
        for (int t = 0; t < 100; t++, Thread.sleep(100))
            if (showing(Dialog.class) != null) return showing(Dialog.class);
        throw new AssertionError("no dialog for " + label);
    }

    static Dialog showing(Class<? extends Dialog> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return (Dialog) w;
        return null;
    }

    static String text(Dialog d) {
        // The dialog's first component is expected to be a MultiLineLabel; its lines are joined
        // with newlines.
        return String.join("\n", ((MultiLineLabel) d.getComponent(0)).lines);
    }

    /** Presses a button of a modal dialog (in a thread of its own, as the dialog may block). */
    static void press(Dialog d, String label) throws Exception {
        Button b = button(d, label);
        assertNotNull(label, b);
        new Thread(() -> d.postEvent(new Event(b, Event.ACTION_EVENT, label))).start();
        // Waits up to 5 s for the dialog to close but does not fail if it stays open; callers
        // check that themselves.
        for (int t = 0; t < 50 && d.isShowing(); t++) Thread.sleep(100);
    }

    static Button button(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && label.equals(((Button) k).getLabel())) return (Button) k;
            // Searches nested containers depth first, so buttons inside panels are found too.
            if (k instanceof Container && button((Container) k, label) != null) return button((Container) k, label);
        }
        return null;
    }
}
