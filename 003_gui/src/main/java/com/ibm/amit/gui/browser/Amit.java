package com.ibm.amit.gui.browser;

import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.gui.GUI;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * This class is used for compiling the definition files.
 */
final class Amit implements Serializable{

  // Adapter for threads
  ThreadAdapter threadAdapter;
  // Controller - The facilitiator between the Data Base and the threads.
  private SituationManager situationManager;
  String errorMessage=null;
  String warningMessage=null;
  CompileAction compileAction;
  volatile boolean parsingEnded=false;

  HashMap definitions;

  /**
   * Construct an instance of this class.
   *
   * @param definitionIS    stream of the definitions to read
   * @param compileAction   the compile action that started this run
   */
  Amit(InputStream definitionIS,CompileAction compileAction) throws UnreadableFileException,
		  UnloadableElementException {
	// The situation manager is created first because the thread adapter is built around it and
	// getController() returns it below.
	this.situationManager = new SituationManager();

	threadAdapter = new ThreadAdapter(situationManager);
	try {
	  getController().setEepFileName(GUI.eepFile);
	  getController().initializeEep();
	}
	catch (UnreadableFileException e) {
	  // Log, then rethrow so the caller sees the failure; CompileAction turns both types into one
	  // message.
	  System.err.println("Eep initialization failed: " + e.toString());
	  throw e;
	}
	catch (UnloadableElementException e) {
	  System.err.println("Eep initialization failed: " + e.toString());
	  throw e;
	}
	definitions=new HashMap();

	System.out.println("Starting");
	DefHen dfh = new DefHen(this);
	dfh.amit = this;
	// The handler and the compile action are set before start(), so both are in place when the
	// adapter's threads begin.
	threadAdapter.setDefinitionHandler(dfh);
	this.compileAction=compileAction;
	threadAdapter.start();
	threadAdapter.setUseDefinitionGui();
	try{
	  readDefinitions(definitionIS);
	}catch(Exception e){}
	// Wait until the definition handler reports the end of parsing.
	try{
	  // Blocks until other code sets parsingEnded, checking every 5 seconds; an interrupt ends the
	  // wait early.
	  while(!parsingEnded)
		Thread.sleep(5000);

	}catch(InterruptedException e){}
  }


  private void readDefinitions(InputStream definitionIS){
	System.out.println("Reading definitions");
	threadAdapter.modDefinition(definitionIS);

  }

  /**
   * Retrieve the controller object for this GUI.
   */
  public SituationManager getController() {
	return situationManager;
  }

}
