/*
 * Shared string constants used as key names for model objects, so every class that reads or writes
 * a given key uses the same text.
 */
package com.ibm.itp.core.resources;

/**
 * IModelObjectConstants is an interface that defines various
 * key names for model objects.
 */
public interface IModelObjectConstants {
	
	/**
	 * Each NON-NLS marker tells string externalization tooling that the literal is a fixed key and
	 * not user-visible text to translate.
	 */
	static public final String ARGUMENTS			= "arguments";		//$NON-NLS-1$
	static public final String AUTOBUILD			= "autobuild";		//$NON-NLS-1$
	static public final String BUILD_COMMAND		= "buildCommand";	//$NON-NLS-1$
	static public final String BUILD_TARGET			= "buildTarget";	//$NON-NLS-1$
	/**
	 * The value "targets" is shorter than the constant name, so search for the literal rather than
	 * the name when tracing it.
	 */
	static public final String BUILD_TARGETS			= "targets";				//$NON-NLS-1$
	static public final String COMMENT				= "comment";		//$NON-NLS-1$
	static public final String CONTENT_AREA			= "contentArea";	//$NON-NLS-1$
	static public final String DICTIONARY			= "dictionary";		//$NON-NLS-1$
	static public final String ENVIRONMENT			= "environment";	//$NON-NLS-1$
	static public final String KEY					= "key";				//$NON-NLS-1$
	static public final String LOCAL				= "local";			//$NON-NLS-1$
	static public final String MAPPINGS			= "mappings";		//$NON-NLS-1$
	static public final String NAME					= "name";			//$NON-NLS-1$
	static public final String NEXT_NODE_ID			= "nextNodeID";		//$NON-NLS-1$
	static public final String ORDER				= "order";			//$NON-NLS-1$
	static public final String OWNER				= "owner";			//$NON-NLS-1$
	static public final String PROJECT				= "project";		//$NON-NLS-1$	
	static public final String PROJECT_BUILD_SPEC	= "projectBuildSpec";//$NON-NLS-1$
	static public final String PROJECT_DESCRIPTION	= "projectDescription"; //$NON-NLS-1$
	static public final String PROJECTS				= "projects";		//$NON-NLS-1$		
	static public final String RESOURCE_MAPPING		= "resourceMapping";//$NON-NLS-1$
	/**
	 * Changing any value here changes the key text in every place that uses the constant, so
	 * existing data written with the old text would no longer match.
	 */
	static public final String ROOT_RESOURCE_TOKEN	= "rootResourceToken";					 //$NON-NLS-1$
	static public final String SERVER				= "server";			//$NON-NLS-1$
	static public final String SERVER_META_AREA		= "serverMetaArea";	//$NON-NLS-1$
	static public final String SOLUTION_BUILD_SPEC	= "solutionBuildSpec";//$NON-NLS-1$
	static public final String SOLUTION_DESCRIPTION	= "solutionDescription";//$NON-NLS-1$
	static public final String SOLUTION				= "solution";		//$NON-NLS-1$
	static public final String SOLUTIONS			= "solutions";		//$NON-NLS-1$
	/**
	 * TOKEN_OBJECT and TOKEN_VERSION map to the short strings "otoken" and "vtoken", which do not
	 * follow the name-to-value pattern of the other constants.
	 */
	static public final String TOKEN_OBJECT			= "otoken";			//$NON-NLS-1$
	static public final String TOKEN_VERSION		= "vtoken";			//$NON-NLS-1$
	static public final String TOKEN_VERSION_NAME	= "tokenVersionName";//$NON-NLS-1$
	static public final String TRIGGER_MASK			= "triggerMask";	//$NON-NLS-1$
	static public final String TYPE					= "type";			//$NON-NLS-1$
	static public final String URI					= "uri";			//$NON-NLS-1$
	static public final String VALUE				= "value";			//$NON-NLS-1$
	static public final String VERSION				= "version";		//$NON-NLS-1$
	/**
	 * The missing space before the equals sign is only formatting; the value is still
	 * "workbenchDescription", the same as its name.
	 */
	static public final String WORKBENCH_DESCRIPTION= "workbenchDescription";//$NON-NLS-1$
	
}
