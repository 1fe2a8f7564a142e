/*
 * Tests change events, builders and natures on the project and workbench set up by
 * WorkbenchTestCase. A delta visitor records each changed path with its kind, a build spec names a
 * test builder whose runs are recorded in a static list, and natures and extension points are
 * looked up through the plug-in registry.
 */
package com.ibm.itp.core.test;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.events.IResourceChangeEvent;
import com.ibm.itp.core.api.events.IResourceChangeListener;
import com.ibm.itp.core.api.events.IResourceDelta;
import com.ibm.itp.core.api.events.IResourceDeltaVisitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IProjectNature;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IWorkbenchRunnable;

import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.*;

/** Change events, builders from a project's build spec, natures from the plug-in registry. */
public class EventsBuildersNaturesTest extends WorkbenchTestCase {
	@Test
	public void listenerToldOfChanges() throws Exception {
		// Collects each delta as its full path, a space and its kind.
		final Vector changes = new Vector();
		workbench.getNotificationManager().addListener("test", new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				try {
					event.getDelta().accept(new IResourceDeltaVisitor() {
						public boolean visit(IResourceDelta delta) {
							changes.addElement(delta.getFullPath() + " " + delta.getKind());
							return true;
						}
					});
				} catch (CoreException e) {
					// Rethrown unchecked so a visitor failure reaches the test.
					throw new RuntimeException(e);
				}
			}
		});
		final IFile file = project.getFile("a.txt");
		// Both creations run in one workbench operation, and each must show up as an added delta.
		workbench.run(new IWorkbenchRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				project.getFolder("f").create(false, null);
				file.create(stream("x"), false, null);
			}
		}, null);
		assertTrue(changes.toString(), changes.contains("/s/p/f " + IResourceConstants.K_ADDED));
		assertTrue(changes.toString(), changes.contains("/s/p/a.txt " + IResourceConstants.K_ADDED));
		changes.removeAllElements();
		file.delete(false, null);
		assertTrue(changes.toString(), changes.contains("/s/p/a.txt " + IResourceConstants.K_REMOVED));
		// Deleting the file must not report its sibling folder as removed.
		assertFalse(changes.toString(), changes.contains("/s/p/f " + IResourceConstants.K_REMOVED));
	}

	@Test
	public void builderRunByBuildAndAutobuild() throws Exception {
		IProjectBuildSpec spec = project.newBuildSpec();
		ICommand command = spec.newCommand();
		command.setBuilderName("com.ibm.itp.core.test.builder");
		spec.setCommands(new ICommand[] {command});
		project.setBuildSpec(spec);
		// With autobuild off, only the explicit build runs the builder.
		workbench.setAutoBuilding(false);
		// The static record is shared, so it is reset before each check.
		TestBuilder.builds.removeAllElements();

		workbench.build(IResourceConstants.B_FULL_BUILD, null);
		assertEquals("[" + IResourceConstants.B_FULL_BUILD + "]", TestBuilder.builds.toString());

		workbench.setAutoBuilding(true);
		TestBuilder.builds.removeAllElements();
		project.getFile("a.txt").create(stream("x"), false, null);
		// The auto build must be given the change's delta.
		assertEquals("[" + IResourceConstants.B_AUTO_BUILD + "+delta]", TestBuilder.builds.toString());
	}

	@Test
	public void natureFromRegistry() throws Exception {
		// The static counter is reset so exactly one configure call is counted.
		TestNature.configured = 0;
		IProjectNature nature = project.addNature("com.ibm.itp.core.test.nature");
		assertTrue(nature instanceof TestNature);
		assertSame(project, nature.getProject());
		assertEquals(1, TestNature.configured);
		assertTrue(project.hasNature("com.ibm.itp.core.test.nature"));
		// Adding the nature activates its plug-in.
		assertTrue(workbench.getPluginRegistry().getPluginDescriptor("com.ibm.itp.core.test").isPluginActivated());
		// the launcher's extension points come from the shipped com.ibm.itp.app manifest
		assertNotNull(workbench.getPluginRegistry().getExtensionPoint("com.ibm.itp.app", "uistart"));
		assertNotNull(workbench.getPluginRegistry().getExtensionPoint("com.ibm.itp.app.productInfo"));
		try {
			project.addNature("com.ibm.itp.core.test.missing");
			fail();
		} catch (CoreException e) {
			// A missing nature fails with status code 66.
			assertEquals(66, e.getStatus().getCode());
		}
	}
}
