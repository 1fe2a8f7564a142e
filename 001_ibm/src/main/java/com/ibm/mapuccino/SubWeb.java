/*
 * Drives a map-viewing window. The constructor reads parameters, builds the single frame and
 * starts with a horizontal tree layout. After that, action() routes each menu, checkbox, button
 * and toolbar event by its label string to the shared SubWebPanel and to whichever layout `layout`
 * points at: the tree, the circle tree or the table of contents. The panel holds the node lists,
 * the selection, zoom and fisheye state. Leaving the contents layout always goes through leaveTOC,
 * visibility checkboxes reach named node sets through setVisibleNodes, and fetched documents open
 * in the browser frame "doc".
 */
package com.ibm.mapuccino;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Images, parameters, the code base and the applet context all come from `skinny`, so it must be
 * non-null before the constructor runs its first step that uses it.
 */
public class SubWeb extends Applet {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";
    SubWebPanel panel;
    SubWebLayout layout;
    SimpleTreeLayout tree;
    TOCLayout TOC;
    CircleTreeLayout circletree;
    Ctrls2D ctrls2D;
    FishCtrls fishCtrls;
    FishEyeApplet fishMini;
    String server;
    /**
     * Fallback used only when the code base has no host and no "Server" parameter is given.
     */
    String buServer = "mapserver.example:8888";
    String cgibinURL;
    Panel p1;
    SubWebToolbar swToolbar;
    Frame panelFrame;
    Frame toolbarFrame;
    Frame ctrlsFrame;
    TextField panelTF;
    TextField toolbarTF;
    TextField ctrlsTF;
    Image image;
    Version version;
    Frame dialogParent;
    SetListDialog setsDialog;
    /**
     * Set by exit() and checked by start(), so a restart after exit does not touch the disposed,
     * nulled frame and panel.
     */
    boolean exitB = false;
    /**
     * Set, together with a hand cursor, by the "Change focus" action; nothing in this class clears
     * it.
     */
    boolean changingRoot = false;
    boolean debug = false;
    boolean siteMgmt = false;
    CheckboxMenuItem cbFish;
    CheckboxMenuItem cbZoom;
    CheckboxMenuItem cbRelevant;
    CheckboxMenuItem cbIrrelevant;
    CheckboxMenuItem cbTimeout;
    CheckboxMenuItem cbUnreachable;
    CheckboxMenuItem cbExternal;
    CheckboxMenuItem cbPictures;
    CheckboxMenuItem cbBacklinks;
    CheckboxMenuItem cbFullTitle;
    CheckboxMenuItem cbHrefName;
    MenuItem miSelRelevant;
    MenuItem miShowRelevant;
    MenuItem miTOC;
    MenuItem miIncSearch;
    Menu view;
    SkinnySubWeb skinny;

    /**
     * Overloads the applet's URL-based getImage by delegating to the host, and yields null when
     * there is no host.
     */
    public Image getImage(String name) {
	if (skinny != null) {
	    return skinny.getImage(name);
	} else {
	    return null;
	}
    }

    /**
     * The panel is created first because parseParameters delegates to panel.parseParameters, and
     * oneFrameLayout reads the parsed search string for its title.
     */
    public SubWeb(ProgressBar pb, SkinnySubWeb skinny) {
	this.skinny = skinny;
	panel = new SubWebPanel(this);
	if (parseParameters()) {
	    // Building the frame must fill cbZoom, swToolbar, miIncSearch and the other menu fields,
	    // since the following lines dereference them.
	    oneFrameLayout();
	    dialogParent = panelFrame;
	    tree = new SimpleTreeLayout(this, panel, SimpleTreeLayout.HORIZONTAL);
	    circletree = new CircleTreeLayout(this, panel);
	    TOC = new TOCLayout(this, panel);
	    // Static flag that makes the forest-based layouts rebuild their structure on the next
	    // createLayout.
	    ForestLayout.needConstruction = true;
	    // The view starts at zoom 1 with the zoom controls and incremental search disabled, while
	    // full titles and back links stay available.
	    panel.zoom = 1;
	    cbZoom.setState(true);
	    cbZoom.disable();
	    swToolbar.dbZoom.disable();
	    miIncSearch.disable();
	    cbFullTitle.enable();
	    cbBacklinks.enable();
	    panel.showNonTree = true;
	    panel.showFullName = false;
	    layout = tree;
	    layout.createLayout();
	    panelFrame.show();
	} else {
	    // No frame is built on this path; the dialog is the only window shown.
	    NoResultDialog nrD = new NoResultDialog(dialogParent, "No Results", this);
	    nrD.show();
	}
    }

    void oneFrameLayout() {
	image = skinny.getImage("com/ibm/mapuccino/images/mapuccino_small_logo.gif");
	String title = "Mapuccino Map";
	// A search string of "java", for example, appends " (search string was: java)" to the title; a
	// null or empty string leaves the base title.
	if ((panel.searchString != null && !panel.searchString.equals(""))) {
	    title += " (search string was: " + panel.searchString + ")";
	}
	panelFrame = new SubWebOne(this, title);
    }

    public void start() {
	if (!exitB) {
	    panelFrame.show();
	    panel.start();
	}
	repaint();
    }

    /**
     * A label string is first taken from the event target by its type. Toolbar buttons then
     * override it by identity of evt.arg, so toolbar buttons reach the same branches as the
     * matching menu labels. The method always returns true, and every branch except those that
     * return early ends with a panel repaint.
     */
    public boolean action(Event evt, Object arg) {
	// Cleared on every action, whatever branch follows.
	panel.newEdgesExist = false;
	String evtString = "";
	
	if (evt.target instanceof Button) {
	    evtString = (String)arg;
	} else if (evt.target instanceof CheckboxMenuItem) {
	    evtString = ((CheckboxMenuItem)evt.target).getLabel();
	} else if (evt.target instanceof MenuItem) {
	    evtString = (String)arg;
	} else if (evt.target instanceof Checkbox) {
	    evtString = ((Checkbox)evt.target).getLabel();
	} else if (evt.target instanceof Choice) {
	    evtString = (String)arg;
	}
	
	if (evt.arg == swToolbar.dbTOC) {
	    evtString = "Table of Contents (hierarchical)";
	}
	if (evt.arg == swToolbar.dbHorizontal) {
	    evtString = "Horizontal tree";
	}
	if (evt.arg == swToolbar.dbVertical) {
	    evtString = "Vertical tree";
	}
	if (evt.arg == swToolbar.dbCircle) {
	    evtString = "Tree as circle";
	}
	if (evt.arg == swToolbar.dbFish) {
	    evtString = "Fisheye view";
	}
	if (evt.arg == swToolbar.dbZoom) {
	    evtString = "Fit to page";
	}
	
	// An empty string means the target type was not recognised, so only the repaint at the end
	// happens.
	if (!evtString.equals("")) {
	    if (evtString.equals("Set Management...")) {
		setsDialog = new SetListDialog(dialogParent, panel);
		setsDialog.show();
	    } else if (evtString.equals("Show Information")) {
		// Exactly one selected node is required; both zero and several selected nodes get the same
		// prompt.
		if (panel.select.length != 1) {
		    new InfoDialog(dialogParent, "", "Please select one node").show();
		} else {
		    new InfoDialog(dialogParent, "Information", ((Node)(panel.select.head.contents)).makeInfo()).show();
		}
	    } else if (evtString.equals("Show Statistics")) {
		if (panel.select.length != 1) {
		    new InfoDialog(dialogParent, "", "Please select one node").show();
		} else {
		    new InfoDialog(dialogParent, "URL Statistics", ((Node)(panel.select.head.contents)).makeStats()).show();
		}
	    } else if (evtString.equals("Collapse Selected Node")) {
		// Each selected node is collapsed before a single forest rebuild; the fisheye structure is
		// only flagged for a lazy rebuild.
		for (ListItem item = panel.select.head; item != null; item = item.next){
		    Node n = (Node)item.contents;
		    panel.collapse(n);
		}
		ForestLayout.needConstruction = true;
		layout.createLayout();
		panel.needFishConstruction = true;
	    } else if (evtString.equals("Select All")) {
		panel.select.clear();
		// Only revealed, non-dummy nodes are selected, and the list's current pointer is reset
		// after each add.
		for (ListItem item = panel.revealedNodes.head; item != null; item = item.next) {
		    Node n = (Node)item.contents;
		    if (!n.dummy) {
			panel.select.add(n);
			panel.select.current = null;
		    }
		}
	    } else if (evtString.equals("Save...")) {
		String saveString;
		// A "localApplet" parameter of exactly "1" picks the offline wording; anything else,
		// including absence, picks the server wording.
		if ("1".equals(skinny.getParameter("localApplet"))) {
		    saveString =
			"To save this map, go back to the browser window\n" +
			"from which this applet was launched, and save the\n" +
			"upper frame (detailed instructions appear in the frame).\n" +
			"Whenever you load the saved file into your favorite browser,\n" +
			"the mapping applet will be found on you local machine\n" +
			"(thus, you may view the maps offline, as well).";
		} else {
		    saveString =
			"To save this map, go back to the browser window\n" +
			"from which this applet was launched, and save the\n" +
			"upper frame (detailed instructions appear in the\n" +
			"frame).\n" +
			" " + "\n" +
			"Whenever you load the saved file into your favorite\n" +
			"browser, the mapping applet will be automatically\n" +
			"downloaded from the server.\n" +
			" " + "\n" +
			"If you want to view the maps offline, see the\n" +
			"Mapuccino generation form (previous page, use the Back\n" +
			"button of your browser).";
		}
		InfoDialog window = new InfoDialog(panelFrame, "How to save your map", saveString);
		window.show();
	    } else if (evtString.equals("Select Relevant")) {
		panel.select.clear();
		// Walks all panel nodes rather than the revealed ones, so nodes in hidden sets with a
		// nonzero score are selected too.
		for (ListItem item = panel.nodes.head; item != null; item = item.next) {
		    Node n = (Node)item.contents;
		    if (n.score != 0) {
			panel.select.add(n);
			panel.select.current = null;
		    }
		}
	    } else if (evtString.equals("Fit to page")) {
		// The toolbar button does not toggle the menu checkbox itself, so its state is flipped
		// here to keep the two in step; the menu item toggles on its own.
		if (evt.arg == swToolbar.dbZoom) {
		    cbZoom.setState(!cbZoom.getState());
		}
		// Alternates the zoom between two values: 2 / 1 = 2, then 2 / 2 = 1.
		panel.zoom = 2 / panel.zoom;
		panel.initTranslate();
		panel.scale();
		panel.needFishConstruction = true;
	    } else if (evtString.equals("Fisheye view")) {
		panel.initTranslate();
		// The fisheye view works on the circle layout, so any other layout is left first and the
		// circle tree is laid out.
		if (!(layout instanceof CircleTreeLayout)) {
		    leaveTOC();
		    if (layout instanceof TOCLayout && tree != null) {
			ForestLayout.needConstruction = true;
		    }
		    if (circletree == null) {
			circletree = new CircleTreeLayout(this, panel);
		    }
		    layout = circletree;
		    layout.createLayout();
		    panel.needFishConstruction = true;
		}
		// The focus is the centre of the visible area; width 600, height 400 and translate (50,20)
		// give (350,220).
		panel.focus = new Point((panel.width / 2) + panel.translate.x, (panel.height / 2) + panel.translate.y);
		if (evt.arg == swToolbar.dbFish) {
		    cbFish.setState(!cbFish.getState());
		}
		// reverse() and flip() toggle rather than set, so they run only when the panel flag
		// actually differs from the checkbox.
		if (panel.fishEye != cbFish.getState()) {
		    panel.fishEye = cbFish.getState();
		    swToolbar.dbFish.reverse();
		    fishCtrls.flip();
		    panel.repaint();
		}
	    } else if (evtString.equals("Generated Events (Blue)") || 
		       evtString.equals("In Coming Events (White)") ||
		       evtString.equals("Timed Out Documents") ||
		       evtString.equals("Broken Links") ||
		       evtString.equals("Documents Outside Site") ||
		       evtString.equals("Pictures")) {
		// Changing which node sets are shown requires a full forest rebuild before laying out
		// again.
		panel.initTranslate();
		ForestLayout.needConstruction = true;
		setVisibleNodes();
		layout.createLayout();
	    } else if (evtString.equals("All Edges")) {
		if (panel.showNonTree != cbBacklinks.getState()) {
		    panel.showNonTree = cbBacklinks.getState();
		}
	    } else if (evtString.equals("Full title")) {
		if (panel.showFullName != cbFullTitle.getState()) {
		    panel.showFullName = cbFullTitle.getState();
		}
	    } else if (evtString.equals("Show Link as Name")) {
		// useTitle is the inverse of the checkbox. Only the contents layout is rebuilt for it; the
		// other layouts just repaint.
		if (panel.useTitle != !cbHrefName.getState()) {
		    panel.useTitle = !cbHrefName.getState();
		    if (layout instanceof TOCLayout) {
			layout.createLayout();
		    }
		}
	    } else if (evtString.equals("Search History...")) {
		panel.searchHistory.pack();
		panel.searchHistory.show();
	    } else if (evtString.equals("Change focus")) {
		panelFrame.setCursor(Frame.HAND_CURSOR);
		changingRoot = true;
	    } else if (evtString.equals("Fetch Selected Document(s)")) {
		if (panel.select.length < 1) {
		    InfoDialog window = new InfoDialog(dialogParent, "", "You must select a URL first");
		    window.show();
		} else {
		    showDocs(panel.select);
		}
	    } else if (evtString.equals("Fetch All Documents")) {
		showDocs(panel.nodes);
	    } else if (evtString.equals("Show Relevant Document(s)")) {
		// The relevant documents are those in the "Generated Events (Blue)" set, which this cast
		// expects to exist.
		LinkedList relevantDocs = ((NodeSet)panel.sets.get("Generated Events (Blue)")).nodes;
		if (relevantDocs.length < 1) {
		    InfoDialog window = new InfoDialog(dialogParent, "", "There are no relevant documents");
		    window.show();
		} else {
		    showDocs(relevantDocs);
		}
	    } else if (evtString.equals("Search...")) {
		SearchDialog searchD = new SearchDialog(dialogParent, "Conceptual Search", panel);
		searchD.show();
		// Returns before the closing repaint.
		return true;
	    } else if (evtString.equals("Incremental Explore...")) {
		// Exploring needs exactly one selected node that is not collapsed, has links, lies inside
		// the site, is reachable and is not a picture; each failure gets its own message.
		int length = panel.select.length;
		if (length <= 1) {
		    if (length == 0) {
			InfoDialog window = new InfoDialog(dialogParent, "", "You must select a URL first");
			window.show();
		    } else {
			if (((Node)(panel.select.head.contents)).holder) {
			    InfoDialog window = new InfoDialog(dialogParent, "", "Cannot explore from a collapsed node");
			    window.show();
			} else {
			    panel.searchNode = (Node)(panel.select.head.contents);
			    if (panel.searchNode.isLeaf != null &&
				panel.searchNode.isLeaf.equals("1")) {
				InfoDialog window = new InfoDialog(dialogParent, "", "URL has no links");
				window.show();
			    } else if (panel.searchNode.status == Node.NOT_IN_ROOT) {
				InfoDialog window = new InfoDialog(dialogParent, "", "Cannot explore from URL out of site");
				window.show();
			    } else if (panel.searchNode.status == Node.NOT_REACHABLE) {
				InfoDialog window = new InfoDialog(dialogParent, "", "Cannot explore from unreachable URL");
				window.show();
			    } else if (panel.searchNode.status == Node.PICTURE) {
				InfoDialog window = new InfoDialog(dialogParent, "", "Cannot explore from picture");
				window.show();
			    } else {
				// The history's first card records the parameters before the first explore.
				if (panel.searchHistory == null) panel.searchHistory = new SearchHistory(panel);
				// The dialog starts from the current search string.
				IncrementalDialog searchD = new IncrementalDialog(dialogParent, "Incremental Explore", panel.searchString, panel);
				searchD.show();
			    }
			    
			}
		    }
		    
		} else {
		    InfoDialog window = new InfoDialog(dialogParent, "", "Only one URL may be selected for incremental explore");
		    window.show();
		}
		return true;
	    } else if (evtString.equals("Horizontal tree")) {
		panel.initTranslate();
		leaveTOC();
		if (tree == null) {
		    tree = new SimpleTreeLayout(this, panel);
		}
		// One tree object serves both orientations; only its kind changes.
		tree.kind = SimpleTreeLayout.HORIZONTAL;
		layout = tree;
		layout.createLayout();
		panel.needFishConstruction = true;
	    } else if (evtString.equals("Inverse Selection")) {
		// Builds a new list of revealed, non-dummy nodes not in the selection and replaces the
		// panel's selection reference with it.
		LinkedList tempSelect = new LinkedList();
		for (ListItem item = panel.revealedNodes.head; item != null; item = item.next) {
		    Node n = (Node)item.contents;
		    if (!n.dummy && !panel.select.contains(n)) {
			tempSelect.add(n);
		    }
		}
		panel.select = tempSelect;
	    } else if (evtString.equals("Vertical tree")) {
		panel.initTranslate();
		leaveTOC();
		if (tree == null) {
		    tree = new SimpleTreeLayout(this, panel);
		}
		tree.kind = SimpleTreeLayout.VERTICAL;
		layout = tree;
		layout.createLayout();
		panel.needFishConstruction = true;
	    } else if (evtString.equals("Table of Contents (hierarchical)")) {
		// Zoom is reset on every request, but the controls are disabled and the layout rebuilt
		// only when the contents view is entered from another layout.
		panel.zoom = 1;
		cbZoom.setState(true);
		panel.initTranslate();
		if (!(layout instanceof TOCLayout)) {
		    cbZoom.disable();
		    swToolbar.dbZoom.disable();
		    miIncSearch.disable();
		    cbFullTitle.disable();
		    cbBacklinks.disable();
		    // The fisheye toggles run only if fisheye was on, because they flip state.
		    if (panel.fishEye) {
			panel.fishEye = false;
			swToolbar.dbFish.reverse();
			fishCtrls.flip();
		    }
		    cbFish.setState(false);
		    // A fresh contents layout is built on each entry.
		    TOC = new TOCLayout(this, panel);
		    layout = TOC;
		    panel.showNonTree = false;
		    panel.showFullName = false;
		    layout.createLayout();
		    panel.needFishConstruction = true;
		}
	    } else if (evtString.equals("Hide")) {
	    } else if (evtString.equals("Tree as circle")) {
		panel.initTranslate();
		leaveTOC();
		// leaveTOC restores controls but leaves `layout` unchanged, so this test still sees the
		// contents layout and forces a forest rebuild when coming from it.
		if (layout instanceof TOCLayout && tree != null) {
		    ForestLayout.needConstruction = true;
		}
		if (circletree == null) {
		    circletree = new CircleTreeLayout(this, panel);
		}
		layout = circletree;
		layout.createLayout();
		panel.needFishConstruction = true;
	    } else if (evtString.equals("About")) {
		About about = new About(skinny, dialogParent);
		about.show();
	    } else if (evtString.equals("Help")) {
		URL url = null;
		try {
		    // Help opens in the browser frame named "doc", the same target used for fetched
		    // documents. As an application it is the page shipped with the classes.
		    url = skinny.application ? getClass().getClassLoader().getResource(SWStrings.helpHTML) : new URL("http://help.example/maps/help.html");
		}
		catch (MalformedURLException e) {
		    System.out.println("Error - Bad URL:" + url);
		}
		String frame = "doc";
		skinny.getAppletContext().showDocument(url, frame);
	    } else if (evtString.equals("Exit")) {
		ExitDialog exitD = new ExitDialog(dialogParent, "Exit?", this);
		exitD.show();
		return true;
	    }
	}
	panel.repaint();
	return true;
    }

    /**
     * Writes an HTML page that embeds the applet from the same code base. The debug and Site-Mgmt
     * parameters are written only when enabled, with the exact-case values "yes" and "YES" that
     * parseParameters expects, and the panel adds its own parameters.
     */
    void writeParameters(PrintStream out) {
	out.println("<html>");
	out.println("<title>Web Cutter</title>");
	out.println("<body>");
	out.println("<h1>Web Cutter</h1>");
	out.println("<p>");
	out.println("<center>");
	URL codeBase = skinny.getCodeBase();
	out.println("<applet code=\"SkinnySubWeb.class\" width=1 height=1 codebase=\"" + codeBase.toString() + "\">");
        if (debug) {
	    out.println("<param name=\"debug\" value=\"yes\">");
	}
        if (siteMgmt) {
	    out.println("<param name=\"Site-Mgmt\" value=\"YES\">");
	}
	panel.writeParameters(out);
	out.println("</applet>");
	out.println("</center>");
	out.println("</body>");
	out.println("</html>");
    }

    /**
     * The server is the code base's host plus its port; host h and port 8080 give "h:8080", and
     * port -1 (none given) gives just "h". A code base without a host falls back to the "Server"
     * parameter, then to buServer. The result comes from the panel, and false makes the
     * constructor show the no-results dialog.
     */
    boolean parseParameters() {
	boolean ret = true;
	URL codeBase = skinny.getCodeBase();
	String host = codeBase.getHost();
	if (host != null && !host.equals("")) {
	    int port = codeBase.getPort();
	    if (port != -1) {
		server = host + ":" + port;
	    } else {
		server = host;
	    }
	} else {
	    server = skinny.getParameter("Server");
	    if (server == null || server.equals("")) {
		server = buServer;
	    }
	}
	cgibinURL = skinny.getParameter("cgi-bin-URL");
	String verStr = skinny.getParameter("Version");
	// Built even when the "Version" parameter is absent.
	version = new Version(verStr);
	String debugStr = skinny.getParameter("debug");
	if (debugStr != null && debugStr.equals("yes")) {
	    debug = true;
	}
	String siteMgmtStr = skinny.getParameter("Site-Mgmt");
	if (siteMgmtStr != null && siteMgmtStr.equals("YES")) {
	    siteMgmt = true;
	} else {
	    siteMgmt = false;
	}
	ret = panel.parseParameters();
	return ret;
    }

    /**
     * exitB is set first so start() will not reshow anything. The three frames are then disposed
     * and every reference is dropped, which leaves the object unusable for further actions.
     */
    void exit() {
	exitB = true;
	if (ctrlsFrame != null) {
	    ctrlsFrame.dispose();
	    ctrlsFrame = null;
	}
	if (toolbarFrame != null) {
	    toolbarFrame.dispose();
	    toolbarFrame = null;
	}
	if (panelFrame != null) {
	    panelFrame.dispose();
	    panelFrame = null;
	}
	// As an application, the hidden frame holding skinny goes too, so that the program ends.
	if (skinny.application && skinny.getParent() instanceof Frame)
	    ((Frame)skinny.getParent()).dispose();
	panel = null;
	layout = null;
	tree = null;
	circletree = null;
	ctrls2D = null;
	p1 = null;
	swToolbar = null;
	panelTF = null;
	toolbarTF = null;
	ctrlsTF = null;
	requestFocus();
	repaint();
    }

    /**
     * Does nothing if the named set is absent. It reveals a hidden set whose box is checked and
     * hides a shown set whose box is unchecked. Only those two cases flag the forest and fisheye
     * for rebuilding.
     */
    private void setShown(CheckboxMenuItem cb, String setName) {
	if (panel.sets.get(setName) == null) return;
	if (((NodeSet)panel.sets.get(setName)).hidden && cb.getState()) {
	    ((NodeSet)panel.sets.get(setName)).reveal(panel);
	    ForestLayout.needConstruction = true;
	    panel.needFishConstruction = true;
	} else if (!((NodeSet)panel.sets.get(setName)).hidden && !cb.getState()) {
	    ((NodeSet)panel.sets.get(setName)).hide(panel);
	    ForestLayout.needConstruction = true;
	    panel.needFishConstruction = true;
	}
    }

    /**
     * Acts only when the current layout is the contents layout. It expands it, re-enables the
     * controls disabled on entry, re-applies set visibility, and restores the panel's display
     * flags from the checkboxes, which entry had forced off.
     */
    private void leaveTOC() {
	if (layout instanceof TOCLayout) {
	    ((TOCLayout)layout).expand();
	    swToolbar.dbZoom.enable();
	    cbZoom.enable();
	    miIncSearch.enable();
	    cbFullTitle.enable();
	    cbBacklinks.enable();
	    setVisibleNodes();
	    panel.showNonTree = cbBacklinks.getState();
	    panel.showFullName = cbFullTitle.getState();
	    panel.useTitle = !cbHrefName.getState();
	}
    }
    
    /**
     * The set names must match the labels handled in action, which triggers the same rebuild when
     * any of these boxes changes.
     */
    public void setVisibleNodes() {
	setShown(cbRelevant, "Generated Events (Blue)");
	setShown(cbIrrelevant, "In Coming Events (White)");
	setShown(cbTimeout, "Timed Out Documents");
	setShown(cbUnreachable, "Broken Links");
	setShown(cbExternal, "Documents Outside Site");
	setShown(cbPictures, "Pictures");
    }
    


    /**
     * A single document opens directly in the "doc" frame and is marked as linked. Several
     * documents are encoded by panel.selectedStringDFS into panel.sdata and sent as one query to a
     * server-side page.
     */
    private void showDocs(LinkedList documents) {
	if (documents.length == 1) {
	    Node n = (Node)documents.head.contents;
	    n.Hlinked = true;
	    URL url = null;
	    try {
		url = new URL(n.url);
	    }
	    catch (MalformedURLException e) {
		System.out.println("Error - Bad URL" + url);
	    }
	    String frame = "doc";
	    skinny.getAppletContext().showDocument(url, frame);
	    
	} else {
	    String emptyS = "";
	    String equalS = "=";
	    String httpS = "http://";
	    int httpLength = httpS.length();
	    panel.sdata = emptyS;
	    // A true result means pictures were among the documents. If nothing else was encoded, the
	    // fetch is abandoned; otherwise it continues without the pictures.
	    if (panel.selectedStringDFS(panel.root, documents)) {
		if (panel.sdata.equals("")) {
		    InfoDialog window = new InfoDialog(dialogParent, "", "Pictures can be shown only one at a time");
		    window.show();
		    return;
		} else {
		    InfoDialog window = new InfoDialog(dialogParent, "", "Pictures can be shown only one at a time\nShowing documents only");
		    window.show();
		}
	    }
	    String sdata = panel.sdata;
	    StringBuffer query = null;
	    URL fetchURL = null;
	    URLConnection urlConnection = null;
	    
	    // With three documents, for example, the query is "webprint/?3" followed by the encoded
	    // data.
	    query = new StringBuffer("webprint/?" + documents.length + sdata);
	    try {
		// A configured cgi-bin URL is joined to the query as plain text; otherwise the query is
		// resolved relative to the page's document base.
		if (cgibinURL != null && !cgibinURL.equals("")) {
		    fetchURL = new URL(cgibinURL + query.toString());
		} else {
		    fetchURL = new URL(skinny.getDocumentBase(), query.toString());
		}
	    } catch (MalformedURLException ml) {
		System.out.println("Error - Malformed URL" + ml);
		return;
	    }
	    
	    // A full URL of 1000 characters or more is refused with a message instead of being opened.
	    if (fetchURL.toString().length() >= 1000) {
		InfoDialog window = new InfoDialog(dialogParent, "", "Too many documents were selected for fetch.\nPlease try to select a smaller number of documents.");
		window.show();
	    } else {
		skinny.getAppletContext().showDocument(fetchURL, "doc");
	    }
	}
    }
}
