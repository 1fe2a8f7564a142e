/*
 * Exports every definition of the selected workspace as XML files to a directory the user picks,
 * after first compiling the workspace. actionPerformed loads the five definition maps from AmitDef
 * into fields. Each per-type export method then reads its map and writes one subdirectory through
 * exportElement, returning the absolute paths it wrote. Those paths go, one per line, into
 * files.txt, which DtdConvertor turns into a single project XML file. A failed compile or a failed
 * list write shows a warning and stops the export.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.DtdConvertor;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;
import com.ibm.swt.widgets.FileDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

public class ExportAction extends AmitAction implements AmitConstants {

  /**
   * Name-to-Document maps for the selected project, reloaded on every export; the exportX methods
   * read them, so those methods must run after actionPerformed fills them.
   */
  private HashMap eventMap;
  private HashMap databaseMap;
  private HashMap keyMap;
  private HashMap lifespanMap;
  private HashMap situationMap;
  private AmitBrowser amitBrowser;

  public ExportAction(ElementBrowser window) {
    super(window, EXPORT);
    setLabel("Export...@F3");
    setToolTipText("Export existing definitions to situation manager");
    setImage(new ImageDescriptor("icons/export.gif"));
    amitBrowser = (AmitBrowser) window;
  }

  protected String getElement() {
    return null;
  }

  protected AmitWizard getWizard() {
    return null;
  }

  public void actionPerformed(Window window) {
    IStructuredSelection selection =
      (IStructuredSelection) window.getSelection();
    // Only the first selected element is used, and its project name picks what is compiled and
    // exported.
    FileElement fileElement =
      (FileElement) selection.getElements().nextElement();

    String projectName = fileElement.getProject();

    // Compilation runs before anything is written, so a workspace with errors never reaches the
    // export directory.
    boolean compileSuccess =
      ((CompileAction) amitBrowser.getCompileAction()).compile(window);

    if (!compileSuccess) {
      MessageDialog.openWarning(
        window.getShell(),
        "Export error",
        "cannot export  \"{0}\"\nCompile the workspace for details",
        new String[] { projectName });
      return;
    }

    ArrayList pathList = new ArrayList();

    eventMap = AmitDef.getSimpleEventDefMap(projectName);

    databaseMap = AmitDef.getDatabaseDefMap(projectName);

    keyMap = AmitDef.getKeyDefMap(projectName);

    lifespanMap = AmitDef.getLifespanDefMap(projectName);

    situationMap = AmitDef.getSituationDefMap(projectName);

    FileDialog fd = new FileDialog(window.getShell(), 4);

    String path = fd.open();

    // A null path means the dialog was cancelled; the maps are already loaded, but nothing is
    // written.
    if (path == null)
      return;

    // Create a directory where everything goes
    new File(path).mkdir();

    // Paths are gathered in the type order event, database, key, lifespan, situation, which is
    // also their order in files.txt.
    pathList.addAll(exportEvent(path));
    pathList.addAll(exportDatabase(path));
    pathList.addAll(exportKey(path));
    pathList.addAll(exportLifespan(path));
    pathList.addAll(exportSituation(path));
    // An IOException here is reported and stops the export before DtdConvertor is called.
    try {
      PrintWriter out =
        new PrintWriter(
          new BufferedWriter(
            new FileWriter(new File(path, "files.txt"))));
      Iterator itr = pathList.iterator();
      while (itr.hasNext()) {
        out.println(itr.next());
      }
      out.close();
    } catch (IOException e) {
      System.out.println(e.getMessage());
      MessageDialog.openWarning(
        window.getShell(),
        "Export error",
        "cannot export  \"{0}\"\nThe file list could not be written",
        new String[] { projectName });
      return;
    }
    // The converter gets the list file and the output name; for project "Alarms" and path "/out"
    // these are "/out/files.txt" and "/out/Alarms.xml".
    new DtdConvertor(
        path
          + "/files.txt",
        path
          + "/"
          + projectName
          + ".xml");
  }
  
  protected ArrayList exportEvent(String path) {
    File exportDir = new File(path + File.separator + "event");
    return exportElement(eventMap, exportDir);
  }

  protected ArrayList exportDatabase(String path) {
    File exportDir = new File(path + File.separator + "database");
    return exportElement(databaseMap, exportDir);
  }

  protected ArrayList exportKey(String path) {
    File exportDir = new File(path + File.separator + "key");
    return exportElement(keyMap, exportDir);
  }

  protected ArrayList exportLifespan(String path) {
    File exportDir = new File(path + File.separator + "lifespan");
    return exportElement(lifespanMap, exportDir);
  }

  protected ArrayList exportSituation(String path) {
    File exportDir = new File(path + File.separator + "situation");
    return exportElement(situationMap, exportDir);
  }

  /**
   * Writes each map entry as <name>.xml in exportDir, so entry "Alarm" of the event map under
   * "/out" becomes "/out/event/Alarm.xml". An older file of that name is deleted first. A path is
   * recorded only if the file exists after saving, so a save that produced nothing is left out of
   * files.txt. mkdir creates only the one directory level.
   */
  protected ArrayList exportElement(HashMap elementMap, File exportDir) {
    ArrayList elementList = new ArrayList();
    File exportFile;
    if (!exportDir.exists()) {
      exportDir.mkdir();
    }

    Iterator elementIterator = elementMap.entrySet().iterator();
    while (elementIterator.hasNext()) {
      Map.Entry elementMapEntry =
        (Map.Entry) elementIterator.next();
      String elementName = (String) elementMapEntry.getKey();
      Document elementDoc = (Document) elementMapEntry.getValue();
      exportFile =
        new File(exportDir, elementName + ".xml");
      if (exportFile.exists()) {
        exportFile.delete();
      }

      AmitUtil.saveDocument(elementDoc, exportFile);
      if (exportFile.exists()) {
        elementList.add(exportFile.getAbsolutePath());
      }
    }
    return elementList;
  }
}
