package com.ibm.itp.app.test;

import com.ibm.itp.app.Application;
import com.ibm.itp.app.api.ApplicationRoot;
import com.ibm.jface.parts.Window;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launcher started as Application.main starts it, on a new workbench whose plug-in path holds
 * the default path and the example plug-in of examples/launcher, then started again on the same
 * workbench. The first titled window that opens is closed by code.
 */
public class ApplicationStartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsTheExampleUIAndReopensItsWorkbench() throws Exception {
		File metadata = new File(tmp.getRoot(), "workbench/.metadata");
		metadata.mkdirs();
		Properties path = new Properties();
		path.put("default", new File(getClass().getResource("/plugins").toURI()).getPath());
		path.put("example", new File("../examples/launcher").getCanonicalPath());
		FileOutputStream out = new FileOutputStream(new File(metadata, ".plugin-path"));
		path.store(out, null);
		out.close();
		for (int start = 0; start < 2; start++) {
			Vector seen = start();
			assertEquals("[splash, Launcher Example 1.0]", seen.toString());
			// saved and closed; the second start reads the workbench and its plug-in path back
			assertTrue(new File(metadata, ".tree").exists());
		}
	}

	/** Runs the launcher; answers what was seen: the splash, then the title of the window closed. */
	private Vector start() throws Exception {
		final Vector seen = new Vector();
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				if (seen.isEmpty() && ApplicationRoot.getApplication().getSplash() != null)
					seen.addElement("splash");
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					Window window = Window.findWindow(shells[i]);
					if (window != null && window.getTitle() != null) {
						seen.addElement(window.getTitle());
						window.close();
						return;
					}
				}
				display.asyncExec(this);
			}
		});
		Method run = Application.class.getDeclaredMethod("run", new Class[] {String[].class});
		run.setAccessible(true);
		run.invoke(new Application(), new Object[] {new String[] {"-workbench", tmp.getRoot().getPath()}});
		return seen;
	}
}
