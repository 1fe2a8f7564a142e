/*
 * Carries an OLE error code and a reason as an SWTError, with the message text looked up from the
 * code.
 */
package com.ibm.swt.ole;

import com.ibm.swt.SWTError;

/**
 * This class represents an OLE error, carrying its OLE code and reason.
 */
public class OleError extends SWTError {
	/**
	 * Both fields start at -1, but every constructor overwrites them; the one-argument form sets
	 * reason to 0.
	 */
	int oleCode = -1;
	int reason = -1;
	
	private OleError() {
		this(-1);
	}

	public OleError(int code) {
 		this(findErrorText(code), code, 0);
	}

	public OleError(int code, int reason) {
		this(findErrorText(code), code, reason);
	}

	private OleError(String message, int code, int reason) {
		super(message);
		this.oleCode = code;
		this.reason = reason;
	}

/**
 * Maps codes 1000 to 1007, 1010 to 1014, and 20 to fixed messages; any other code, including -1
 * from the private no-argument constructor, yields "Unknown error".
 */
private static String findErrorText(int errorCode) {

	switch (errorCode) {
		case 1000:
			return "Failed to create file.";
		case 1001:
			return "Failed to create Ole Client.";
		case 1002:
			return "File does not exist, is not accessible to user or does not have the correct format.";
		case 1003:
			return "Failed to find requested interface on OLE Object.";
		case 1004:
			return "Class ID not found in registry";
		case 1005:
			return "Failed to get the class factory for the specified classID";
		case 1006:
			return "Failed to create Licensed instance";
		case 1007:
			return "Out of Memory";
		case 1010:
			return "Failed to change Variant type";
		case 1011:
			return "Invalid address received for Ole Interface.";
		case 1012:
			return "Failed to initialize Interfaces.";
		case 1013:
			return "Unable to find Application.";
		case 1014:
			return "Action can not be performed.";
		case 20:
			return "Required functionality not currently supported.";
		default:
			return "Unknown error";
	}
}
}
