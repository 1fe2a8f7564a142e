/*
 * Opens the configuration dialog for the selected project's Amit.ini file. If the file is missing,
 * it is created and filled with the default configuration first. The file is then read into a
 * Properties object, read again for its first line as a time record, and loaded a second time into
 * a fresh Properties that is passed to ConfigDialog together with that line and the file path. On
 * every failure shown here the action prints a message and ends the whole process with
 * System.exit(1).
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * The ConfigAction class.
 *
 */
public class ConfigAction extends AmitAction{
   ElementBrowser browser;

   /**
	* Create an instance of this class.
	*
	*/
   public ConfigAction(ElementBrowser window) {
	  // CONFIG is neither EDIT nor DELETE, so any single selected element enables this action.
	  super(window,CONFIG);
	  browser = window;
	  setLabel("Configurate workspace");
	  setToolTipText("Configurate workspace external resources");
	  setImage(new ImageDescriptor("icons/edit.gif"));
   }
   public void actionPerformed(Window window) {
	  config(window);
   }
   private void config(Window window) {
	  Properties configProperties=new Properties() ;
	  IStructuredSelection selection= (IStructuredSelection)window.getSelection();
	  FileElement element = (FileElement) selection.getElements().nextElement();
	  String projectName =element.getProject();
	  // For project "demo" this is workspaces/demo/Amit.ini; its absolute path is what gets passed
	  // on to the dialog.
	  File amitIni=new File("workspaces/"+projectName,"Amit.ini");
	  String configFilePath=amitIni.getAbsolutePath();
	  if(!amitIni.exists()) {
		 try {
			// An empty file is created first and then filled by NewProjectAction's default
			// configuration writer.
			amitIni.createNewFile();
			NewProjectAction.creareDefaultConfiguration(amitIni);
		 } catch (Exception e) {
			System.out.println("Fatal - File not created exception\n");
			// A failure to create the file or to write the defaults terminates the application
			// instead of returning to the browser.
			System.exit(1);
		 }
   }
   //reading the file in input stream
   try {FileInputStream configFile=new FileInputStream(configFilePath);
	  configProperties.load(configFile);
	  configFile.close();
   }
   catch (Exception e) {
	  System.out.println("Fatal - File not found exception\n");
	  System.out.println(e.getMessage());
	  System.exit(1);
   }
//end reading the file
   updateProperties(window,configFilePath);

   }
   protected String getElement() {
	  return null;
   }
   protected AmitWizard getWizard() {
	  return null;
   }
   private void updateProperties(Window window,String configFilePath) {
	 Properties properties = new Properties();
	// reading time record from given file
	String dateAndTime=null;
	try {
	  BufferedReader in = new BufferedReader(new FileReader(configFilePath));
	  // Only the first line of the file is taken as the time record; an empty file gives null.
	  dateAndTime = in.readLine();
	  in.close();
	}
	catch (FileNotFoundException e){
	  System.out.println("File Not Found Exception\n");
	  System.exit(1);
	}
	catch (IOException e) {
	  System.out.println("IOException Exception\n");
	  System.exit(1);
	}
//end reading time
//reading properties from input stream  to be used in  configuration dialog
	try
	{
	   FileInputStream configFile=new FileInputStream(configFilePath);
	   // A fresh Properties is loaded here, and this is the object the dialog receives.
	   properties.load(configFile);
	   configFile.close();
	}
	catch (Exception e)
	{
	   System.out.println("Fatal - File not found exception\n");
	   System.out.println(e.getMessage());
	   System.exit(1);
	}
//end reading properties
	ConfigDialog confgDialog = new ConfigDialog(properties,dateAndTime);
	// The dialog also receives the file path, along with the loaded properties and the first line.
	confgDialog.openAndWait(window,configFilePath);
   }
} //eof
