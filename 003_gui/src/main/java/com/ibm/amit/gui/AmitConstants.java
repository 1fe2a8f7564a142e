/*
 * Shared constants: the folder names under each project in workspaces, the element-type names that
 * pick a definition map, file names and suffixes, integer action codes, dialog attribute names,
 * browser property keys and value type names. Classes that implement this interface, such as
 * AmitDef, use them unqualified.
 */
package com.ibm.amit.gui;

public interface AmitConstants
{
	public static final String ICON_PATH = "icons";
	
	//Project element paths
	public static final String PROJECT_PATH = "workspaces";
	/**
	 * Each of these names a folder below a project folder. AmitDef joins the template ones into
	 * paths such as templateDefinitions/templateLifespan.
	 */
	public static final String EVENT_PATH = "event";
	public static final String SITUATION_PATH = "situation";
	public static final String LIFESPAN_PATH = "lifespan";
	public static final String KEY_PATH = "key";
	public static final String DATABASE_PATH = "database";
	public static final String TEMPLATE_PATH = "template";
	public static final String TEMPLATE_DEFINITIONS_PATH = "templateDefinitions";
	public static final String TEMPLATE_LIFESPAN_PATH = "templateLifespan";
	public static final String TEMPLATE_SITUATION_PATH = "templateSituation";
	
	//Project element names. Must correspond to the path names
	public static final String EVENT = "event";
	public static final String SITUATION = "situation";
	public static final String LIFESPAN = "lifespan";
	public static final String KEY = "key";
	public static final String DATABASE = "database";
	public static final String TEMPLATE = "template";
	
	public static final String PARAMETER_SIGN = "$";
	/**
	 * These equal the matching template path strings. AmitDef's getDefMap tests types with a
	 * case-sensitive endsWith, so the capital L and S keep these apart from lifespan and
	 * situation.
	 */
	public static final String TEMPLATE_LIFESPAN = "templateLifespan";
	public static final String TEMPLATE_SITUATION = "templateSituation";
	
	public static final String XML_FILE = "amitgui.xml";
	/**
	 * Definition names are file names with this suffix cut off, so order.xml is stored under
	 * order.
	 */
	public static final String XML = ".xml";
	public static final String OLD = ".old";
	public static final String FIRST = "first";
	
	public static final String CONFIG_FILE_NAME = "Amit.ini";
	
	//Actions
	public static final int NEW = 0;
	public static final int EDIT = 1;
	public static final int DELETE = 2;
	public static final int EXPORT = 3;
	public static final int COMPILE = 4;
	public static final int UPDATE = 5;
	public static final int IMPORT = 6;
	public static final int CONFIG = 7;
	
	//Properties
	public static final int HAS_ERROR = 1;
	
	//Dialog constants
	public static final String NAME_ATTRIBUTE = "name";
	
	public static final String AS_TEMPLATE = "asTemplate";
	public static final String EVENT_ATTRIBUTE = "event";
	
		//Strings for browser
	public static final String P_FILE = "com.ibm.amit.gui.browser.file";
	public static final String P_CONTENT = "com.ibm.amit.gui.browser.content";

	public static final String STRING = "string";

	public static final String BOOLEAN = "boolean";

	public static final String NUMBER = "number";

	public static final String DATE = "date";
}
