package com.ibm.itp.core.api.resources;

/**
 * This interface defines the codes that can be specified in an <code>IStatus</code>.
 */
public interface IStatusConstants {

	/** Severity constants. */
	int V_INFO		= 1;
	/**
	 * Severities are distinct single bits (1, 2, 4), so each can be tested with a bitwise AND on a
	 * combined value.
	 */
	int V_WARNING	= 2;
	/**
	 * V_ERROR takes bit 2, and categories start at bit 3, so severity and category bits never
	 * overlap.
	 */
	int V_ERROR		= 4;
	
	/** Category constants. */
	int C_GENERAL	= 1 << 3;
	/**
	 * Each category is one bit, from 8 to 256, so a severity and a category combine without loss:
	 * C_SERVER | V_ERROR is 16 | 4 = 20, and masking 20 with 7 gives back 4.
	 */
	int C_SERVER	= 1 << 4;
	int C_LOCAL		= 1 << 5;
	int C_WORKBENCH	= 1 << 6;
	int C_SYNC		= 1 << 7;
	/**
	 * C_INTERNAL is bit 8 (256). A new category needs a higher unused bit to stay clear of these
	 * masks and of the severity bits.
	 */
	int C_INTERNAL	= 1 << 8;
	
	/**
	 * General status codes.
	 */
	
	/** A <code>MultiStatus</code> wrapping other statuses. */
	int MULTISTATUS				= 2;
	
	/** An empty informational status. */
	int OK						= 1;
	
	/** A user or external action has cancelled the operation. */
	int OPERATION_CANCELLED	= 3;
	
	/** A plugin needs to report general success, information, warning or error. */
	int PLUGIN_INFO				= 4;
	/**
	 * These are status code values, not masks. They must stay distinct from every other code here
	 * so a receiver can tell warning from error.
	 */
	int PLUGIN_WARNING   		= 33;
	int PLUGIN_ERROR			= 66;
	
	/** A build has failed or a build process is invalid. */
	int BUILD_FAILED			= 75;
	
	/** An operation has failed. */
	int OPERATION_FAILED		= 76;
	
	/** An invalid value has been found or propagated. */
	int INVALID_VALUE			= 77;
	
	/**
	 * Server status codes.
	 */
	
	/** A server is not reachable. */
	int SERVER_UNREACHABLE		= 166;
	
	/** A server does not exist or is not accessible. */
	int NO_SUCH_HOST			= 167;
	
	/** A resource already exists on the server. */
	int EXISTS_SERVER			= 168;
	
	/** No such file/directory on the server. */
	int NOT_FOUND_SERVER		= 169;
	
	/** No location specified on the server. */
	int NO_LOCATION_SERVER		= 170;
	
	/** Could not read files from the server. */
	int FAILED_READ_SERVER		= 171;
	
	/** Could not write files to the server. */
	int FAILED_WRITE_SERVER		= 172;
	
	/** Could not delete files from the server. */
	int FAILED_DELETE_SERVER	= 173;
	
	/** The server index is invalid. */
	int INVALID_SERVER_INDEX	= 174;
	
	/** A server index already exists. */
	int EXISTS_SERVER_INDEX		= 175;
	
	/** An error occurred on the server. */
	int SERVER_ERROR			= 176;
	
	/**
	 * Local status codes.
	 */
	
	/** Local file materialization exists in workspace. */
	int EXISTS_LOCAL				= 268;
	
	/** File does not exist in workspace. */
	int NOT_FOUND_LOCAL				= 269;
	
	/** No location specified in workspace. */
	int NO_LOCATION_LOCAL			= 270;
	
	/** Could not read files from filesystem. */
	int FAILED_READ_LOCAL			= 271;
	
	/** Could not write files to the filesystem. */
	int FAILED_WRITE_LOCAL			= 272;
	
	/** Could not delete files from the filesystem. */
	int FAILED_DELETE_LOCAL			= 273;
	
	/** Local file is out of sync with synchronization information. */
	int OUT_OF_SYNC_LOCAL			= 274;
	
	/**
	 * Workbench status codes.
	 */
	
	/** A resource already exists at this path. */
	int RESOURCE_EXISTS         = 367;
	
	/** The resource cannot be found in the workbench. */
	int RESOURCE_NOT_FOUND      = 368;
	
	/** The resource's location cannot be found in the local filesystem. */
	int RESOURCE_NOT_LOCAL      = 369;
	
	/** The workbench is not open. */
	int WORKBENCH_NOT_OPEN      = 370;
	
	/** A solution is not open. */
	int SOLUTION_NOT_OPEN       = 371;
	
	/** A project is not open. */
	int PROJECT_NOT_OPEN        = 372;
	
	/** A solution cannot be opened as another is already open. */
	int OTHER_SOLUTION_OPEN     = 373;
	
	/** A resource cannot be created as another exists with the same path. */
	int PATH_OCCUPIED			= 374;
	
	/**
	 * Synchronizer status codes.
	 */
	
	/** Synchronizer catchup skipped a resource. */
	int CATCHUP_SKIPPED			= 400;
	
	/** Synchronizer release skipped a resource. */
	int RELEASE_SKIPPED			= 401;
	
	/** Synchronizer refresh skipped a resource. */
	int REFRESH_SKIPPED         = 402;
	
	/** A resource cannot be synchronized between server and local. */
	int SYNC_PROBLEM            = 467;
	
	/** A resource is of the wrong type. */
	int RESOURCE_WRONG_TYPE		= 468;
	
	/**
	 * Internal status codes.
	 */

	/** An internal error has occurred. */
	int INTERNAL_ERROR			= 566;
	
	/** Could not read metadata. */
	int FAILED_READ_METADATA	= 567;
	
	/** Could not write metadata. */
	int FAILED_WRITE_METADATA	= 568;
	
	/** Could not delete metadata. */
	int FAILED_DELETE_METADATA	= 569;

}
