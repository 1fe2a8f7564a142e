/*
 * Copies a directory of exported definitions into a new workspace under "workspaces".
 * actionPerformed picks the source and settles a free workspace name. getDefMap then reads each
 * type subdirectory into a name-to-Document map. The importX methods write those maps out through
 * importElement, which also registers each definition with AmitDef. Finally a node for the new
 * workspace is added under the browser root.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.InputDialog;
import com.ibm.jface.parts.Window;
import com.ibm.swt.widgets.DirectoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class ImportAction extends AmitAction implements AmitConstants {

  /**
   * Filled by actionPerformed from the source directory before the importX methods that read them
   * are called.
   */
  private HashMap eventMap;
  private HashMap databaseMap;
  private HashMap keyMap;
  private HashMap lifespanMap;
  private HashMap situationMap;
  private AmitBrowser amitBrowser;

  public ImportAction(ElementBrowser window) {
    super(window, IMPORT);
    setLabel("Import workspace...@F9");
    setToolTipText("Import existing definitions as a workspace");
    amitBrowser = (AmitBrowser) window;
  }

  protected String getElement() {
    return null;
  }

  protected AmitWizard getWizard() {
    return null;
  }

  public void actionPerformed(Window window) {
    String path = null;

    DirectoryDialog dd = new DirectoryDialog(window.getShell(), 2);
    dd.setText("Choose the workspace you wish to import");
    path = dd.open();
    if (path == null)
      return;

    String directoryName = null;

    // Keeps the last path segment as the proposed workspace name, so "/home/u/Alarms" gives
    // "Alarms".
    StringTokenizer stringTokenizer =
      new StringTokenizer(path, File.separator);
    int counter = stringTokenizer.countTokens();
    int i = 1;

    while (i <= counter) {
      directoryName = stringTokenizer.nextToken();
      i++;
    }

    File projectDir = new File("workspaces", directoryName);

    // A name is refused while a workspace of that name exists or it equals one of the five
    // definition type names. The user is asked again until a free name is given or the dialog is
    // cancelled.
    while (projectDir.exists()
      || directoryName.equals("event")
      || directoryName.equals("database")
      || directoryName.equals("key")
      || directoryName.equals("lifespan")
      || directoryName.equals("situation")) {
      directoryName =
        InputDialog.openAndWait(
          window,
          "Rename Workspace",
          "The workspace's name is either invalid or already in use."
            + "  Please choose a new one:",
          null);
      if (directoryName == null)
        return;
      else
        projectDir = new File("workspaces", directoryName);
    }

    // The maps are read from the source before the workspace directory is created.
    eventMap = getDefMap(path, "event");

    databaseMap = getDefMap(path, "database");

    keyMap = getDefMap(path, "key");

    lifespanMap = getDefMap(path, "lifespan");

    situationMap = getDefMap(path, "situation");

    // Create a workspace directory where everything goes
    new File("workspaces" + File.separator + directoryName).mkdir();

    importEvent("workspaces" + File.separator + directoryName);
    importDatabase("workspaces" + File.separator + directoryName);
    importKey("workspaces" + File.separator + directoryName);
    importLifespan("workspaces" + File.separator + directoryName);
    importSituation("workspaces" + File.separator + directoryName);

    // The new node's children are not read yet; they load from disk when the tree first asks for
    // them.
    FileElement root = FileElement.getRoot();
    FileElement fe = new FileElement(projectDir, root);
    root.addElement(fe);
  }
  protected ArrayList importEvent(String path) {
    File importDir = new File(path + File.separator + "event");
    return importElement(eventMap, importDir);
  }

  protected ArrayList importDatabase(String path) {
    File importDir = new File(path + File.separator + "database");
    return importElement(databaseMap, importDir);
  }

  protected ArrayList importKey(String path) {
    File importDir = new File(path + File.separator + "key");
    return importElement(keyMap, importDir);
  }

  protected ArrayList importLifespan(String path) {
    File importDir = new File(path + File.separator + "lifespan");
    return importElement(lifespanMap, importDir);
  }

  protected ArrayList importSituation(String path) {
    File importDir = new File(path + File.separator + "situation");
    return importElement(situationMap, importDir);
  }

  /**
   * Writes each entry as <name>.xml in importDir and registers it with AmitDef, taking the type
   * from importDir's name and the project from its parent. For example, entry "K1" in
   * workspaces/P/key is saved as workspaces/P/key/K1.xml and registered as key "K1" of project
   * "P". Situations also refresh their sub-element tables. Only files that exist after saving are
   * listed in the returned paths.
   */
  protected ArrayList importElement(HashMap elementMap, File importDir) {
    ArrayList elementList = new ArrayList();
    File importFile;
    if (!importDir.exists()) {
      importDir.mkdir();
    }

    Iterator elementIterator = elementMap.entrySet().iterator();
    while (elementIterator.hasNext()) {
      Map.Entry elementMapEntry = (Map.Entry) elementIterator.next();
      String elementName = (String) elementMapEntry.getKey();
      Document elementDoc = (Document) elementMapEntry.getValue();
      do {
        importFile = new File(importDir, elementName + ".xml");
      } while (importFile.exists());

      AmitUtil.saveDocument(elementDoc, importFile);
      // registered with the editor's definitions as the wizards and the start do
      String projectName = importDir.getParentFile().getName();
      AmitDef.setDef(elementDoc, elementName, importDir.getName(), projectName);
      if (importDir.getName().equals(SITUATION))
        AmitUtil.updateSitSubElements(projectName, elementDoc);
      if (importFile.exists()) {
        elementList.add(importFile.getAbsolutePath());
      }
    }
    return elementList;
  }

  /**
   * Keys are file names without ".xml" and values are the documents AmitUtil.parseFile returns, so
   * "A.xml" becomes entry "A".
   */
  private HashMap getDefMap(String path, String defType) {
    HashMap hashMap = new HashMap();
    AmitUtil.XMLFilter xmlFilter = new AmitUtil.XMLFilter();
    File list[] = new File(path, defType).listFiles(xmlFilter);
    // A missing definition directory yields no definitions
    if (list == null)
      return hashMap;
    for (int j = 0; j < list.length; j++) {
      hashMap.put(
        list[j].getName().substring(
          0,
          list[j].getName().length() - ".xml".length()),
        AmitUtil.parseFile(list[j]));
    }
    return hashMap;
  }

}
