/*
 * Models the workspaces directory as a browser tree in which each node wraps a File. Children are
 * read from disk lazily, once, into an ElementSetProperty. getRoot creates the single root for
 * "workspaces" together with one DomainNotifier that every node hands out. Viewers query nodes
 * through getElementProperty, and the add, remove and select helpers change the cached children
 * and fire DomainEvents so views refresh. Situation files also get Operands, Keys and Lifespan
 * group nodes filled from the project's AmitDef tables.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.DomainNotifier;
import com.ibm.jface.elements.Element;
import com.ibm.jface.elements.ElementSetProperty;
import com.ibm.jface.elements.IndexedProperty;
import com.ibm.jface.elements.NamedElement;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class FileElement extends Element implements AmitConstants {

  /**
   * Shared by all nodes and created together with the root, so getRoot must run before any node
   * hands out its notifier.
   */
  private static DomainNotifier notifier;
  private static FileElement root;
  private File file;
  private FileElement parent;
  private String fileName;
  private ElementSetProperty pFile;

  FileElement(File file, FileElement parent) {
    this.file = file;
    this.parent = parent;
    this.fileName = file.getName();
  }
  /**
   * Get the value of root.
   * @return value of root.
   */
  public static final FileElement getRoot() {
    if (root == null) {
      root = new FileElement(new File("workspaces"), null);
      notifier = new DomainNotifier();
    }
    return root;
  }

  /**
   * Relies on pFile already existing, which holds once getFileProperty has been called on this
   * node.
   */
  void addElement(FileElement e) {
    pFile.add(e);
    fireDomainChanged(
      new DomainEvent(
        DomainEvent.INSERT_REVEAL_SELECT,
        this,
        "com.ibm.amit.gui.browser.file",
        e));
  }

  void selectElement() {
    fireDomainChanged(
      new DomainEvent(
        DomainEvent.NON_STRUCTURE_CHANGE,
        this,
        "com.ibm.amit.gui.browser.content"));
  }

  /**
   * @see com.ibm.jface.elements.Element#getElementProperty(Object)
   */
  public Object getElementProperty(Object name) {
    System.out.println(
      "FileElement " + name + " " + file.getName());
    if ("com.ibm.amit.gui.browser.file".equals(name))
      return getFileProperty();
    else if ("com.ibm.jface.notifier".equals(name))
      return notifier;
    else if ("com.ibm.jface.label".equals(name)) {
      if (file.isDirectory()) {
        return fileName;
      } else {
          // Files are shown without their last four characters, so "Alarm.xml" is labelled
          // "Alarm".
          return fileName.substring(0, fileName.length() - 4);
      }
    } else if ("com.ibm.jface.parent".equals(name))
      return parent;
    else if ("com.ibm.jface.isDeleted".equals(name))
      return new Boolean(!file.exists());
    else if ("com.ibm.amit.gui.browser.content".equals(name))
      return AmitUtil.getFileContent(file);
    else
      return super.getElementProperty(name);
  }
  /**
   * Reads the directory only on the first call, so later changes on disk appear only through
   * addElement and removeElement. Only subdirectories and .xml files become children. Each .xml
   * file inside a directory named "situation" gets its group nodes at once. For a plain file,
   * File.list returns null, which gives an empty set.
   */
  private ElementSetProperty getFileProperty() {
    if (pFile == null) {
      pFile = new ElementSetProperty();
      String[] list = file.list();
      if (list != null)
        for (int i = 0; i < list.length; i++) {
          File f = new File(file, list[i]);
          if (f.isDirectory() || f.getName().endsWith(".xml")) {
            FileElement fe = new FileElement(f, this);
            pFile.add(fe);
            if (!f.isDirectory() && f.getParentFile().getName().equals("situation")){
              buildSituationElements(
                fe,
                list[i].substring(0, list[i].indexOf(".xml")));

            }
          }
        }
    }
    return pFile;
  }

  /**
   * Climbs parents up to the node whose parent is the root and returns that node's name, so
   * workspaces/P/event/A.xml yields "P"; the walk needs the node to lie below the root.
   */
  String getProject() {
    FileElement fe = this;
    while (fe.parent != root)
      fe = fe.parent;
    return fe.fileName;
  }
  String getType() {
    // A file's type is its directory name, such as "event" or "template", and every directory
    // reports "workspaces".
    if (file.isFile())
      return parent.fileName;
    else
      return "workspaces";
  }
  String getName() {
    return fileName;
  }

  File getFile() {
    return file;
  }

  /**
   * Brings the tree in line with a saved definition file and selects it. The project sits two
   * levels above the file, or three for template lifespans and situations, so
   * workspaces/P/templateDefinitions/templateSituation/T.xml gives "P". Each lookup goes through
   * getFileProperty, which loads missing levels on the way. A new definition is inserted, and an
   * existing situation has its group nodes rebuilt.
   */
  public static void selectDefElement(File file) {
    String defName =
      file.getName().substring(0, file.getName().length() - 4);
    String defTypeName = file.getParentFile().getName();
    String projectName;
    if (defTypeName.equals("templateLifespan")
      || defTypeName.equals("templateSituation"))
      projectName =
        file
          .getParentFile()
          .getParentFile()
          .getParentFile()
          .getName();
    else
      projectName =
        file.getParentFile().getParentFile().getName();

    // Ensures the root exists, because the lookup below reads the static field directly.
    getRoot();
    FileElement projectElement =
      (FileElement) ((IndexedProperty) root.getFileProperty()).find(
        projectName);
    FileElement defTypeElement;
    if (defTypeName.equals("templateLifespan")
      || defTypeName.equals("templateSituation")) {
      FileElement templateElement =
        (FileElement) ((IndexedProperty) projectElement
          .getFileProperty())
          .find(
          "templateDefinitions");
      defTypeElement =
        (FileElement) ((IndexedProperty) templateElement
          .getFileProperty())
          .find(
          defTypeName);
    } else {
      defTypeElement =
        (FileElement) ((IndexedProperty) projectElement
          .getFileProperty())
          .find(
          defTypeName);
    }
    FileElement defElement =
      (FileElement) ((IndexedProperty) defTypeElement.getFileProperty())
        .find(
        defName);
    if (defElement == null) {
      defElement = new FileElement(file, defTypeElement);
      if (defTypeName.equals("situation")) {
        defElement.buildSituationElements(defElement, defName);
      }

      defTypeElement.addElement(defElement);
    } else {
      if (defTypeName.equals("situation")) {
        // Remove all existing child elements
        for (int i = 0; i < defElement.pFile.getSize();) {
          FileElement fe =
            (FileElement) defElement.pFile.elementAt(i);
          defElement.removeElement(fe);
        }

        // Build elements
        defElement.buildSituationElements(defElement, defName);
        // Reveals the rebuilt subtree by announcing its first child, which is the Operands group.
        defElement.fireDomainChanged(
          new DomainEvent(
            DomainEvent.INSERT_REVEAL_SELECT,
            defElement,
            "com.ibm.amit.gui.browser.file",
            defElement.pFile.elementAt(0)));
      }

      // Fires a change on the content property so listeners re-read the file text.
      defElement.selectElement();
    }
  }

  FileElement getParent() {
    return parent;
  }
  
  public FileElement getChild(String childName) {
    FileElement child =
      (FileElement) ((IndexedProperty) getFileProperty()).find(
        childName);
    return child;
  }

  void removeElement(FileElement fe) {
    pFile.remove(fe);
    fireDomainChanged(
      new DomainEvent(
        DomainEvent.REMOVE,
        this,
        "com.ibm.amit.gui.browser.file",
        fe));
  }
  /**
   * Adds three group nodes under parent, in the order Operands, Keys, Lifespan, filled from this
   * node's project tables keyed by situationDesc. A missing operands or keys list, or a missing
   * lifespan, leaves that group empty. Children are added straight to the property without firing
   * DomainEvents.
   */
  public void buildSituationElements(
    FileElement parent,
    String situationDesc) {

    String projectDesc = getProject();

    File fOperands =
      new File(
        "Operands       ");
    FileElement feOperands = new FileElement(fOperands, parent);
    parent.getFileProperty().add(feOperands);
    List subElementsList =
      (Vector) AmitDef.getProject(projectDesc).situationOperands.get(
        situationDesc);
    for (int i = 0;
      subElementsList != null && i < subElementsList.size();
      i++) {
      String currentSubElement = (String) subElementsList.get(i);
      NamedElement ne = new NamedElement(currentSubElement);
      feOperands.getFileProperty().add(ne);
    }

    File fKeys =
      new File(
        "Keys       ");
    FileElement feKeys = new FileElement(fKeys, parent);
    parent.getFileProperty().add(feKeys);
    subElementsList =
      (Vector) AmitDef.getProject(projectDesc).situationKeys.get(
        situationDesc);
    for (int i = 0;
      subElementsList != null && i < subElementsList.size();
      i++) {
      String currentSubElement = (String) subElementsList.get(i);
      feKeys.getFileProperty().add(new NamedElement(currentSubElement));
    }

    File fLifespan =
      new File(
        "Lifespan      ");
    FileElement feLifespan = new FileElement(fLifespan, parent);
    parent.getFileProperty().add(feLifespan);
    String currentSubElement =
      (String) AmitDef.getProject(projectDesc).situationLifespan.get(
        situationDesc);
    if (currentSubElement != null) {
      feLifespan.getFileProperty().add(
        new NamedElement(currentSubElement));
    }
  }
}
