package com.ibm.jface.parts;

/**
 * This interface represents a subclass 
 * of part that can stop itself from
 * closing.
 */
public interface IClosing {
/**
 * 
 * @return boolean true if this part can close, false otherwise
 */
public boolean windowClosing();
}
