/*
 * Pairs a resource mapping's name, local location and server location with the project that owns
 * it, so a lookup by local path returns both together.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.resources.ResourceMapping;

public class Mapping extends ResourceMapping
{
	public Mapping(IResourceMapping aResourceMapping, IProject aProject)
	{
		// Copies the three values out of the given mapping; later changes to that mapping object
		// do not reach this one.
		super(aResourceMapping.getName(), aResourceMapping.getLocalLocation(), aResourceMapping.getServerLocation());
		
		project=aProject;
	}
	public IProject getProject()
	{
		return project;
	}

// fields
	protected IProject project;
}
