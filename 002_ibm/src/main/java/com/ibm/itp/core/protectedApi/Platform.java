/*
 * Static entry points that build workbench objects for a filesystem location using the default
 * workbench description. One method prepares the directory and writes the new workbench's
 * metadata; another only builds the object; a third asks the local meta area whether a location
 * holds a valid workbench.
 */
package com.ibm.itp.core.protectedApi;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.LocalMetaArea;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.resources.WorkbenchDescription;

import java.io.File;

public abstract class Platform {
	public static IWorkbenchProtected constructWorkbench(IPath location) throws CoreException {
		WorkbenchDescription description = Workbench.defaultWorkbenchDescription();
		
		File	area = location.toFile();
		// A missing location, or an existing directory, passes; only an existing plain file is
		// rejected, before any directory is created.
		if (area.exists() && (!area.isDirectory())) {
			throw new CoreException(IStatusConstants.NOT_FOUND_LOCAL, location, "Specified location is a file", null);
		}
		// The boolean result of mkdirs is ignored, so a failure to create the directories is not
		// reported here.
		area.mkdirs();
				
		Workbench		workbench = new Workbench(location, description);
		
		// The metadata is written before the workbench is returned, so it exists on disk as soon
		// as this call completes.
		workbench.getMetaArea().writeWorkbench(workbench);
		
		return workbench;
	}
	public static boolean containsWorkbench(IPath location) {
		return LocalMetaArea.isValidWorkbenchArea(location);
	}
	/**
	 * Unlike constructWorkbench, this neither checks nor creates the directory and writes no
	 * metadata.
	 */
	public static IWorkbenchProtected newWorkbench(IPath location) {
		return new Workbench(location, Workbench.defaultWorkbenchDescription());
	}
}
