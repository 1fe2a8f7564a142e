package com.ibm.itp.core.test;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.events.BaseBuilder;
import com.ibm.itp.core.api.events.IResourceDelta;

import java.util.Vector;

/** The builder the test plug-in contributes; records the kind of each build and whether it had a delta. */
public class TestBuilder extends BaseBuilder {
	static Vector builds = new Vector();

	protected void build(IResourceDelta delta, int kind, IProgressMonitor monitor) {
		builds.addElement(kind + (delta == null ? "" : "+delta"));
	}
}
