/*
 * Pairs a definition description with a success flag under an id; no setter exists, so the flag
 * stays as constructed.
 */
package com.ibm.amit.message;

public class ParsedDefinitionMessage extends DefinitionMessage{

	private final String desc;
	private boolean success;
	
	public ParsedDefinitionMessage(Integer id, String desc, boolean success) {
		super(id);
		this.desc = desc;
		this.success = success;
	}

	public String getDesc() {
		return desc;
	}

	public boolean getSuccess(){
		return success;
	}

}
