package com.ibm.itp.core.test;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.protectedApi.Platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * A workbench in a temporary folder, opened as the launcher opens it, whose plug-in path holds the
 * default path (com.ibm.itp.core, com.ibm.itp.app) and the test plug-in (a nature and a builder).
 */
public abstract class WorkbenchTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected IPath location;
	protected IWorkbenchProtected workbench;
	protected ISolution solution;
	protected IProject project;

	@Before
	public void openWorkbench() throws Exception {
		location = new Path(tmp.getRoot().getAbsolutePath()).append("workbench");
		workbench = Platform.constructWorkbench(location);
		assertTrue(workbench.open(null).isOK());
		// the first open wrote the default plug-in path; add the test plug-ins to it
		Hashtable path = workbench.getPluginPath();
		path.put("tests", new IPath[] {new Path(new File(getClass().getResource("/testplugins").toURI()).getPath())});
		workbench.setPluginPath(path);
		reopen(false);
		solution = workbench.getSolution("s");
		solution.create(null);
		solution.open(null);
		project = solution.getProject("p");
		project.create(null);
		project.open(null);
	}

	@After
	public void closeWorkbench() throws Exception {
		if (workbench != null && workbench.isOpen())
			workbench.close(null);
	}

	/** Closes the workbench (saving it first when asked) and opens it again from its folder. */
	protected void reopen(boolean save) throws Exception {
		if (save)
			workbench.save(null);
		workbench.close(null);
		assertTrue(Platform.containsWorkbench(location));
		workbench = Platform.newWorkbench(location);
		assertTrue(workbench.open(null).isOK());
		solution = workbench.getSolution("s");
		project = solution.getProject("p");
	}

	protected static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	protected static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;)
			out.write(c);
		in.close();
		return out.toString();
	}

	protected static String contents(IFile file) throws Exception {
		return read(file.getContents());
	}
}
