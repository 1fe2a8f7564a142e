/*
 * Base class of the package's messages: it holds one Serializable id, fixed at construction, which
 * may be null.
 */
package com.ibm.amit.message;

import java.io.Serializable;

public class Message implements Serializable {
	
	private final Integer id;
	
	public Message(Integer id){
		super();
		this.id = id;
	}

	public Integer getID(){
		return id;
	}
}
