package com.ibm.amit.situationManager;

/**
 * It is thrown when a metadata element (i.e event, attribute, direction node)
 * with the same ID exists in SituationManager.
 */
public final class ElementExistException extends SituationManagerException {

        /**
   * Constructor for an element exist exception.
   */
	public ElementExistException(){}

  /**
   * Constructor for an element exist exception with the exception string.
   */
	public ElementExistException(String str){
			super(str);
	}

	/**
   * Constructor for an element exist exception with the exception object.
   */
	public ElementExistException(Object obj){
			super(obj);
	}
}
