package com.ibm.eep;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
  * The Eep class is a collection of elements (operators and/or operands). The Eep class uses the elements to parse expressions
  * encapsulated as ParsedExpressions.
  * The element operations are recorded, so that the elements can be reloaded after the Eep is deserialized.
  */
public class Eep implements Serializable
{
    /**
     * Records one element change by name so it can be replayed after deserialization. The operator
     * and operand maps hold Constructor objects and are transient, so this list is the only
     * serialized record of them.
     */
    private class ElementOperation implements Serializable
    {
        private String operationType;
        private String className;

        ElementOperation(String operationType, String className)
        {
            this.operationType = operationType;
            this.className = className;
        }

        public String getOperationType()
        {
            return operationType;
        }

        public String getClassName()
        {
            return className;
        }
    }

    /**
     * Transient, so it is false again after deserialization. It is true only while recorded
     * operations are replayed, so the replay does not append them to the list a second time.
     */
    private transient boolean recoveryOn = false;

    /**
     * Both maps are keyed by lower-cased element name, which makes lookups case-insensitive. They
     * are rebuilt from elementsOperations when an Eep is read back.
     */
    private transient HashMap operators = new HashMap();  //    HashMap<String,Constructor>
    private transient HashMap operands = new HashMap();   //    HashMap<String,Constructor>
    private HashMap globalTypes = new HashMap();
    private HashMap globalValues = new HashMap();
    /**
     * Every expression parsed through this Eep. Global types and values added later are pushed
     * into each one.
     */
    private HashSet parsedExpressions = new HashSet();
    private LinkedList elementsOperations = new LinkedList();

    /**
      * Default constructor.
      */
    public Eep()
    {}

    /**
      * Constructor, the elements are loaded by parsing a text file containing the names of the required elements.
      *
      * @param elementsFileName  -  The file containing the elements class names.
      *
      * @exception UnreadableFileException Related to the elements class names file.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public Eep(String elementsFileName) throws UnreadableFileException, UnloadableElementException
    {
        this();

        addElementsFromFile(elementsFileName);
    }

    /**
      * Constructor, the elements are loaded by parsing a stream containing the names of the required elements.
      *
      * @param elementsStream  -  The stream to be parsed for the elements names.
      *
      * @exception UnreadableFileException Related to the elements class names stream.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public Eep(InputStream elementsStream) throws UnreadableFileException, UnloadableElementException
    {
        this();

        addElementsFromStream(elementsStream);
    }

    /**
      * Add the elements that their names exist in the stream.
      *
      * @param stream  -  The stream to be parsed for the elements names.
      *
      * @exception UnreadableFileException Related to the stream.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public void addElementsFromStream(InputStream stream) throws UnreadableFileException, UnloadableElementException
    {
        String className;

        // readNextClass returns null once the stream has no more names, so an empty or
        // comment-only stream adds nothing.
        while ((className = readNextClass(stream)) != null)
        {
            addElement(className);
        }
    }

    /**
      * Add the elements that their names exist in the file.
      *
      * @param filename  -  The name of the file to parsed for the elements names.
      *
      * @exception UnreadableFileException Related to the elements class names file.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public void addElementsFromFile(String filename) throws UnreadableFileException, UnloadableElementException
    {
        FileInputStream stream = null;

        try
        {
            stream = new FileInputStream(filename);
            addElementsFromStream(stream);
        }
        catch (FileNotFoundException e)
        {
            throw new UnreadableFileException(filename + ": " + e.toString());
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {}
            }
        }
    }

    /**
      * Replace the elements that their names exist in the stream. If no such element exists in the Eep,
      * a new one will be added.
      *
      * @param stream  -  The stream to be parsed for the elements names.
      *
      * @exception UnreadableFileException Related to the stream.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public void replaceElementsFromStream(InputStream stream) throws UnreadableFileException, UnloadableElementException
    {
        String className;

        while ((className = readNextClass(stream)) != null)
        {
            replaceElement(className);
        }
    }

    /**
      * Replace the elements that their names exist in the file. If no such element exists in the Eep, a
      * a new one will be added.
      *
      * @param filename  -  The name of the file to parsed for the elements names.
      *
      * @exception UnreadableFileException Related to the elements class names file.
      * @exception UnloadableElementException Related to the loading of the elements.
      */
    public void replaceElementsFromFile(String filename) throws UnreadableFileException, UnloadableElementException
    {
        FileInputStream stream = null;

        try
        {
            stream = new FileInputStream(filename);
            replaceElementsFromStream(stream);
        }
        catch (FileNotFoundException e)
        {
            throw new UnreadableFileException(filename + ": " + e.toString());
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {}
            }
        }
    }

    /**
      * Add a single element to the Eep.
      *
      * @param className  -  the class name of the element to be added.
      */
    public void addElement(String className) throws UnloadableElementException
    {
        try
        {
            // Each class is instantiated once just to learn its name and kind, so it needs a
            // public no-argument constructor. Any failure here, including a class that is not an
            // Element or a name clash, is rethrown as UnloadableElementException.
            Class elementClass = Class.forName(className);
            Element element = (Element)elementClass.newInstance();
            Constructor elementConstructor = elementClass.getConstructor(null);

            if (element instanceof Operator)
                addOperator(element.getName(), elementConstructor);
            else if (element instanceof Operand)
                addOperand(element.getName(), elementConstructor);
            else
                throw new Exception("isn't instance of Operator or Operand");

            // Recorded only after the element was stored, so a failed load is never replayed.
            registerElementOperation("addElement", className);
        }
        catch (Exception e)
        {
            throw new UnloadableElementException(className + ": " + e.toString());
        }
    }

    /**
      * Replace a single element to the Eep, if the element doesn't exist, add it.
      *
      * @param className  -  the class name of the element to be replaced.
      */
    public void replaceElement(String className) throws UnloadableElementException
    {
        try
        {
            Class elementClass = Class.forName(className);
            Element element = (Element)elementClass.newInstance();
            Constructor elementConstructor = elementClass.getConstructor(null);

            if (element instanceof Operator)
                replaceOperator(element.getName(), elementConstructor);
            else if (element instanceof Operand)
                replaceOperand(element.getName(), elementConstructor);
            else
                throw new Exception("isn't instance of Operator or Operand");

            // save operation for recovery
            registerElementOperation("replaceElement", className);
        }
        catch (Exception e)
        {
            throw new UnloadableElementException(className + ": " + e.toString());
        }
    }

    /**
     * Adding the same class twice is a silent no-op because the constructors compare equal. A
     * different class with the same lower-cased name is rejected. An operand with the same name is
     * allowed and only produces a warning.
     */
    private void addOperator(String name, Constructor constructor) throws ElementNameAlreadyExistsException
    {
        String propName = name.toLowerCase();

        if (operators.containsKey(propName))
        {
            if (!constructor.equals((Constructor)operators.get(propName)))
                throw new ElementNameAlreadyExistsException(propName);
        }
        else
        {
            operators.put(propName, constructor);

            System.out.println("eep: operator " + propName + " added successfully");

            if (operands.containsKey(propName))
                System.out.println("eep: WARNING an operand with the same name (" + propName + ") exists!");
        }
    }

    /**
     * Unlike addOperator, this overwrites any existing operator of that name without checking.
     */
    private void replaceOperator(String name, Constructor constructor)
    {
        String propName = name.toLowerCase();

        operators.put(propName, constructor);

        System.out.println("eep: operator " + propName + " replaced successfully");

        if (operands.containsKey(propName))
            System.out.println("eep: WARNING an operand with the same name (" + propName + ") exists!");
    }

    private void addOperand(String name, Constructor constructor) throws ElementNameAlreadyExistsException
    {
        String propName = name.toLowerCase();

        if (operands.containsKey(propName))
        {
            if (!constructor.equals((Constructor)operands.get(propName)))
                throw new ElementNameAlreadyExistsException(propName);
        }
        else
        {
            operands.put(propName, constructor);

            System.out.println("eep: operand " + propName + " added successfully");

            if (operators.containsKey(propName))
                System.out.println("eep: WARNING an operator with the same name (" + propName + ") exists!");
        }
    }

    private void replaceOperand(String name, Constructor constructor)
    {
        String propName = name.toLowerCase();

        operands.put(propName, constructor);

        System.out.println("eep: operand " + propName + " replaced successfully");

        if (operators.containsKey(propName))
            System.out.println("eep: WARNING an operator with the same name (" + propName + ") exists!");
    }

    /**
     * Every call builds a fresh instance from the stored no-argument constructor. An unknown name
     * throws the unchecked ElementNotFoundException; a failing constructor throws
     * ElementCreationFailureException.
     */
    Operator getNewOperator(String name) throws ElementNotFoundException, ElementCreationFailureException
    {
        Constructor constructor = (Constructor)operators.get(name.toLowerCase());

        if (constructor == null)
            throw new ElementNotFoundException(name.toLowerCase());

        try
        {
            return (Operator)constructor.newInstance(null);
        }
        catch (Exception e)
        {
            throw new ElementCreationFailureException(name.toLowerCase() + ": " + e.toString());
        }
    }

    Operand getNewOperand(String name) throws ElementNotFoundException, ElementCreationFailureException
    {
        Constructor constructor = (Constructor)operands.get(name.toLowerCase());

        if (constructor == null)
            throw new ElementNotFoundException(name.toLowerCase());

        try
        {
            return (Operand)constructor.newInstance(null);
        }
        catch (Exception e)
        {
            throw new ElementCreationFailureException(name.toLowerCase() + ": " + e.toString());
        }
    }

    /**
      * Parses a string expression.
      *
      * @param expr  -  The expression to be parsed.
      * @return The {@link ParsedExpression} that will be able to calculate the value of the expression.
      */
    public ParsedExpression parseExpression(String expr) throws ParseException
    {
        // The parsed expression is kept so that globals added later reach it too.
        ParsedExpression parsedExpr = ExpressionParser.parseExpression(this, expr);

        parsedExpressions.add(parsedExpr);

        return parsedExpr;
    }

    /**
      * Checks whether an operator exist.
      *
      * @param name  -  The name of the operator.
      */
    public boolean operatorExists(String name)
    {
        return operators.containsKey(name.toLowerCase());
    }

    /**
      * Checks whether an operand exist.
      *
      * @param name  -  The name of the operand.
      */
    public boolean operandExists(String name)
    {
        return operands.containsKey(name.toLowerCase());
    }

    /**
      * Checks whether an element exist.
      *
      * @param name   -  The name of the Element.
      */
    public boolean elementExists(String name)
    {
        return operandExists(name) || operatorExists(name);
    }

    /**
      * Remove an element from the Eep.
      *
      * @param name  -  The name of the element
      */
    public void removeElement(String name)
    {
        // The operator is removed first. The operand is removed only when no operator had that
        // name, so if both share a name, one call removes just the operator.
        if (operators.remove(name.toLowerCase()) == null)
            operands.remove(name.toLowerCase());

        // This records the element name rather than a class name, and it is recorded even when
        // nothing was removed. The replay passes the name back to removeElement, which gives the
        // same result.
        registerElementOperation("removeElement", name);
    }

    // add's a global variable to enable sets from different expressions.
    void addGlobalType(String name, String type, String entryType)
    {
        ParsedExpression expression;

        if (globalTypes.containsKey(name))
            return;

        globalTypes.put(name, type);

        for (Iterator iter = parsedExpressions.iterator(); iter.hasNext() ; )
        {
            expression = (ParsedExpression)iter.next();

            if (type.equals("array"))
                expression.setArrayVarType(name, type, entryType);
            else
                expression.setVarType(name, type);
        }
    }

    void addGlobalValue(String name, String type, String entryType)
    {
        ParsedExpression expression;

        if (globalValues.containsKey(name))
            return;

        // The type is looked up as an operand name, so an unknown type throws
        // ElementNotFoundException. One Operand instance is shared by all expressions, so every
        // expression sees the same global value.
        Operand value = getNewOperand(type);

        value.setAsVariable(name);

        if (value instanceof ArrayOperand)
            ((ArrayOperand)value).setEntryType(entryType);

        globalValues.put(name, value);

        for (Iterator iter = parsedExpressions.iterator(); iter.hasNext() ; )
        {
            expression = (ParsedExpression)iter.next();

            expression.setVarOperand(name, value);
        }
    }

    String getGlobalType(String name)
    {
        return (String)globalTypes.get(name);
    }

    Operand getGlobalValue(String name)
    {
        return (Operand)globalValues.get(name);
    }

    // reads the next whitespace separated class name, skipping '#' comments up to the end of the line
    private static String readNextClass(InputStream stream) throws UnreadableFileException
    {
        char ch;
        boolean skip = false;
        StringBuffer word = new StringBuffer(80);

        try
        {
            int read;

            while ((read = stream.read()) != -1)
            {
                ch = (char)read;

                // The '#' itself is never appended. Text after it is dropped, but a word already
                // started before the '#' is only returned at the next separator.
                if (ch == '#')
                    skip = true;

                // The skip flag is cleared before the separator test, so the line break ending a
                // comment also ends any pending word.
                if ((ch == '\n') || (ch == '\r'))
                    skip = false;

                if ((ch == '\n') || (ch == '\r') || (ch == -1) || (ch == ' ') || (ch == '\t'))
                {
                    if (word.length() > 0)
                        return word.toString();
                }
                else if (!skip)
                {
                    word.append(ch);
                }
            }

            if (word.length() > 0)
                return word.toString();

            return null;
        }
        catch (Exception e)
        {
            throw new UnreadableFileException(e.toString());
        }
    }

    /**
     * A name that is not a registered global value is ignored. Otherwise every parsed expression
     * is told about the change.
     */
    void globalValueChanged(String name)
    {
        Operand value = (Operand)globalValues.get(name);

        if (value == null)
            return;

        for (Iterator iter = parsedExpressions.iterator(); iter.hasNext() ; )
            ((ParsedExpression)iter.next()).globalValueChanged(value);
    }

    private void registerElementOperation(String operation, String className)
    {
        if (recoveryOn)
            return;

        elementsOperations.add(new ElementOperation(operation, className));
    }

    /**
     * After default deserialization the transient maps are null, so fresh maps are created first.
     * The operations are then replayed in their recorded order, which makes each replace and
     * remove land where it did before. Each class name is resolved again, so every recorded class
     * must be loadable on the reading side; if one is not, UnloadableElementException leaves
     * readObject.
     */
    private void recoverElementOperations() throws UnloadableElementException
    {
        String operation, objName;
        ElementOperation elementOperation;

        operators = new HashMap();
        operands = new HashMap();

        for (ListIterator listItr = elementsOperations.listIterator(); listItr.hasNext(); )
        {
            elementOperation = ((ElementOperation)listItr.next());
            operation = elementOperation.getOperationType();
            objName = elementOperation.getClassName();

            if (operation.equals("addElement"))
                addElement(objName);
            else if (operation.equals("replaceElement"))
                replaceElement(objName);
            else if (operation.equals("removeElement"))
                removeElement(objName);
            else
                System.err.println("Error recovering " + operation + ": No such operation");
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, UnloadableElementException
    {
        // Non-transient state, including the operation list, must be read in before it can be
        // replayed.
        stream.defaultReadObject();

        recoveryOn = true;
        recoverElementOperations();
        recoveryOn = false;
    }
}
