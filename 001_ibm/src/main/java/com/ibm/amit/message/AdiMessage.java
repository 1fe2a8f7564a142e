/*
 * Holds a description and a data map, both of which can be replaced through the setters after
 * construction.
 */
package com.ibm.amit.message;

import java.util.HashMap;

public class AdiMessage extends Message {

	HashMap data;
	String desc; 
	
	public AdiMessage(String desc, HashMap data) {
		// Every instance gets id -1, so the id cannot tell two of these messages apart.
		super(new Integer(-1));
		this.data = data;
		this.desc = desc;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public void setData(HashMap data){
		this.data = data;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public HashMap getData(){
		return data;
	}
}
