package com.ibm.amitnodes;

/**
 * Paths here use Windows backslash separators and are relative to the working directory.
 * DATA_DIR_PREFIX ends with a separator, and the two file constants begin with one, so they are
 * meant to be joined to a directory name. Implementing classes use these names unqualified.
 * NUM_BASE_ATTRIBUTES counts only workspace and outputQ.
 */
public interface Constants {
	/**
	* Runtime directory with subdirectory <code>needed</code>
	* for dynamic library loading
	*/
	public static final String RUNTIME_DIR = "WebSphere MQ Integrator 2.1\\bin";
	
	/**
	* Directory containing <code>workspaces</code>
	* Relative to the current working directory
	*/
	public static final String DATA_DIR_PREFIX = ".\\data\\workspaces\\";
	
	/**
	* Default Amit input file name
	* Separator - "\\"
	*/
	public static final String AMIT_DEFINITION_FILE = "\\AmitDefinitions.xml";
	
	/**
	* File containing dynamic Amit definitions
	*/
	public static final String EEP_INPUT_FILE = "eepDefinitions.txt";
	
	/**
	* Number of non-dynamic attributes
	* Currently, 2 - workspace, outputQ
	*/
	public static final int NUM_BASE_ATTRIBUTES = 2;
	
	/**
	* Attribute name - Amit Adapter workspace name
	* It is used also as a <code>EEPManager workspace</code>
	*/
	public static final String ATTR_WORKSPACE = "workspace";
	
	/**
	* Attribute name - comma/space/tab/; separated queue names
	* to be used for situation notification
	*/
	public static final String ATTR_OUTPUT_Q = "outputQ";
	
	/**
	* Default name of <code>workspace</code>
	*/
	public static final String DEFAULT_WORKSPACE = "default";
	
	/**
	* Default name of queue used for situation notifications
	*/
	public static final String DEFAULT_OUTPUT_Q = "ECE_FALSE";
	
	/**
	* Attribute name - MQ Queue Manager used to define output queues
	*/
	public static final String ATTR_QMANAGER = "qmanager";
	
	/**
	* Format for output JMS message
	*/
	public static final String XML_MESSAGE_TYPE = "mcd://mrm/?format=xml";
	
	/**
	* File to be used by <code>ReportWriter</code>
	*/
	public static final String ATTR_REPORT_FILE = "reportFile";
	
	/**
	* Default filename used by <code>ReportWriter</code>
	* Separator - "\\"
	*/
	public static final String DEFAULT_REPORT_FILE = "\\report.txt";
}
