/*
 * Parses a flat, space-separated text record into an InstanceData. The first token names the
 * instance, and each following token fills the next attribute in definition order. Array
 * attributes are written as bracketed token lists such as "[ a b ]", or nested as "[ [ 1 2 ] [ 3 ]
 * ]", and buildArray reads them recursively. toInstanceData and buildArray pass the scan position
 * through the startIx and endIx fields, so only one parse may run on an object at a time;
 * toInstanceData is synchronized for this.
 */
package com.ibm.amit.api;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.situationManager.InvalidDataException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class FlatInstanceTranslator extends InstanceTranslator {
    /**
     * Position where the next token starts in the attribute text; set before buildArray runs and
     * read back after it returns.
     */
    private int startIx;
    /**
     * Index of the space ending the last token read, or -1 once the text has run out;
     * toInstanceData's loop stops when it is not positive.
     */
    private int endIx;

    private void setStartIx(int ix) {
        this.startIx = ix;
    }

    private void setEndIx(int ix) {
        this.endIx = ix;
    }

    private int getStartIx() {
        return this.startIx;
    }


    private int getEndIx() {
        return this.endIx;
    }

    public FlatInstanceTranslator(AbstractAdapter sourceAdapter) {
        super(sourceAdapter);
    }


    public synchronized InstanceData toInstanceData(Object instance) {
        InstanceData instanceData = null;
        String attributeData;
        String currentAttribute;
        int attributeNum = 0;
        int startIndex = 0;
        int endIndex = 0;
        int attrType;
        StringTokenizer st = new StringTokenizer((String) instance);
        // The instance name is the first whitespace-delimited token, and the attribute text is
        // everything after the first space, so "Order 5 abc" gives the name "Order" and the text
        // "5 abc".
        String instanceName = st.nextToken();

        instanceData = new InstanceData(instanceName);

        // set the definition asa reference to the data for runtime checking.
        setDefinition(instanceData, instanceName);

        // Get the correct number of attributes in the generated instance
        int attributesSize = getNumberOfAttributes(instanceData);

        // If data includes space then return the attribute data else return null value.
        if (((String) instance).indexOf(" ") == -1)
            attributeData = null;
        else
            attributeData = (((String) instance).substring(1 + ((String) instance).indexOf(" ")));

        if (attributeData != null) {
            do {
                attrType = getAttributeType(instanceData, attributeNum);
                // type 8: array attribute
                if (attrType != Attribute.ARRAY) {
                    // Each scalar token ends at the next space. The last token has none, so
                    // endIndex becomes -1 and the loop condition ends the scan. With "5 abc", the
                    // first pass reads "5" (endIndex 1, startIndex 2) and the second reads "abc".
                    endIndex = attributeData.indexOf(" ", startIndex);
                    if (endIndex == -1) {
                        currentAttribute = attributeData.substring(startIndex);
                    } else {
                        currentAttribute = attributeData.substring(startIndex, endIndex);
                    }

                    if (currentAttribute != null) {
                        addAttribute(instanceData, currentAttribute, attributeNum++);
                    }
                    startIndex = endIndex + 1;
                }
                if (attrType == Attribute.ARRAY) {
                    // The position goes to buildArray through the fields, and the end of the array
                    // comes back the same way, because buildArray can consume many tokens.
                    setStartIx(startIndex);
                    setEndIx(endIndex);
                    ArrayList arrayAttr = this.createArrayInstance(instanceData, attributeData, attributeNum);
                    addAttribute(instanceData, attributeNum++, arrayAttr);
                    startIndex = this.getStartIx();
                    endIndex = this.getEndIx();
                }
            }

            // Loop until you run out of attributes
            while ((endIndex > 0) && (attributeNum < attributesSize));
        }
        return instanceData;
    }

    private ArrayList createArrayInstance(InstanceData instanceData, String data, int attributeNum) {
        Attribute attr = getAttribute(instanceData, attributeNum);
        String desc = attr.getDesc();
        // Entry metadata is the sub-attribute stored under "desc"; if it is missing, buildArray
        // throws.
        Attribute subAttr = attr.getSubAttribute("desc");
        ArrayList arrayAttr = buildArray(data, subAttr, desc);
        return arrayAttr;

    }


    /**
     * Reads one bracketed list starting at startIx and returns its entries, or returns null when
     * the next token is not "[", which tells a nested list that its entries are over. On success,
     * startIx is set past the closing "]" and endIx to the last space index; a null return leaves
     * both fields untouched.
     */
    private ArrayList buildArray(String data, Attribute attr, String desc) throws InvalidDataException {
        int startIndex = getStartIx();

        int endIndex = data.indexOf(" ", startIndex);
        String currentAttribute;

        ArrayList arrayAttr = new ArrayList();

        if (attr == null) {
            throw new InvalidDataException("Invalid metadata for array attribute " + desc);
        }

        // Skips any run of spaces before the opening bracket.
        while (data.indexOf(" ", startIndex) == startIndex) {
            startIndex++;
        }
        // type 8: nested array
        if (attr.getType() == Attribute.ARRAY) {
            // The opening "[" must be followed by a space; a missing space or any other token
            // returns null.
            endIndex = data.indexOf(" ", startIndex);
            if (endIndex > 0) {
                currentAttribute = data.substring(startIndex, endIndex);
                if (!currentAttribute.equals("[")) {
                    return null;
                }
            } else {
                return null;
            }
            startIndex = endIndex + 1;
            this.setStartIx(startIndex);
            Attribute subAttr = attr.getSubAttribute("desc");
            // Each entry is itself a list, read by recursion until a call returns null; at least
            // one entry is required.
            ArrayList arrayEntry = this.buildArray(data, subAttr, desc);
            while (arrayEntry != null) {
                arrayAttr.add(arrayEntry);
                arrayEntry = this.buildArray(data, subAttr, desc);
            }
            int arraySize = arrayAttr.size();
            if (arraySize == 0) {
                throw new InvalidDataException("Missing data for array attribute " + desc);
            }
            // The call that returned null did not move startIx, so the scan resumes just after the
            // last inner list and must find the outer "]" there.
            startIndex = this.getStartIx();
            while (data.indexOf(" ", startIndex) == startIndex) {
                startIndex++;
            }
            endIndex = data.indexOf(" ", startIndex);
            if (endIndex == -1) {
                currentAttribute = data.substring(startIndex);
            } else {
                currentAttribute = data.substring(startIndex, endIndex);
            }
            if (!currentAttribute.equals("]")) {
                throw new InvalidDataException("Missing bracket ] in data for array attribute " + desc);
            } else {
                startIndex = endIndex + 1;
            }
        }

        // Plain tokens between "[" and "]" become string entries. For example, "[ a  b ] 7" gives
        // the entries "a" and "b" and leaves startIndex at "7".
        if (attr.getType() != Attribute.ARRAY) {

            endIndex = data.indexOf(" ", startIndex);
            if (endIndex > 0) {
                currentAttribute = data.substring(startIndex, endIndex);
                if (currentAttribute.equals("[")) {
                    startIndex = endIndex + 1;

                    while (true) {
                        // skip extra spaces between entries
                        if (data.indexOf(" ", startIndex) == startIndex) {
                            startIndex++;
                            continue;
                        }

                        endIndex = data.indexOf(" ", startIndex);
                        // Every token here must be followed by a space, except a closing "]" at
                        // the end of the data. Otherwise this throws.
                        if (endIndex > 0) {
                            currentAttribute = data.substring(startIndex, endIndex);
                            if ((currentAttribute != null && !currentAttribute.equals("]"))) {
                                arrayAttr.add(currentAttribute);
                            }
                            startIndex = endIndex + 1;
                            if (currentAttribute.equals("]")) {
                                break;
                            }
                        } else if (data.substring(startIndex).equals("]")) {
                            currentAttribute = "]";
                            startIndex = data.length();
                            break;
                        } else {
                            throw new InvalidDataException("Missing data for array attribute " + desc);
                        }
                    }
                } else {
                    return null;
                }
            } else {
                throw new InvalidDataException("Missing data for array attribute " + desc);
            }

            if (!currentAttribute.equals("]")) {
                throw new InvalidDataException("Missing bracket ] for array attribute " + desc);
            }
        }

        this.setStartIx(startIndex);
        this.setEndIx(endIndex);
        return arrayAttr;
    }
}
