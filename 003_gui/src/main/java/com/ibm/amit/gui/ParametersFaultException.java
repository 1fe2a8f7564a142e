package com.ibm.amit.gui;

//  <class desc="This class is a checked exception: it is thrown when the Amit GUI encounters
//               an illegal parameter">
public class ParametersFaultException extends Exception {
    
    //  <constructor desc="calling the parent's constructor"/>
    public ParametersFaultException(String pb)
    {
        // The text is kept as the detail message that getMessage returns.
        super(pb);
    }
}
