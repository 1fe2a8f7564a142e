/*
 * Drives folders and files of project p in solution s through the workbench API, and checks what
 * the API returns against the bytes on disk. Full paths such as /s/p/b.txt name solution s and
 * then project p, the two that the base class creates. The tests cover a create, copy, move and
 * delete chain, contents surviving a saved reopen, and the status codes that come with refused
 * creates.
 */
package com.ibm.itp.core.test;

import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IResource;

import org.junit.Test;

import static org.junit.Assert.*;

/** Solutions, projects, folders and files through the workbench API. */
public class ResourcesTest extends WorkbenchTestCase {
	@Test
	public void createReadCopyMoveDelete() throws Exception {
		IFolder folder = project.getFolder("f");
		folder.create(false, null);
		IFile file = folder.getFile("a.txt");
		file.create(stream("hello"), false, null);
		assertEquals("hello", contents(file));
		// Reading the disk file behind getLocalLocation shows that create writes the contents
		// through to the local file system, not only into the workbench.
		assertEquals("hello", read(new java.io.FileInputStream(file.getLocalLocation().toFile())));
		file.setContents(stream("changed"), false, null);
		assertEquals("changed", contents(file));

		// The copy's destination is a full path, and the project's own handle for b.txt then sees
		// the copied contents.
		file.copy(new Path("/s/p/b.txt"), false, null);
		IFile copy = project.getFile("b.txt");
		assertEquals("changed", contents(copy));
		assertTrue(file.exists());

		// Moving the folder carries a.txt with it, so the file is afterwards reached under g and
		// the old folder handle reports that it no longer exists.
		folder.move(new Path("/s/p/g"), false, null);
		assertFalse(folder.exists());
		IFile moved = project.getFolder("g").getFile("a.txt");
		assertEquals("changed", contents(moved));

		copy.delete(false, null);
		assertFalse(copy.exists());
		// A delete removes the local file and also the workbench's entry, so findResource on the
		// old path returns null.
		assertFalse(copy.getLocalLocation().toFile().exists());
		assertNull(workbench.findResource(new Path("/s/p/b.txt")));
	}

	@Test
	public void resourcesAndContentsSurviveReopen() throws Exception {
		project.getFolder("f").create(false, null);
		project.getFolder("f").getFile("a.txt").create(stream("kept"), false, null);
		reopen(true);
		assertTrue(solution.exists());
		assertTrue(project.exists());
		IResource found = workbench.findResource(new Path("/s/p/f/a.txt"));
		assertNotNull(found);
		// findResource returns an IResource, so the result is cast to IFile to read its contents.
		assertEquals("kept", contents((IFile) found));
	}

	@Test
	public void existingOrInvalidResourceIsRefused() throws Exception {
		IFile file = project.getFile("a.txt");
		file.create(stream("x"), false, null);
		try {
			// A second create on an existing file must fail with status code 367 and leave the
			// first contents "x" in place.
			file.create(stream("y"), false, null);
			fail();
		} catch (CoreException e) {
			assertEquals(367, e.getStatus().getCode());
		}
		assertEquals("x", contents(file));
		try {
			// A '*' in a folder name is refused with code 77, and the message must contain the
			// offending character.
			project.getFolder("a*b").create(false, null);
			fail();
		} catch (CoreException e) {
			assertEquals(77, e.getStatus().getCode());
			assertTrue(e.getMessage(), e.getMessage().indexOf('*') != -1);
		}
	}
}
