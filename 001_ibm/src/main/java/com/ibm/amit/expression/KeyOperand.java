/*
 * Resolves a key value for an expression operand. setAsVariable splits the variable name into a
 * key name and an attribute description, and rejects names that have no key name. setValue then
 * scans an array of instances for the first whose event defines that key, and stores the key's
 * value for that instance. setAsVariable must run before setValue, because setValue reads both
 * fields.
 */
package com.ibm.amit.expression;

import com.ibm.amit.metaData.Key;
import com.ibm.amit.runtimeData.Instance;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.eep.AbstractOperand;
import com.ibm.eep.IncompatibleTypeException;

public class KeyOperand extends AbstractOperand {

    public static final String KEY_OPERAND = "key_operand";

    private String keyName = null;
    private String attrDesc = null;

    public void setAsVariable(String variableName) throws IncompatibleTypeException {
        super.setAsVariable(variableName);
        // Both tokens are read from this.variableName after the superclass call, not from the
        // parameter; attrDesc may stay null.
        keyName = SituationManager.getToken(this.variableName, ".", 2);
        attrDesc = SituationManager.getToken(this.variableName, ".", 3);
        if(keyName == null)
            throw new IncompatibleTypeException("illegal key name: " + variableName);
    }

    /**
     * Anything other than an Instance[] fails here, so the scan below can cast safely.
     */
    protected void setValue(Object newValue) {
        
        if ( ! (newValue instanceof Instance[]) )
            throw new IncompatibleTypeException("given value is not an array of instances");

        Instance[] data = (Instance[]) newValue;

        Key key = null;
        // Null slots and events without the key are skipped; for example, [null, instance without
        // key, instance with key] takes the value from the third entry.
        for(int i = 0; i<data.length; i++){
        	if(data[i]==null)
        		continue;
        	if(data[i].getEvent()!=null)
        		try{
        			key = data[i].getEvent().getKey(keyName);
        		}catch(NoSuchElementException nse){
        			//the key doesn't exist, do nothing
        			key = null;
        		}
        	if(key!=null){
        		value = key.getValue(data[i], attrDesc);
        		return;
        	}
        }
        
        // Reached for an empty array, or when no instance's event has the key.
        value = null;
    }

    public String getName() {
        return KEY_OPERAND;
    }

    public String getReturnType() {
        return "native_object";
    }
}
