package com.ibm.itp.core.resources;

import com.ibm.itp.common.QualifiedName;

/**
 * Constants used inside the core: the resource types and depths under the short names the local
 * store uses (the same values as IResourceConstants' R_ and D_ constants), the property names of
 * project natures, and the characters a resource name must not contain.
 */
public interface ICoreConstants {
	/** Resource types (the values of getType). */
	int FILE = 0x1;
	int FOLDER = 0x2;
	int PROJECT = 0x4;
	int SOLUTION = 0x8;

	/** Depths: the resource only, with its members, with all its descendants. */
	int DEPTH_ZERO = 0;
	int DEPTH_ONE = 1;
	int DEPTH_INFINITE = 2;

	/**
	 * Session property of a project: a Hashtable from nature id to the nature's instance.
	 */
	QualifiedName K_NATURES = new QualifiedName("com.ibm.itp.core", "natureInstances"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Server property of a project: the ids of its natures, one a line.
	 */
	QualifiedName P_NATURES = new QualifiedName("com.ibm.itp.core", "natures"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Characters that no resource name may contain: they are separators or wildcards in the file
	 * systems and URLs where resources are kept.
	 */
	char[] invalidResourceNameChars = {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};
}
