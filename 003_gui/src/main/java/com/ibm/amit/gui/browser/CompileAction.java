/*
 * Compiles the selected project's definitions and reports the result in the browser's messages
 * pane. compile locates the project's compile.txt, converts it with DtdConvertor into a
 * .lastcompile file, and opens that file. It then constructs an Amit with this action; that
 * constructor returns only after parsing ends. compileSuccess, errorMessage and warningMessage are
 * shared state: compile resets compileSuccess, the public setters change all three, and the print
 * methods read them. After printing, both messages are cleared, Amit's threads are stopped and the
 * result is returned.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.DtdConvertor;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * The CompileAction class.
 * Converts the definitions of the selected workspace and reads them into an Amit instance,
 * reporting the outcome in the messages pane.
 */
public class CompileAction extends AmitAction implements AmitConstants {
  private HashMap eventMap;
  private HashMap databaseMap;
  private HashMap keyMap;
  private HashMap lifespanMap;
  private HashMap situationMap;
  String errorMessage, warningMessage;
  /**
   * Set to false at the start of each compile; in this code only setCompileSuccess can make it
   * true.
   */
  boolean compileSuccess;


  public CompileAction(ElementBrowser window) {
	// COMPILE is neither EDIT nor DELETE, so testSelection enables this action for any single
	// selected element.
	super(window,COMPILE);
	this.compileSuccess=false;
	setLabel("Compile...@F5");
	setToolTipText("Compile workspace");
	setImage(new ImageDescriptor("icons/compile.gif"));
  }

  /**
   * The superclass reads getElement only for EDIT and getWizard only inside its own
   * actionPerformed, which this class overrides, so null is never used.
   */
  protected String getElement() { return null; }
  protected AmitWizard getWizard() { return null; }

  public void actionPerformed(Window window) {
	// Because errorMessage is non-null, "Compiling..." is shown whatever compileSuccess is; it is
	// cleared afterwards so it cannot become the compile result.
	setErrorMessage("Compiling...");
	printErrorMessage(window);
	setErrorMessage(null);

	compile(window);
  }




  public boolean compile(Window window) {
	IStructuredSelection selection = (IStructuredSelection)window.getSelection();
	FileElement element = (FileElement) selection.getElements().nextElement();
	String projectName =element.getProject();
	compileSuccess=false;
	// A null path means the project has no compile.txt; the pane reports it and the method returns
	// false.
	String filesToCompile=AmitUtil.getDefinitionsPath("workspaces/"+projectName, "compile.txt");
	if(filesToCompile==null){
	  ((AmitBrowser)window).getTextPart().setText("definitions file not found");
	  return false;
	}

	  try {
		// For project "demo", the converted definitions are written to
		// workspaces/demo/demo.lastcompile and then read back from that path.
		new DtdConvertor(filesToCompile,"workspaces/"+projectName+"/"+projectName+".lastcompile");
		FileInputStream definitionsIs = new FileInputStream("workspaces/"+projectName+"/"+projectName+".lastcompile");
		Amit amit=null;
		try{
		  // Blocks until parsing ends; if the Eep file fails to load, amit stays null and only the
		  // error message is set.
		  amit=new Amit(definitionsIs,this);
		}catch(UnreadableFileException e){
		  setErrorMessage("Eep file was not found or is unreadable");
		}catch(UnloadableElementException e){
		  setErrorMessage("Eep file was not found or is unreadable");
		}

		// The error or success text is written first; a warning then replaces the pane text with a
		// combined message.
		printErrorMessage(window);
		printWarningMessage(window);

		// Messages are cleared after printing so the next run starts empty; compileSuccess is
		// reset at the start of each compile.
		setErrorMessage(null);
		setWarningMessage(null);
		if(amit!=null){
		  // Stops the threads that the Amit instance started, once its results have been printed.
		  amit.threadAdapter.stopAll();
		}

		try{
		  definitionsIs.close();
		}catch(IOException e){
		  System.out.println("error closing file");
		  // A failure to close the stream returns false even when the compile succeeded.
		  return false;
		}
	  }catch(FileNotFoundException e){
		System.out.println("definitions file not found");
		((AmitBrowser)window).getTextPart().setText("definitions file not found");
		return false;
	  }
	System.out.println("compileSuccess, at the end of compile(winow) is:"+compileSuccess);
	// Returns compileSuccess as set during this run.
	return compileSuccess;

  } //end compile


  public void setErrorMessage(String errorM){
	errorMessage=errorM;
  }

  public void setWarningMessage(String warningM){
	warningMessage=warningM;
  }

  public void setCompileSuccess(boolean success){
	compileSuccess=success;
  }

  public void printErrorMessage(Window window){
	// With no error message and no success this shows a generic failure; an error message always
	// wins; otherwise, for example when compileSuccess is true and there is no error, it shows
	// "compile successful".
	if(compileSuccess==false && errorMessage==null) {
	  ((AmitBrowser)window).getTextPart().setText("compile not successful.  errors temporarily unavailable.");
	}
	else if(errorMessage!=null){
	  ((AmitBrowser)window).getTextPart().setText(errorMessage);
	}
	else{
	  ((AmitBrowser)window).getTextPart().setText("compile successful");
	}
  }

  public void printWarningMessage(Window window){
	// A warning is shown after any error text, or followed by the success text when there is none.
	if(warningMessage!=null)
	  ((AmitBrowser)window).getTextPart().setText(errorMessage!=null ? errorMessage+"\n"+warningMessage : warningMessage+"\n"+"compile successful");
  }
} //eof
