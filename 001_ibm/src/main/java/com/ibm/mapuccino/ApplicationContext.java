package com.ibm.mapuccino;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * The applet context of the map when it runs as an application, where no browser is around.
 * A document asked for is printed; a local one (a file, or a page shipped with the classes)
 * is also shown in a window. No other address is opened.
 */
class ApplicationContext implements AppletContext {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    public void showDocument(URL url) {
	showDocument(url, null);
    }

    public void showDocument(URL url, String target) {
	System.out.println("Document: " + url);
	if (url == null || !("file".equals(url.getProtocol()) || "jar".equals(url.getProtocol())))
	    return;
	try {
	    JEditorPane page = new JEditorPane(url);
	    page.setEditable(false);
	    JFrame frame = new JFrame(url.getFile());
	    frame.getContentPane().add(new JScrollPane(page));
	    frame.setSize(500, 400);
	    frame.setVisible(true);
	} catch (java.io.IOException e) {
	    System.out.println(e);
	}
    }

    public void showStatus(String status) {
    }

    public AudioClip getAudioClip(URL url) {
	return null;
    }

    public Image getImage(URL url) {
	return null;
    }

    public Applet getApplet(String name) {
	return null;
    }

    public Enumeration<Applet> getApplets() {
	return new Vector<Applet>().elements();
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
	return null;
    }

    public Iterator<String> getStreamKeys() {
	return new Vector<String>().iterator();
    }
}
