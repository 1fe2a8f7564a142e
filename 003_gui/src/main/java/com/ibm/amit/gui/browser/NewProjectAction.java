/*
 * Creates a workspace from a name typed into a dialog and adds it to the file tree.
 * actionPerformed asks for the name and calls createProject, which builds a directory tree under
 * the relative "workspaces" directory and writes a default Amit.ini through
 * creareDefaultConfiguration. On success a FileElement for the new directory is added under
 * FileElement.getRoot(). On failure an error dialog names the workspace.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.jface.Action;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.InputDialog;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class NewProjectAction extends Action implements AmitConstants {

/**
 * NewProjectAction constructor
 */ 
 public NewProjectAction(ElementBrowser window) {
       super("Create &Workspace...@Ctrl+W");
       setToolTipText("Create a new workspace");
       setImage(new ImageDescriptor("icons/new.gif"));    
       
       }

/**
 * Actually perform the action.
 */ 
    public void actionPerformed(Window window) {
         
         // A null result ends the action without touching the disk or the tree.
         String name = InputDialog.openAndWait(window, "Create Workspace", "Please enter a workspace name", null);
         if (name != null) {
             if (createProject(name)) {
                 // Rebuilds the same relative path that createProject used, so the new tree node
                 // points at the directory just made.
                 File projectDir = new File("workspaces",name);
                 FileElement root = FileElement.getRoot();
                 FileElement fe = new FileElement( projectDir,root);
                 root.addElement(fe);
              }
             else
             MessageDialog.openError(window, "Error", "Cannot create workspace \"{0}\"", new Object[]{name});
        }
    }

    /**
     * Returns false if the workspace directory already exists, if the name is one of five reserved
     * subdirectory names, or if Amit.ini cannot be created; otherwise it returns true once the
     * defaults are written.
     */
    boolean createProject(String name) {
    File projectDir = new File("workspaces",name); 
    File eventDir = new File(new StringBuffer("workspaces/").append(name).toString(),"event") ;
    File situationDir = new File(new StringBuffer("workspaces/").append(name).toString(),"situation") ;
    File lifespanDir = new File(new StringBuffer("workspaces/").append(name).toString(),"lifespan") ;
    File keyDir = new File(new StringBuffer("workspaces/").append(name).toString(),"key");
    File databaseDir = new File(new StringBuffer("workspaces/").append(name).toString(),"database");
    File templateDir = new File(new StringBuffer("workspaces/").append(name).toString(),"template");
    File templateDefDir = new File(new StringBuffer("workspaces/").append(name).toString(),"templateDefinitions");
    // templateSituation and templateLifespan sit one level below templateDefinitions, so they can
    // only be created after templateDefDir.
    File templateSitDir = new File(new StringBuffer("workspaces/").append(name).append("/").append("templateDefinitions").toString(),"templateSituation");
    File templateLifeDir = new File(new StringBuffer("workspaces/").append(name).append("/").append("templateDefinitions").toString(),"templateLifespan");
    File configFile = new File(new StringBuffer("workspaces/").append(name).toString(),"Amit.ini");
    // Building the File objects above touches nothing on disk, so nothing has been created when
    // these checks reject a name.
    if (projectDir.exists()) return false;
    // Rejects "event", "database", "key", "lifespan" and "situation"; the comparison is
    // case-sensitive, so "Event" passes.
    if (name.equals("event") || name.equals("database") || name.equals("key") || name.equals("lifespan") || name.equals("situation")) return false;
    // File.mkdir creates a single level, so this needs the "workspaces" directory to exist
    // already; the calls below keep each parent ahead of its children.
    projectDir.mkdir();   
    eventDir.mkdir();
    situationDir.mkdir();
    lifespanDir.mkdir();
    keyDir.mkdir();
    databaseDir.mkdir();
    templateDir.mkdir();
    templateDefDir.mkdir();
    templateSitDir.mkdir();
    templateLifeDir.mkdir();
    try{
        // A failure here returns false so the caller can report the error.
        configFile.createNewFile();
    }catch(Exception e){
       System.out.println("File creation Error - Fatal \n");
       return false;
    }
    // Fills the new, empty config file with the default key set.
    creareDefaultConfiguration(configFile);
    return true;
}
    
    /**
     * Writes twenty fixed default keys to configFile in java.util.Properties text format,
     * replacing anything already in the file.
     */
    public static void creareDefaultConfiguration(File configFile){
      Properties defaultProperties = new Properties();
      defaultProperties.setProperty("ConfigName","default configuration");
      defaultProperties.setProperty("DefinitionsFile","workspace.xml");
      defaultProperties.setProperty("InstancesDataFile","examples.txt");
      defaultProperties.setProperty("EepDefinitionsFile","eepDefinitions.txt");
      defaultProperties.setProperty("Notifiers","notifiers.txt");
      defaultProperties.setProperty("InstancesDataRate","1");
      defaultProperties.setProperty("WithGui","false");
      defaultProperties.setProperty("ShowGraph","false");
      defaultProperties.setProperty("Cuts","cutsFileName");
      defaultProperties.setProperty("Cycles","1");
      defaultProperties.setProperty("Uncertainty","false");
      // Keys with empty values are stored as lines such as "Test=", so they are still present when
      // the file is read back.
      defaultProperties.setProperty("Test","");
      defaultProperties.setProperty("Recovery","");
      defaultProperties.setProperty("DiskRate","1");
      defaultProperties.setProperty("Temporal","");
      defaultProperties.setProperty("DBprotocol","jdbc");
      defaultProperties.setProperty("DBsubProtocol","odbc");
      defaultProperties.setProperty("DBname","");
      defaultProperties.setProperty("DBusername","");
      defaultProperties.setProperty("DBpassword","");
      
      try{
          FileOutputStream fos = new FileOutputStream(configFile);
          // With a null comment, store writes only its date comment line before the key=value
          // lines.
          defaultProperties.store(fos,null);
          fos.close();
        }catch (Exception e){
          System.out.println("Fatal - Error writing into file");
          // Any write failure ends the whole JVM with status 1, so no caller ever sees an
          // exception from this method.
          System.exit(1);
        }
    }
}
