package com.ibm.mapuccino;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** <p>This class is the Java applet which is launched when the user loads any map in Mapuccino.

<p>When the applet is loaded, the init() method is called. The init method does all the
work in displaying the Mapuccino map.

<p>When run as an application, the work is still done by the init method, but this
method is called by our runAsApplication() method (which besides initializing some
variables, simply calls the ordinary init() method).

@see SubWeb
@see SubWebOne
@see AppletParameterReader
*/
public class SkinnySubWeb extends Applet {
  static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
  //put icons here so we can display this applet quickly
  Image pictIcon, timeIcon, textIcon, brokenIcon, nonRootIcon, plusIcon, minusIcon, homeIcon, amitLogo, logo, hrl;
  static final Toolkit TK = Toolkit.getDefaultToolkit();
  boolean application = false;
  URL codebase, docbase;
  AppletParameterReader apr;
  String filename;
  
  /**
   * Sets application before init() runs, because getParameter, getCodeBase and getDocumentBase
   * check that flag to choose between the browser's values and the file-based ones.
   */
  public void runAsApplication(String filename) {
    application = true;
    this.filename = filename;
    try {
      // Code base and document base both point at the map file itself.
      codebase = new URL("file:///"+filename);
      docbase = new URL("file:///"+filename);
      apr = new AppletParameterReader(filename);      
    }
    catch(Exception e) {
      System.out.println("Exception: "+e);
    }
    
    init();
  }
  
  /** Does all the work of displaying the map. Called by the browser for the
  applet, and by runAsApplication() for the application. */
  public void init() {
    
    
    System.out.println("Mapuccino launched...\n(C) Copyright IBM 1996-2000. All rights reserved");
    System.out.print("This is the local version. ");
    System.out.println("Running as an "+((application) ? "application" : "applet")+".");

    Container parent = getParent();
    while (!(parent instanceof Frame)) parent = parent.getParent();
    Frame parentFrame = (Frame) parent;

    Version curVersion = new Version(getParameter("Version"));
    // Only version 1.1 maps are displayed. Any other version shows a dialog, and nothing else is
    // loaded.
    if (!curVersion.equals(new Version(1,1))) {
	InfoDialog window = new InfoDialog(parentFrame, "", "Sorry, you have tried to load an obsolete version of a Mapuccino map");
	window.show();
    } else {
      String[] classArray = //array of all the classes to preload
	//all these classes are used by the program
      {"com.ibm.mapuccino.About",
      "com.ibm.mapuccino.Arrow",
      "com.ibm.mapuccino.CircleTreeLayout",
      "com.ibm.mapuccino.DirectedLine",
      "com.ibm.mapuccino.DrawnButton",
      "com.ibm.mapuccino.Edge",
      "com.ibm.mapuccino.ExitDialog",
      "com.ibm.mapuccino.ForestLayout",
      "com.ibm.mapuccino.FormLayout",
      "com.ibm.mapuccino.GrayFilter",
      "com.ibm.mapuccino.GridBagUtils",
      "com.ibm.mapuccino.IncrementalDialog",
      "com.ibm.mapuccino.InfoDialog",
      "com.ibm.mapuccino.LinkedList",
      "com.ibm.mapuccino.ListItem",
      "com.ibm.mapuccino.MultiLineLabel",
      "com.ibm.mapuccino.Node",
      "com.ibm.mapuccino.OrderedDict",
      "com.ibm.mapuccino.PopupString",
      "com.ibm.mapuccino.SWStrings",
      "com.ibm.mapuccino.SearchDialog",
      "com.ibm.mapuccino.SearchHistory",
      "com.ibm.mapuccino.SetListDialog",
      "com.ibm.mapuccino.SimpleTreeLayout",
      "com.ibm.mapuccino.SubWeb",
      "com.ibm.mapuccino.SubWebInput",
      "com.ibm.mapuccino.SubWebLayout",
      "com.ibm.mapuccino.SubWebOne",
      "com.ibm.mapuccino.SubWebPanel",
      "com.ibm.mapuccino.SubWebToolbar",
      "com.ibm.mapuccino.TOCLayout",
      "com.ibm.mapuccino.Version"};
      
      super.init(); //let Applet do whatever first
      
      // The bar's total is the number of class names, so adding a name to classArray lengthens the
      // bar.
      ProgressBar theProgressBar = new ProgressBar("Loading classes...", classArray.length); //make a new progressbar to display
      
      invalidate(); //mark the layout as needing revalidation
      theProgressBar.show();
      
      
      getCodeBase();
      String directoryS = "com/ibm/mapuccino/images/";

      // This is the one-argument getImage below. It reads from the class path, not from the code
      // base, and gives null for a missing file.
      pictIcon = getImage(directoryS+"picticon.gif");
      prepareImage(pictIcon, this);
      textIcon = getImage(directoryS+"texticon.gif");
      prepareImage(textIcon, this);
      timeIcon = getImage(directoryS+"timeicon.gif");
      prepareImage(timeIcon, this);
      brokenIcon = getImage(directoryS+"brokicon.gif");
      prepareImage(brokenIcon, this);
      nonRootIcon = getImage(directoryS+"outicon.gif");
      prepareImage(nonRootIcon, this);
      plusIcon = getImage(directoryS+"plusicon.gif");
      prepareImage(plusIcon, this);
      minusIcon = getImage(directoryS+"minsicon.gif");
      prepareImage(minusIcon, this);
      homeIcon = getImage(directoryS+"homeicon.gif");
      prepareImage(homeIcon, this);
      logo = getImage(directoryS + "mapuccino_logo.gif");
      prepareImage(logo, this);
      amitLogo = getImage(directoryS+"Amit_logo.gif");
      prepareImage(amitLogo, this);
      hrl = getImage(directoryS+"HRLn.gif");
      prepareImage(hrl, this);
      
      Graphics g = getGraphics();
      // Each icon is drawn once at the origin, after prepareImage has started loading it.
      g.drawImage(plusIcon, 0, 0, null);
      g.drawImage(minusIcon, 0, 0, null);
      g.drawImage(homeIcon, 0, 0, null);
      g.drawImage(pictIcon, 0, 0, null);
      g.drawImage(textIcon, 0, 0, null);
      g.drawImage(timeIcon, 0, 0, null);
      g.drawImage(brokenIcon, 0, 0, null);
      g.drawImage(nonRootIcon, 0, 0, null);
      g.drawImage(logo, 0, 0, null);
      g.drawImage(amitLogo, 0, 0, null);
      g.drawImage(hrl, 0, 0, null);
      g.dispose();
      
      // The classes are preloaded before SubWeb is built, and both share one progress bar.
      new ClassPreLoader(theProgressBar, classArray); //preload the classes in classArray using the progressbar
      
      new SubWeb(theProgressBar, this); //initialize the map
    }
  }
  
  /** Loads an image from a resource on the class path; returns null if it is not found. */
  public Image getImage(String name) {
    ClassLoader cl = getClass().getClassLoader();
    InputStream imgStream;
    // getClassLoader() gives null for classes from the bootstrap loader, so the system loader is
    // used instead.
    if (cl != null) imgStream = cl.getResourceAsStream(name);
    else imgStream = ClassLoader.getSystemResourceAsStream(name);
    Image img = null;
    if (imgStream != null) {
      try {
        //read the whole stream, available() may not report the full size
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte buffer[] = new byte[4096];
        int count;
        while ((count = imgStream.read(buffer)) != -1) bytes.write(buffer, 0, count);
        byte theImage[] = bytes.toByteArray();
        // createImage only wraps the bytes. Decoding happens later.
        img = TK.createImage(theImage);
      }
      catch (IOException e) {
        // On a read error the image stays null.
        System.out.println(e);
      }
      finally {
        // A failure to close is ignored, because the bytes are already read.
        try { imgStream.close(); } catch (IOException e) { }
      }
    }
    
    return(img);
  }
  
  public String getParameter(String name) {
    if (!application) return(super.getParameter(name));
    else return(apr.getParameter(name));
  }
  
  public URL getCodeBase() {
    if (!application) return(super.getCodeBase());
    else return(codebase);
  }
  
  public URL getDocumentBase() {
    if (!application) return(super.getDocumentBase());
    else return(docbase);
  }
  
  public AppletContext getAppletContext() {
    if (!application) return(super.getAppletContext());
    else return(new ApplicationContext());
  }
  
}
