/*
 * Checks that a file's session and local properties and its markers can be set and read back, and
 * which of them outlive a saved reopen of the workbench. Each test creates a.txt anew, because
 * WorkbenchTestCase builds a fresh workbench with solution s and project p in a new temporary
 * folder before every test. After reopen(true), a test fetches the file again from the reassigned
 * project field, since the earlier handle came from the project of the closed workbench. After
 * that reopen, session properties are expected to be gone, while local properties and markers are
 * expected to remain.
 */
package com.ibm.itp.core.test;

import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerManager;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;

import java.io.OutputStream;

import org.junit.Test;

import static org.junit.Assert.*;

/** Session and local properties, and markers, on a file. */
public class PropertiesMarkersTest extends WorkbenchTestCase {
	/**
	 * One key serves both the session store and the local store; the first test shows that the two
	 * hold different values under it.
	 */
	private static final QualifiedName KEY = new QualifiedName("com.ibm.itp.core.test", "key");
	/**
	 * The same id is passed when markers are created and when they are queried.
	 */
	private static final String PLUGIN = "com.ibm.itp.core.test";

	@Test
	public void sessionAndLocalProperties() throws Exception {
		IFile file = project.getFile("a.txt");
		file.create(stream("x"), false, null);
		file.setSessionProperty(KEY, "session value");
		assertEquals("session value", file.getSessionProperty(KEY));
		// A local property is written through a stream that the file hands out, and then given to
		// setLocalProperty; the stream stays open here, and closing it is covered by
		// localPropertyKeptWhenItsStreamIsClosed.
		OutputStream out = file.newLocalPropertyStream();
		out.write("local value".getBytes());
		file.setLocalProperty(KEY, out);
		// read() drains the returned stream byte by byte and closes it.
		assertEquals("local value", read(file.getLocalProperty(KEY)));

		// Saving before the close is what gives the local property a chance to be read back from
		// disk in the new workbench.
		reopen(true);
		file = project.getFile("a.txt");
		assertNull(file.getSessionProperty(KEY));
		assertEquals("local value", read(file.getLocalProperty(KEY)));
	}

	@Test
	public void markersFoundByTypeAndKeptOverReopen() throws Exception {
		IFile file = project.getFile("a.txt");
		file.create(stream("x"), false, null);
		IMarkerManager markers = workbench.getMarkerManager();
		// The markers are created unattached through the manager, and then attached to the file
		// together in one addMarkers call.
		IMarker task = markers.createMarker(IMarker.T_TASK, PLUGIN);
		task.setMessage("to do");
		IMarker problem = markers.createMarker(IMarker.T_PROBLEM, PLUGIN);
		problem.setMessage("broken");
		markers.addMarkers(file, new IMarker[] {task, problem});

		// Asking the file itself for T_TASK at D_ZERO finds only the task, not the problem,
		// although both sit on the same file.
		IMarker[] found = markers.getMarkers(file, IMarker.T_TASK, PLUGIN, IResourceConstants.D_ZERO);
		assertEquals(1, found.length);
		assertEquals("to do", found[0].getMessage());
		// Asking the project for T_ALL at D_INFINITE reaches the file below it and counts both
		// markers: the task plus the problem makes 2.
		assertEquals(2, markers.getMarkers(project, IMarker.T_ALL, PLUGIN, IResourceConstants.D_INFINITE).length);

		reopen(true);
		file = project.getFile("a.txt");
		// The manager is fetched again, because the one held in markers belongs to the workbench
		// that reopen closed.
		found = workbench.getMarkerManager().getMarkers(file, IMarker.T_PROBLEM, PLUGIN, IResourceConstants.D_ZERO);
		assertEquals(1, found.length);
		assertEquals("broken", found[0].getMessage());
	}

	@Test
	public void localPropertyKeptWhenItsStreamIsClosed() throws Exception {
		IFile file = project.getFile("a.txt");
		file.create(stream("x"), false, null);
		OutputStream out = file.newLocalPropertyStream();
		out.write("local value".getBytes());
		file.setLocalProperty(KEY, out);
		// Closing the stream after setLocalProperty must not drop or truncate the value that was
		// already set.
		out.close();
		assertEquals("local value", read(file.getLocalProperty(KEY)));
	}

	@Test
	public void folderHoldingMarkedFileIsChildWithMarkers() throws Exception {
		IFolder folder = project.getFolder("f");
		folder.create(false, null);
		IFile file = folder.getFile("a.txt");
		file.create(stream("x"), false, null);
		IMarkerManager markers = workbench.getMarkerManager();
		markers.addMarkers(file, new IMarker[] {markers.createMarker(IMarker.T_TASK, PLUGIN)});

		// The marker sits on f/a.txt, two levels below the project, yet the single child that is
		// reported is the folder f rather than the file.
		IResource[] children = markers.getChildrenWithMarkers(project, IMarker.T_ALL, PLUGIN);
		assertEquals(1, children.length);
		assertEquals(folder.getFullPath(), children[0].getFullPath());
	}
}
