/*
 * Runs the workbench's server synchronizer against a live WebDAV server. Class setup either adopts
 * a running server named by WEBDAV_PORT and WEBDAV_DIR, or starts apache2 in its own session over
 * a fresh temporary folder and waits until its port accepts connections. Every test begins with
 * release(), which empties the served docs folder and releases solution s with f/a.txt and b.txt.
 * Several tests then call releaseFromSecond(), in which a second workbench in another temporary
 * folder loads the same index, edits and releases, so the first workbench has server-side changes
 * to find. Assertions read the server's files straight from docs and compare the synchronizer's
 * statuses as plain numbers; closeSecond closes the second workbench after each test, and
 * stopServer stops apache2 after all of them.
 */
package com.ibm.itp.core.test;

import com.ibm.itp.common.IURI;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IServerSynchronizer;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.properties.IStoredProperty;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.protectedApi.Platform;
import com.ibm.itp.core.serverstore.DavResourceManager;
import com.ibm.itp.core.serverstore.DavStore;
import com.ibm.itp.core.utils.DateTime;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Release to and catch up from a real WebDAV server through the workbench's synchronizer: Debian's
 * apache2 with mod_dav and mod_dav_fs, started for this class on a free port of 127.0.0.1 from the
 * project's configuration file webdav/webdav.conf, serving a temporary folder.
 */
public class ServerStoreTest extends WorkbenchTestCase {
	/**
	 * The folder that the started server is configured with; it holds docs and the log out.txt,
	 * and stays null when an external server is used.
	 */
	private static File dir;
	private static File docs;
	/**
	 * Filled either from WEBDAV_PORT or by freePort before apache2 starts.
	 */
	private static int port;
	/**
	 * Stays null for an external server, which makes stopServer leave that server and its folders
	 * alone.
	 */
	private static Process server;
	/**
	 * Set by release() and read by releaseFromSecond(), so release() must run first in any test
	 * that uses both.
	 */
	private IURI index;
	/**
	 * A new instance is made for each test, so this is null unless the test called
	 * releaseFromSecond.
	 */
	private IWorkbenchProtected second;

	@BeforeClass
	public static void startServer() throws Exception {
		// WEBDAV_PORT and WEBDAV_DIR may name a server that is already running (the README's example)
		String given = System.getenv("WEBDAV_PORT");
		if (given != null) {
			// With an external server, only the documents folder is located under WEBDAV_DIR;
			// nothing is started, and the class never deletes anything there.
			port = Integer.parseInt(given);
			docs = new File(System.getenv("WEBDAV_DIR"), "docs");
			return;
		}
		dir = Files.createTempDirectory("webdav").toFile();
		docs = new File(dir, "docs");
		assertTrue(docs.mkdir());
		// started as root, the server's children run as www-data, who writes both folders
		dir.setWritable(true, false);
		dir.setExecutable(true, false);
		docs.setWritable(true, false);
		port = freePort();
		// The configuration is resolved from the class path as a File, so it has to sit in a
		// folder on disk rather than inside a jar.
		File conf = new File(ServerStoreTest.class.getResource("/webdav/webdav.conf").toURI());
		// in a session of its own: on stopping, apache2 signals its whole process group
		ProcessBuilder builder = new ProcessBuilder("setsid", "apache2", "-f", conf.getPath(), "-DFOREGROUND");
		// The configuration receives the port and the served folder through these environment
		// variables.
		builder.environment().put("WEBDAV_PORT", String.valueOf(port));
		builder.environment().put("WEBDAV_DIR", dir.getPath());
		File out = new File(dir, "out.txt");
		// Standard error is merged into standard output, and both go to out.txt, whose text is
		// shown if apache2 dies during startup.
		server = builder.redirectErrorStream(true).redirectOutput(out).start();
		// Up to 100 connection attempts 100 ms apart give the server about ten seconds; after each
		// refusal the loop fails at once if the process has already ended.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				// The first connection that succeeds means the server is listening;
				// try-with-resources closes the probe socket.
				return;
			} catch (IOException e) {
				assertTrue("apache2 ended: " + new String(Files.readAllBytes(out.toPath())), server.isAlive());
				Thread.sleep(100);
			}
		}
		fail("apache2 does not listen on " + port);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			// Waiting for the process to end comes before deleting the folder it serves.
			server.destroy();
			server.waitFor();
			delete(dir);
		}
	}

	@After
	public void closeSecond() throws Exception {
		// isOpen guards against closing a second workbench that is already closed or never opened.
		if (second != null && second.isOpen())
			second.close(null);
	}

	@Test
	public void releaseWritesIndexContentsAndSyncInfo() throws Exception {
		// After a release, the server holds a header, a solution file that lists project p, and a
		// project file whose server attribute is the mapped /content/p.
		release();
		assertTrue(new File(docs, ".itp/.header").isFile());
		assertTrue(text(".itp/solutions/s.sln").indexOf("<name>p</name>") != -1);
		assertTrue(text(".itp/projects/p.prj").indexOf("server=\"/content/p\"") != -1);
		assertEquals("alpha", text("content/p/f/a.txt"));
		assertEquals("beta", text("content/p/b.txt"));
		// After the release, the synchronizer reports 3 for a.txt; later tests compare against the
		// same number.
		assertEquals(3, workbench.getSynchronizer().getSyncStatus(project.getFolder("f").getFile("a.txt")));
		// a folder's sync info is a dead property of its collection
		QualifiedName[] names = {DavResourceManager.SYNC_INFO};
		// The store is asked for SYNC_INFO on the folder's server location, and the first element
		// of the returned collection is taken as the Vector of that collection's stored
		// properties.
		Vector properties = (Vector) DavStore.getDefault().getProperties(project.getFolder("f").getServerLocation(), names, 0).elements().nextElement();
		assertEquals(DavResourceManager.SYNC_INFO, ((IStoredProperty) properties.elementAt(0)).getName());
		// The stored sync value has to be accepted by DateTime.setDateTime.
		assertTrue(new DateTime().setDateTime(((IStoredProperty) properties.elementAt(0)).getStringValue()));
	}

	@Test
	public void secondWorkbenchLoadsChangesAndReleases() throws Exception {
		release();
		releaseFromSecond();
		// The server files show the second workbench's three edits: a.txt changed, c.txt added and
		// b.txt deleted.
		assertEquals("changed", text("content/p/f/a.txt"));
		assertEquals("gamma", text("content/p/c.txt"));
		assertFalse(new File(docs, "content/p/b.txt").exists());
	}

	@Test
	public void firstWorkbenchRefreshesAndCatchesUp() throws Exception {
		release();
		releaseFromSecond();
		IServerSynchronizer sync = workbench.getSynchronizer();
		IFile a = project.getFolder("f").getFile("a.txt");
		IFile b = project.getFile("b.txt");
		IFile c = project.getFile("c.txt");
		// After a refresh at depth 2 from the solution, a.txt, b.txt and c.txt all report 1, even
		// though one was changed, one deleted and one added on the server.
		assertTrue(sync.refresh(solution, 2, null).isOK());
		assertEquals(1, sync.getSyncStatus(a));
		assertEquals(1, sync.getSyncStatus(b));
		assertEquals(1, sync.getSyncStatus(c));
		// Catching up applies all three changes locally, and a.txt then reports 3, as it did right
		// after a release.
		assertTrue(sync.catchUp(solution, 2, null).isOK());
		assertEquals("changed", contents(a));
		assertFalse(b.exists());
		assertTrue(c.exists());
		assertEquals(3, sync.getSyncStatus(a));
		// a file new on the server comes as its existence; its contents on asking
		sync.overwriteWorkbench(c, 0, null);
		assertEquals("gamma", contents(c));
	}

	@Test
	public void conflictIsReleasedOnlyByOverwritingTheServer() throws Exception {
		release();
		releaseFromSecond();
		IServerSynchronizer sync = workbench.getSynchronizer();
		IFile a = project.getFolder("f").getFile("a.txt");
		// A local edit made on top of the server's change leads the refresh to report 2 for a.txt.
		a.setContents(stream("mine"), false, null);
		sync.refresh(a, 0, null);
		assertEquals(2, sync.getSyncStatus(a));
		// In this state, release fails and leaves the server's "changed" untouched; only
		// overwriteServer replaces it with "mine" and brings the status back to 3.
		assertFalse(sync.release(a, 0, null).isOK());
		assertEquals("changed", text("content/p/f/a.txt"));
		assertTrue(sync.overwriteServer(a, 0, null).isOK());
		assertEquals("mine", text("content/p/f/a.txt"));
		assertEquals(3, sync.getSyncStatus(a));
	}

	@Test
	public void unreachableServerLeavesWorkbenchAsItWas() throws Exception {
		// freePort has already closed its socket, so at the moment of the probe nothing is
		// listening on the returned port.
		IURI nowhere = workbench.serverIndexLocationFor("127.0.0.1:" + freePort());
		ISolution other = workbench.getSolution("t");
		try {
			// A load from an unreachable index fails with code 166, and solution t is not left
			// behind as existing.
			other.load(nowhere, 2, null);
			fail();
		} catch (CoreException e) {
			assertEquals(166, e.getStatus().getCode());
		}
		assertFalse(other.exists());
	}

	/** Releases the solution with a folder and two files to a new server index. */
	private void release() throws Exception {
		// Clearing docs gives each test an empty server, whether apache2 was started here or
		// adopted from outside.
		for (File child : docs.listFiles())
			delete(child);
		index = workbench.serverIndexLocationFor("127.0.0.1:" + port);
		// Both the solution and the project get an index at the same location, and the mapping
		// places the project's root "" at /content/p on the server, which is why contents appear
		// under content/p.
		solution.setServerIndex(workbench.newServerIndex(index));
		project.setServerIndex(workbench.newServerIndex(index));
		project.addMapping(project.newMapping("", null, new Path("/content/p")));
		project.getFolder("f").create(false, null);
		project.getFolder("f").getFile("a.txt").create(stream("alpha"), false, null);
		project.getFile("b.txt").create(stream("beta"), false, null);
		// The release is made from the solution at depth 2, which is enough to reach f/a.txt.
		assertTrue(workbench.getSynchronizer().release(solution, 2, null).isOK());
	}

	/**
	 * A second workbench loads the solution and its contents, changes a file, adds one, deletes
	 * one and releases.
	 */
	private void releaseFromSecond() throws Exception {
		// The second workbench lives in a separate temporary folder, so it shares nothing with the
		// first except the server.
		second = Platform.constructWorkbench(new Path(tmp.newFolder().getPath()).append("workbench"));
		assertTrue(second.open(null).isOK());
		ISolution loaded = second.getSolution("s");
		loaded.load(index, 2, null);
		IServerSynchronizer sync = second.getSynchronizer();
		// load brings in the solution and its project, and overwriteWorkbench then fetches the
		// file contents that the next two lines check.
		assertTrue(sync.overwriteWorkbench(loaded, 2, null).isOK());
		IProject p = loaded.getProject("p");
		assertEquals("alpha", contents(p.getFolder("f").getFile("a.txt")));
		assertEquals("beta", contents(p.getFile("b.txt")));
		// the server tells changes apart by their time, in seconds
		Thread.sleep(1000);
		p.getFolder("f").getFile("a.txt").setContents(stream("changed"), false, null);
		p.getFile("c.txt").create(stream("gamma"), false, null);
		p.getFile("b.txt").delete(false, null);
		// Right after the local edit, the second workbench reports 0 for a.txt.
		assertEquals(0, sync.getSyncStatus(p.getFolder("f").getFile("a.txt")));
		assertTrue(sync.release(loaded, 2, null).isOK());
	}

	private static String text(String path) throws Exception {
		return new String(Files.readAllBytes(new File(docs, path).toPath()));
	}

	/**
	 * Port 0 lets the system pick an unused port; the socket is closed before the number is
	 * returned.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children are deleted
		// first, so a folder is empty by the time its own delete is called.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}
}
