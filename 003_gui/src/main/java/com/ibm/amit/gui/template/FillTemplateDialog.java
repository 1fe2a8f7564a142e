/*
 * Shows a two-button dialog where the user names a new definition and types a value for each
 * template parameter, then builds that definition from the referenced template's stored text. The
 * constructor stores the project, type and parameter list. createContents builds one Text per
 * parameter and keys it by parameter name in parameterWidgets, which every later step reads. Each
 * edit recomputes pageOK. Pressing yes checks for empty fields, a taken name and value types; on
 * confirmation it substitutes $name$ markers, writes the XML file, renames the first element of
 * the template type, saves it and registers it through AmitDef.
 */
package com.ibm.amit.gui.template;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.browser.FileElement;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Displays a dialog with the description template filled in order to generate
 * a definition element based on the obtained information.
 */
public class FillTemplateDialog extends MessageDialog implements 
	ModifyListener, 
	TemplateConst,
	AmitConstants 
{

	/** the project this dialog is attached to. */
	private String projectName;
	
	/** name of entity which is currently static. */
	private String staticName;

	/** situation or lifespan. */
	private String templateType;
	
	/** definition path. */
	private String defTypePath;
	
	/** name of referenced definition. */
	private String refDefName;
	
	/**
	 * Sentence shown above the name area, already split by setSentence into lines of at most 70
	 * characters.
	 */
	private String descriptionSentence; 
	
	private Label descriptionSentenceLabel;
	
	private Label nameLabel; 
	
	/** text area presented in the dialog which gets new element's name.*/
	private Text nameText;
	
	/** the composite showing all other components. */
	private Composite content; 
	
	private HashMap parameterMasks; //set of parameters masks
	
	/**
	 * Parameters given to the constructor; createParameterArea makes one row per entry and
	 * validateInput walks them in this order, looking each name up in parameterWidgets.
	 */
	private TemplateWizard.Parameter[] paramList;
	
	/** a HashMap of parameter names paired with the their corresponding Text widgets. */
	private HashMap parameterWidgets;
 	
    /**
     * Cached result of isPageOK, refreshed by modifyText on every edit of the name or a parameter
     * field; buttonPressed reads it instead of rechecking. It starts false, so pressing yes before
     * any typing reports empty fields.
     */
    private boolean pageOK;
	
	/**
	 * Constructor.
	 * 
	 * @param projectName
	 * @param templateType
	 * @param staticName
	 * @param refDefName
	 * @param sentence
	 * @param paramList
	 */
	public FillTemplateDialog(
	    String projectName,
	    String templateType,
	    String staticName,
	    String refDefName,
	    String sentence, 
	    TemplateWizard.Parameter[] paramList) 
	{
	    
		// Each row gives a button an id and a label; buttonPressed matches the ids "yes" and
		// "cancel" ignoring case.
		super(2, new String[ ][ ] {{"yes", "create definition"}, {"cancel", "cancel"}} );
		
        this.projectName = projectName;
        this.templateType = templateType;
        this.staticName = staticName;
        this.refDefName = refDefName;
        // setSentence runs here, before createContents, so the label gets the wrapped text; a null
        // sentence would throw on its length call.
        setSentence(sentence);
        this.paramList = paramList; 
        
        setSize (600, 600);
        setMaximizable(true);
        setTitle("Fill Template");
        setMessage("\nRead the description sentence\nThen fill all fields.\n\nDescription Sentence :");
        
        // Filled only in createParameterArea, so it stays empty until the contents have been
        // created.
        parameterWidgets = new HashMap();
	}

	/**
	 * Creates the default buttons and the content area, including the description
	 * sentence, the name area and the parameter area.
	 */
	protected final Control createContents(Composite parent) 
	{
		// The superclass's content composite, laid out here as a single column of stacked areas.
		Composite content = (Composite)super.createContents(parent);
		
		GridLayout contentLayout = new GridLayout();
	    contentLayout.numColumns = 1;
	    contentLayout.makeColumnsEqualWidth = true;
	    content.setLayout(contentLayout);
		
	    descriptionSentenceLabel = new Label(content, 64);
	    descriptionSentenceLabel.setText(this.descriptionSentence);
	    descriptionSentenceLabel.setFont(new Font(descriptionSentenceLabel.getDisplay(),
	    		"gilFont",10, 1));
	    
	    // Empty fills separate the sentence, the name area and the parameter area.
	    AmitUtil.createEmptyFill(content);
	    createNameArea(content);
	    AmitUtil.createEmptyFill(content);
	    createParameterArea(content);
	     
	    return content;
	}
	
	//Creates the name area
	private void createNameArea(Composite parent)
	{
	    Composite nameArea = new Composite(parent, 2048 );
	    GridLayout nameLayout = new GridLayout();
	    nameLayout.numColumns = 2;
	    nameLayout.makeColumnsEqualWidth = true;
	    nameArea.setLayout( nameLayout );
	    
	    nameArea.setLayoutData( GridUtil.createHorizontalFill() );
	    		
	    Label nameLabel = new Label(nameArea, 64);
	    nameLabel.setText("Definition name :");
	    nameLabel.setFont(new Font(nameLabel.getDisplay(),
	    		"gilFont",8, 1));
	    
	    nameText = new Text(nameArea, 2048);
	    nameText.setLayoutData( GridUtil.createFill() ); 
	    // Typing in the name field triggers modifyText, which recomputes pageOK.
	    nameText.addModifyListener(this);
	}
	
	//Creates the parameter area.
	private void createParameterArea(Composite parent)
	{
	    Composite parameterArea = new Composite(parent, 2560);
	    GridLayout parameterLayout = new GridLayout();
	    // Three columns hold, for each parameter, its mask, its expected type and its value field,
	    // after a row of headings.
	    parameterLayout.numColumns = 3;
	    parameterLayout.makeColumnsEqualWidth = true;
	    parameterArea.setLayout(parameterLayout);
	    
	    parameterArea.setLayoutData(GridUtil.createFill());
	    
	    Label parameterLabel = new Label(parameterArea, 64);
	    parameterLabel.setText("Parameters :");
	    parameterLabel.setFont(new Font(parameterLabel.getDisplay(),
	    		"gilFont",8, 1));
	    
	    // The heading label plus these five empty fills make two full rows of three cells, so the
	    // column titles start on a fresh row.
	    AmitUtil.createEmptyFill(parameterArea);
	    AmitUtil.createEmptyFill(parameterArea);
	    AmitUtil.createEmptyFill(parameterArea);
	    AmitUtil.createEmptyFill(parameterArea);
	    AmitUtil.createEmptyFill(parameterArea);

	    Label paramNameTitle = new Label(parameterArea, 64);
	    paramNameTitle.setText("Parameter name :");
	    paramNameTitle.setFont(new Font(parameterLabel.getDisplay(),
	    		"gilFont",8, 1));
	    
	    Label paramTypeTitle = new Label(parameterArea, 64 );
	    paramTypeTitle.setText("Type expected :");
	    paramTypeTitle.setFont(new Font(parameterLabel.getDisplay(),
	    		"gilFont",8, 1));
	    
	    Label paramValueTitle = new Label(parameterArea, 64);
	    paramValueTitle.setText("Value :");
	    paramValueTitle.setFont(new Font(parameterLabel.getDisplay(),
	    		"gilFont",8, 1));

	    String currentParamName;
        String currentParamMask;
        String currentParamType;
        
	    // Each row shows the parameter's mask, not its name, but its Text is stored under the
	    // name, which is what replaceParameters and validateInput look up. A repeated name
	    // replaces the earlier widget in the map.
	    for (int i=0; i<paramList.length; i++)
	    {
	        currentParamName = paramList[i].getName();
	        currentParamMask = paramList[i].getMask();
	        currentParamType = paramList[i].getType();
	        
	        Label paramLabel = new Label(parameterArea, 64);
	        paramLabel.setText(currentParamMask);

	        Label expectedTypeLabel = new Label(parameterArea, 64);
	        expectedTypeLabel.setText(currentParamType);

	        Text paramText = new Text(parameterArea, 2048); 
	        paramText.addModifyListener(this);
	        parameterWidgets.put(currentParamName, paramText);
	    }
	}
	
	/**
	* Opens the popup dialog.
	*/
	public int openAndWait(Window window) 
	{
		// Uses the given window's shell as the parent; the second argument is passed as null.
		return super.openAndWait(window.getShell(), null);
	}

	/**
	 * Sets the description sentence, broken into lines of at most 70 characters.
	 */
	public void setSentence(String sentence)
	{
		// Example: a 150-character sentence gives characters 0-69 and 70-139, each followed by a
		// newline, then the last 10 with no trailing newline. A sentence of 70 characters or fewer
		// is kept as it is.
		if (sentence.length() > 70) 
		{
			descriptionSentence = "";
			String subSentence;
			while (sentence.length() > 70) 
				{
				subSentence = sentence.substring(0, 70);
				descriptionSentence += subSentence+"\n";
				sentence = sentence.substring(70);
				}
			descriptionSentence += sentence;
		} 
		else descriptionSentence = sentence;
	}
	
	/**
	 * Records whether all fields are currently filled.
	 */
	public void modifyText(ModifyEvent event) 
	{
        // Shared by the name field and every parameter field.
        pageOK = isPageOK();
	}
	
	protected boolean isNameOk()
	{
        // True when AmitUtil reports no existing element of this template type with the typed name
        // in the project.
        return !AmitUtil.hasElement(this.projectName, this.templateType, nameText.getText() );
	}
	
	protected boolean isPageOK()
	{
	   
	    // The name counts only if it is non-empty. Parameter fields are scanned in map order, and
	    // the scan stops at the first empty one. With no parameters, paramOk stays true and the
	    // name alone decides.
	    boolean nameOk = false;
	    boolean paramOk = true;
	    
	    if ((nameText.getText() != null) && (nameText.getText().length() > 0))
	    {
	        nameOk = true;
	    }
	    
	    Iterator iter = parameterWidgets.keySet().iterator();
	    Text currentText;
	    
	    while (iter.hasNext())
	    {
	        currentText = (Text) parameterWidgets.get((String)iter.next());
	        paramOk = (currentText.getText() != null) && (currentText.getText().length() > 0);
	    
	        if (!paramOk) break;
	    }
	    
	    if (nameOk && paramOk)
	    {
	        return true;
	    }
	    else return false;
	}
	
	protected void buttonPressed(String buttonID)
	{
		// Cancel closes the dialog; both branches below test for yes, so a cancel id matches
		// neither.
		if (buttonID.equalsIgnoreCase("cancel"))
		{
			close();
		}

	    // Checks run in order: empty fields, a name already in use, value types, then
	    // confirmation. The first three show an error and leave the dialog open.
	    if (buttonID.equalsIgnoreCase("yes") && !pageOK)
		{
	        MessageDialog.openError (getShell(),
	                "Fill Template Error",
					"One or more fields are empty\n" +
					"Operation cannot commit until all fields are filled",
					null);
	    }
		else if (buttonID.equalsIgnoreCase("yes") && (pageOK))
        {
	        if (!isNameOk())
	        {
	            MessageDialog.openError (getShell(),
	                    "Name Error",
						"Error - Element already exists",
						null);
	            return;
	        }
	        
	        if (!validateInput()) return;
	        
	        // Only a result of 2 from openConfirm builds and saves the definition; any other
	        // result falls through to close().
	        if (MessageDialog.openConfirm (getShell(),
                    "Fill Template Confirmation",
                    "A new definition based on these parameters\n" +
                    "will be save to your workspace",
                    null) == 2)
            {
                // Raw text of the referenced template definition, read from the file browser tree.
                String definitionContent = getDefinitionString();
                definitionContent = replaceParameters(definitionContent);
                // Null means a $name$ marker had no matching field; replaceParameters has already
                // shown an error and closed the dialog.
                if (definitionContent == null) return;
                
                //set real name to document
                File xmlFile = saveToFile(definitionContent);
                // saveToFile has already reported the write failure.
                if (xmlFile == null)
                {
                    close();
                    return;
                }
                // The file is written first and then parsed back so the DOM can be edited: the
                // first element named after the template type gets the entered name and loses its
                // asTemplate attribute.
                Document doc = AmitUtil.parseFile(xmlFile) ;
                NodeList nodeList = doc.getDocumentElement().getElementsByTagName(this.templateType);
                ((Element) nodeList.item(0)).setAttribute("name",nameText.getText());
                ((Element) nodeList.item(0)).removeAttribute("asTemplate");
                
                // Sub-elements are updated and the document is saved over the same file before
                // AmitDef records it, using the defTypePath that saveToFile set.
                AmitUtil.updateSitSubElements(projectName, doc);
                
                AmitUtil.saveDocument(doc, xmlFile);
                AmitDef.setDef(doc,nameText.getText(),defTypePath,projectName);
                                
                if (xmlFile.exists())
                { 
                    // Selects the new file's element in the browser.
                    FileElement.selectDefElement(xmlFile);
                }//end of if
                
            }//end of if
		    // Reached both after creation and after the confirmation is declined.
		    close();
        }//end of if
	}
	
	/**
	 * Follows root, project, templateDefinitions, then templateSituation or templateLifespan, then
	 * the referenced definition's node, and returns that node's content property. Any type other
	 * than situation is looked up under the lifespan folder.
	 */
	private String getDefinitionString()
	{
	    FileElement root = FileElement.getRoot();
	    FileElement projectElement = root.getChild(projectName);
	    FileElement templateDirElement = projectElement.getChild("templateDefinitions");
	    
	    String defType;
	    if (this.templateType.equals("situation"))
	    {
	        defType = "templateSituation";
	    }
	    else
	    {
	        defType = "templateLifespan";
	    }
	    
	    FileElement templateTypeElement = templateDirElement.getChild(defType);
	    FileElement defElement = templateTypeElement.getChild(refDefName);
	    String elementText = (String)defElement.getElementProperty("com.ibm.amit.gui.browser.content");
	    return elementText;
	}
	
	/**
	 * Replaces every $parameter$ occurrence with the value entered for that parameter.
	 */
	private String replaceParameters(String elementText)
	{
	    // Example: with text a$x$b and 42 entered for x, start finds 1, end finds 3 and param is
	    // x. The buffer replaces positions 1 to 3 with 42, giving a42b. The search resumes at
	    // index 3, past the inserted value, so a $ inside a value is not scanned as a marker.
	    char paramMark = '$';
	    int start = 0;
	    int end;
	    String param;
	    String newText = null;
	    StringBuffer elementTextBuffer = new StringBuffer(elementText);
	    
	    while (true)
	    {
	       start = elementText.indexOf(paramMark, start);
	       if (start == -1) break;
	       
	       end = elementText.indexOf(paramMark, start+1);
	       param = elementText.substring(start+1, end);
	       try
	         {
	           // If a marker names no field in parameterWidgets, get returns null and getText
	           // throws the NullPointerException caught below.
	           newText = ((Text)parameterWidgets.get(param)).getText();
	         }
	       catch(NullPointerException e)
	         {
	           MessageDialog.openError(this.getShell(), 
	                   			"Fill Template Error", 
	                   			"Error occurred - operation aborting", null);
	           close();
	           return null;
	         }
	       // elementText is refreshed from the buffer so later indexOf calls use positions in the
	       // substituted text.
	       elementTextBuffer.replace(start, end+1, newText);
	       elementText = elementTextBuffer.toString();
	       start += newText.length();
	    }
	    
	    return elementTextBuffer.toString();
	}
	
	/**
	 * Saves the modified element to a file name
	 */
	private File saveToFile(String definitionContent)
	{
	    // Sets defTypePath, which buttonPressed later passes to AmitDef, so this must run before
	    // that call. The path is relative to the working directory: workspaces/project/situation
	    // or lifespan/name.xml.
	    if (this.templateType.equals("situation"))
	        defTypePath = "situation";
	    else 
	        defTypePath = "lifespan";
	    
	    File xmlFile = new File ("workspaces/"+projectName+"/"+defTypePath+"/"+nameText.getText()+".xml");
	    
	    try 
        {
            // The finally block closes the writer even when writing fails; either failure reaches
            // the catch.
            FileWriter out = new FileWriter(xmlFile);
            try
            {
                out.write(definitionContent);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e) 
        {
            MessageDialog.openError (getShell(),
                    "Fill Template Error",
					"Can not save defintion to the file",
					null);
            return null;
        }
	    // Null is returned when writing failed, after an error dialog is shown.
	    return xmlFile;
	}
	
	/**
	 * Checks parameters in list order with AmitUtil.checkDataType and stops at the first value
	 * that does not match its type, showing one error for that parameter.
	 */
	private boolean validateInput()
	{
	    boolean res = true;
	    String currentParamName;
        String currentParamType;
	    for (int i=0; i<paramList.length && res; i++)
	    {
	        currentParamName = paramList[i].getName();
	        currentParamType = paramList[i].getType();
	        res = AmitUtil.checkDataType(currentParamType, 
	                                    ((Text)this.parameterWidgets.get(currentParamName)).getText());
	        if (!res)
	        {   
	            // The {0} and {1} placeholders are filled from the name and type passed in the
	            // last argument.
	            MessageDialog.openError (getShell(),
	                    "Type Error",
					    "Error - Parameter \"{0}\" should be of type {1} ",
					    new Object[] {currentParamName, currentParamType});
	        }
	    }
	    
	    return res;	    
	}
	
}
