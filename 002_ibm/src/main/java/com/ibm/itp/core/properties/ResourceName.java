package com.ibm.itp.core.properties;

import com.ibm.itp.common.IPath;

/**
 * A resource name: a qualifier ("l" for local properties, "s" for server
 * properties) and the path of the resource within its property host.
 * Two names are equal when their qualifiers and paths are.
 */
public class ResourceName implements IResourceName {
	protected String qualifier;
	protected IPath path;

	public ResourceName(String qualifier, IPath path) {
		this.qualifier = qualifier;
		this.path = path;
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (!(object instanceof IResourceName))
			return false;
		IResourceName other = (IResourceName) object;
		return qualifier.equals(other.getQualifier()) && path.equals(other.getPath());
	}

	public IPath getPath() {
		return path;
	}

	public String getQualifier() {
		return qualifier;
	}

	public int hashCode() {
		return qualifier.hashCode() + path.hashCode();
	}

	public String toString() {
		return qualifier + ":" + path; //$NON-NLS-1$
	}
}
