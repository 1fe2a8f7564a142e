/*
 * Represents one node of a drawn link graph. It loads its attributes from named parameters, writes
 * them back as <param> tags, works out a label and box size from the current font, and paints
 * itself as a colored box with a status icon. parseParameters or parseNewParameters fill url,
 * title, status and score. setLabel, called from paint2D, turns these into lbl, w and h, which
 * contains and inFolderIcon then use for hit tests. hide, reveal, collapse and expand keep the
 * panel's revealedNodes list in step with the hidden and collapsed flags.
 */
package com.ibm.mapuccino;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.util.Properties;

class Node extends GraphElement {

    static final String COPYRIGHT = "(C) Copyright Example Company 1996-1997";

    /* Node status */
    final static int NOT_REACHABLE = 0;
    /**
     * writeParameters and both parsers map these codes to the strings "0" to "4" through explicit
     * cases, not through the constant values.
     */
    final static int REACHABLE = 1;
    final static int TIME_OUT = 2;
    final static int NOT_IN_ROOT = 3;
    final static int PICTURE = 4;

    /* Icons on the buttons */
    final static int PLUS_ICON = 0;
    /**
     * PLUS and MINUS are the expand buttons used in the TOC layout; drawIcon picks its image from
     * these codes.
     */
    final static int MINUS_ICON = 1;

    /* Icons inside rectangles */
    final static int PICT_ICON = 2;
    final static int TIMEOUT_ICON = 3;
    final static int NONROOT_ICON = 4;
    final static int UNREACHABLE_ICON = 5;
    final static int TEXT_ICON = 6;
    final static int HOME_ICON = 7;

    /* URL string */
    String id;
    String url;
    String title;
    boolean center;             // is this the center of the graph??

    int score;
    int status;
    /**
     * Optional attribute strings. writeParameters skips any that are null or empty, and makeStats
     * and makeInfo leave them out the same way.
     */
    String isLeaf;
    String transferRate;
    String curDepth;
    String headers;

    /**
     * Together with folder, this decides whether a TOC-layout node is iconized and whether
     * inFolderIcon can report a hit.
     */
    boolean treeLeaf = true;

    /* Display attributes */
    String href;
    String shortTitle;
    String shortHref;
    String medTitle;
    String medHref;
    String lbl;
    /**
     * Character limit for short labels; medium labels use twice this, 20.
     */
    final int lLbl = 10;
    /**
     * Box size in pixels, set by setLabel and read by paint2D, contains, inFolderIcon and
     * drawIcon.
     */
    int w;
    int h;
    static final int ICON_WIDTH = 12;

    boolean pressed = false;	/* A boolean use to determine if the node is
				 * place under mouse */
    boolean Hlinked = false;
    /**
     * setLabel computes the label only while this is true and then clears it. The label stays
     * fixed after the first paint unless this is set again.
     */
    boolean needSetLabel = true;
    /**
     * Guard that makes parseNewParameters run only once per node.
     */
    boolean parsedNewParameters = false;
    boolean hidden = false;
    boolean holder = false;	// is this a nodeHolder?
    boolean collapsed = false;
    boolean dummy = false;
    boolean folder = false;
    boolean scoredKids = false;
    boolean iconized = false;

    String checksum;

    /* Colors of the node */
    final Color normalColor1 = Color.blue;
    final Color normalColor2 = Color.white;
    final Color linkedColor1 = new Color(0, 140, 140);
    final Color linkedColor2 = new Color(200, 200, 200);
    final Color nodeColor = Color.white;
    final Color frameColor = Color.black;
    final Color selectColor = Color.red;

    /**
     * Fill colors for the score bands that paint2D derives from score/20+1. scoreColor1 also backs
     * the icon strip when scoredKids is set.
     */
    final Color scoreColor1 = new Color(45,  255, 255);
    final Color scoreColor2 = new Color(50,  230, 255);
    final Color scoreColor3 = new Color(55,  181, 255);
    final Color scoreColor4 = new Color(121, 152, 255);
    final Color scoreColor5 = new Color(156, 108, 255);

    /* Tree links and lists of incoming and outgoing edges */
    Node parent;
    Node rightSibling;
    Node leftSibling;
    /**
     * Each list item's contents is an Edge; its to field gives the target node and inTree marks
     * tree edges.
     */
    LinkedList outEdges = null;
    LinkedList inEdges = null;

    /* Needed by layout */
    boolean visited;		// breadth first
    int level;			// breadth first
    double alpha;

    // for semantic zooming
    static final int LARGE = 1;
    /**
     * Values of fishMark. setLabel shows the medium label for LARGE and the short label for
     * MEDIUM; any other mark gets an empty label unless the node is selected.
     */
    static final int MEDIUM = 2;
    static final int SMALL = 3;

    // lens effect
    boolean root = false;
    boolean virtual = false;	// used for folders
    double fishX;		// x location in the fisheye lens
    double fishY;		// y location in the fisheye lens
    int fishMark;		// L, M or S for node within fisheye lens
    double focusDistance;	// distance from the node to the focus
    boolean focus = false;	// the center of the distortion

    /**
     * Both edge lists start empty, so traversal loops can run before any edge is added.
     */
    public Node(SubWebPanel panel) {
	super(panel);
	outEdges = new LinkedList();
	inEdges = new LinkedList();
    }

    /**
     * Identity is the id string, so two Node objects with the same id are equal; moveChildrenX
     * uses this to test parenthood.
     */
    public boolean equals(Object obj) {
	if (obj != null && obj instanceof Node)
	    return id.equals(((Node) obj).id);
	else
	    return false;
    }

    /**
     * Writes one <param> tag per attribute, named by id plus a suffix. For example, id n3 with
     * score 40 gives <param name=n3score value="40">. The URL tag is left out for the <None>
     * placeholder, and the checksum tag is written only for subweb version 1.1 or later.
     */
    void writeParameters(PrintStream out) {

	if (!url.equals("<None>")) {
	    out.println("<param name=" + id + "URL" + 
			" value=\"" + url + "\">");
	}
       
	out.println("<param name=" + id + "title" + 
		    " value=\"" + title + "\">");
        
	out.print("<param name=" + id + "status" + 
		  " value=\"");
	switch (status) {
	case NOT_REACHABLE:
	    out.print("0");
	    break;
	case REACHABLE:
	    out.print("1");
	    break;
	case TIME_OUT:
	    out.print("2");
	    break;
	case NOT_IN_ROOT:
	    out.print("3");
	    break;
	case PICTURE:
	    out.print("4");
	    break;
	default:
	    // An unknown status is reported on the console, and the tag is still closed with an empty
	    // value.
	    System.out.println("Unrecognized status in writeParameters!:" + status);
	}
	out.println("\">");
        
	out.println("<param name=" + id + "score" + 
		    " value=\"" + score + "\">");
	if (subweb.version.ge(new Version("1.1")))
	    out.println("<param name=" + id + "checksum" + 
			" value=\"" + checksum + "\">");
	if (isLeaf != null && !isLeaf.equals(""))
	    out.println("<param name=" + id + "is_leaf" + 
			" value=\"" + isLeaf + "\">");
	if (transferRate != null && !transferRate.equals(""))
	    out.println("<param name=" + id + "transfer_rate" + 
			" value=\"" + transferRate + "\">");
	if (curDepth != null && !curDepth.equals(""))
	    out.println("<param name=" + id + "cur_depth" + 
			" value=\"" + curDepth + "\">");
	if (headers != null && !headers.equals(""))
	    out.println("<param name=" + id + "headers" + 
			" value=\"" + headers + "\">");
    }

    /**
     * Replace a string with another string in a given string.
     */
    String replace( String src, String oldStr, String newStr ) {
       // Builds the result piece by piece. For example, replacing {WCdelim} in "a{WCdelim}b"
       // copies "a", appends the new text, skips past the match, then copies "b".
       String ret = "";
       int index = 0;
       int nextInd;
       while ((nextInd = src.indexOf(oldStr, index)) != -1) {
	  ret = ret + src.substring(index, nextInd) + newStr;
	  // Scanning resumes after the match, so inserted text is never rescanned.
	  index = nextInd + oldStr.length();
       }
       ret = ret + src.substring(index);
       return ret;
    }
    
    /**
     * Reads every attribute from one parameter named by id, whose value is properties text with
     * {WCdelim} standing for line breaks. A missing URL or title becomes <None>, and a missing
     * status or score becomes 0.
     */
    void parseParameters() {

       String paramName = id;
       String allParms = subweb.skinny.getParameter(paramName);

       // Turning the delimiter into newlines lets Properties.load see one key=value pair per line.
       StringBufferInputStream IS = 
	  new StringBufferInputStream(replace(allParms,"{WCdelim}","\n"));
       
       Properties nodeProperties = new Properties();
       try {
	  nodeProperties.load(IS);
       }
       catch (IOException e) {
	  System.out.println(e);
       }
       url = nodeProperties.getProperty("URL","<None>");
       title = nodeProperties.getProperty("title","<None>");
       // Any status other than 1 to 4, including an absent one, maps to NOT_REACHABLE.
       String status = nodeProperties.getProperty("status","0");
       if (status.equals("1")) this.status = REACHABLE;
       else if (status.equals("2")) this.status = TIME_OUT;
       else if (status.equals("3")) this.status = NOT_IN_ROOT;
       else if (status.equals("4")) this.status = PICTURE;
       else this.status = NOT_REACHABLE;
       // Both shortened title forms are built here; setLabel later chooses among them.
       shortTitle = shortForm(title, lLbl);
       medTitle = shortForm(title, 2 * lLbl);
       String score = nodeProperties.getProperty("score","0");
       // A non-numeric score throws NumberFormatException out of this method.
       this.score = Integer.valueOf(score).intValue();
       if (subweb.version.ge(new Version("1.1")))
	  checksum = nodeProperties.getProperty("checksum");
       isLeaf = nodeProperties.getProperty("is_leaf");
       transferRate = nodeProperties.getProperty("transfer_rate");
       curDepth = nodeProperties.getProperty("cur_depth");
       headers = nodeProperties.getProperty("headers");
    }

    String shortForm(String string, int lLbl) {
	String shortS = "";
	if (string.length() <= lLbl)
	    shortS = string;
	else {
	    if (!string.equals(url)) {
		// With the limit 10 this keeps 7 characters plus the dots; with 20 it keeps 17.
		shortS =  string.substring(0, lLbl - 3) + "...";
	    }
	    else {
		int httpL = "http://".length();
		String tempT = string.substring(httpL);

		if (tempT.length() <= lLbl) {
		    shortS = tempT;
		}
		else {
		    int index = tempT.lastIndexOf('/') + 1;
		    String tempT1 = tempT.substring(index);
		    // A url ending in '/' has an empty last segment, so the front of the remaining text is
		    // cut instead.
		    if (tempT1 == null || tempT1.equals(" ") || tempT1.equals("")) {
			shortS =  tempT.substring(0, lLbl - 3) + "...";
		    }
		    else {
			if (tempT1.length() <= lLbl) {
			    shortS = tempT1;
			}
			else {
			    shortS =  tempT1.substring(0, lLbl - 3) + "...";
			}
		    }
		}
	    }
	}
	return shortS;
    }

    /**
     * Sets lbl, w and h for the given font. Virtual nodes get a 1x1 box and dummies a fixed 10x12
     * box on every call; other nodes compute once. The label text is the url for pictures, the
     * href of the incoming tree edge when titles are off or absent, and otherwise the title.
     */
    void setLabel(Graphics g) {
	if (virtual) {
	    w = 1;
	    h = 1;
	    lbl = "<None>";
	    return;
	}

	FontMetrics fm = g.getFontMetrics();

	if (dummy) {	// is a place holder
	    w = 10;
	    h = 12;
	    lbl = "<None>";
	    return;
	}
	
	if (!needSetLabel) {	// I have set my label
	    return;
	}
	needSetLabel = false;	

	/* Set the label first */
	String tempLbl = "";
        String tempMedLbl;
        String tempShortLbl;

	// all icons are 12 pixels square
	if (status == PICTURE) {    // give me a 12x12 icon
	    tempLbl += url;
            tempMedLbl = shortForm(url, 2 * lLbl);
            tempShortLbl = shortForm(url, lLbl);
	}
	else if ((!panel.useTitle) || "<None>".equals(title)) {
	    // href is looked up only once: the first incoming edge marked inTree supplies it, and
	    // <None> is used when no edge is marked.
	    if (href == null || shortHref == null) {
		for (ListItem item = inEdges.head; item != null; 
		     item = item.next) {
		    Edge e = (Edge) item.contents;
		    if (e.inTree) {
			href = e.href;
			break;
		    }
		}
		if (href == null)
		    href = "<None>";
		shortHref = shortForm(href, lLbl);
		medHref = shortForm(href, 2 * lLbl);
	    }
	    tempLbl += href;
            tempMedLbl = medHref;
            tempShortLbl = shortHref;
	}
	else {
	    tempLbl += title;
            tempMedLbl = medTitle;
            tempShortLbl = shortTitle;
	}


        // Regular Label
        if (this.pressed || panel.showFullName || (subweb.layout instanceof TOCLayout)) {
            lbl = tempLbl;
        }
        else if (panel.fishEye) {
            // A node that is neither LARGE nor MEDIUM and is not selected gets an empty label, so
            // its box shrinks to margins plus icon.
            if (fishMark == LARGE)
                lbl = tempMedLbl;
            else if (fishMark == MEDIUM || panel.select.contains(this))
                lbl = tempShortLbl;
            else	// empty label!!!
                lbl = "";
        }
        else
            lbl = tempShortLbl;

	/* Compute the width and height of the node */
        w = fm.stringWidth(lbl) + 10 + ICON_WIDTH;
        // Width is the text width plus 5 pixels on each side plus the 12-pixel icon, so a 60-pixel
        // label gives 82. The TOC layout adds another 12 and marks folders and inner nodes as
        // iconized.
        if (subweb.layout instanceof TOCLayout) {
	  w += ICON_WIDTH;
	  if (folder || !treeLeaf)
	    iconized = true;
        }
	// Height is the font line height plus 2 pixels above and below, which matches the rY + 2 +
	// ascent baseline in paint2D.
	h = fm.getHeight() + 4;
    }

    /**
     * Draws the box around its screen center in this order: score fill, optional red selection
     * border, label, then icon. It calls setLabel first so that w and h are current. While
     * pressed, it shows the url and status in subweb.panelTF.
     */
    public void paint2D(Graphics g) {

	if (virtual) {
	    return;
	}

	/* Set the colors first */
	Color color1 = normalColor1;
	Color color2 = nodeColor;
	Color color3 = selectColor;
        
	// ??? have a scoreTable instead of an array of instance
	// vars and have that work for more than five levels
	
        int modScore = score / 20 + 1;
        // Scores map to bands of 20. A score of 1 to 19 gives band 1, 40 gives band 3, and 100
        // gives 6, which shares scoreColor5 with band 5. A score of exactly 0 is band 0, with a
        // white fill.
        if (score == 0) modScore = 0;	// seems like this ought to be
        				// unnecessary.  Must check why.
	// assumes score in the range [0,100]    
        switch (modScore) {
        case 0:
            color1 = Hlinked ? linkedColor1 : normalColor1;
            color2 = nodeColor;
            break;
        case 1: 
            color1 = Hlinked ? linkedColor1 : normalColor1;
            color2 = scoreColor1;
            break;
        case 2: 
            color1 = Hlinked ? linkedColor1 : normalColor1;
            color2 = scoreColor2;
            break;
        // From band 3 upward, the text color switches to white or light gray.
        case 3: 
            color1 = Hlinked ? linkedColor2 : normalColor2;
            color2 = scoreColor3;
            break;
        case 4: 
            color1 = Hlinked ? linkedColor2 : normalColor2;
            color2 = scoreColor4;
            break;
        case 5: 
        case 6: 
            color1 = Hlinked ? linkedColor2 : normalColor2;
            color2 = scoreColor5;
            break;
	// Any other band keeps the defaults set above: blue text on a white fill.
	default:
	}

	/* Set the lables */
	setLabel(g);

	/* Calculations for metrics */
	int rX;
	int rY;
	// The top-left corner is the center minus half the size. The center comes from model
	// coordinates plus the panel translation, or from the fisheye position.
	if (!panel.fishEye) {
	    rX = (int) (x + panel.translate.x - w/2);
	    rY = (int) (y + panel.translate.y - h/2);
	}
	else {
	    rX = (int) (fishX - w/2);
	    rY = (int) (fishY - h/2);
	}

	/* Draw the node */
	int sX = rX + 5 + ICON_WIDTH;
	FontMetrics fm = g.getFontMetrics();
	int sY = rY + 2 + fm.getAscent();

	/* Draw the boundary */
	boolean selected = panel.select.contains(this);

	/* If selected, set the color to red */
	if (selected) {
	    g.setColor(color3);
	    // The red border reaches 2 pixels past the box on each side; contains widens the hit area
	    // of a selected node by 3 to match.
	    g.fillRect(rX - 2, rY - 2, w - 1 + 4, h - 1 + 4);
	    g.setColor(frameColor);
	    g.drawRect(rX - 2, rY - 2, w - 1 + 4, h - 1 + 4);
	}

	g.setColor(color2);
	if (!dummy)
	    g.fillRect(rX, rY, w - 1, h - 1);
	g.setColor(frameColor);

	// No frame is drawn in the TOC layout.
	if (!(subweb.layout instanceof TOCLayout))
	    g.drawRect(rX, rY, w - 1, h - 1);
	if (!dummy) {
	    g.setColor(color1);
	    g.drawString(lbl, sX, sY);
	}

        /* Add an expansion/collapsion button if
         * Node is an expandable directory */
        //??? want some indication that a folder has things in it, even if they
        // are not displayed.  Question is where in the protocol to use the
        // extra bit required to make this work.  Can get hacky
        // information from the TOCTreeLayout layout algorithm to make
        // the determination.

        if (dummy && subweb.layout instanceof TOCLayout) {
          // A dummy in the TOC layout draws a button for the target of its first out-edge: plus
          // for a folder, minus for an inner non-dummy node. The dummy must have at least one
          // out-edge.
          Node child = ((Edge) outEdges.head.contents).to;
          /*
           * XXX Might want to actually paint icon for *
           * to indicate that a folder is
           * collapsed... */
          if (child.folder)
	    drawIcon(g, PLUS_ICON, rX, rY);
          else if (!child.treeLeaf && !child.dummy)
	      drawIcon(g, MINUS_ICON, rX, rY);
        }

        // The home icon of the center node wins over any status icon.
        if (!dummy) {
          /* Draw the icon of the node here */
          if (center) {
            drawIcon(g, HOME_ICON, rX, rY);
          } else if (status == NOT_REACHABLE) {
            drawIcon(g, UNREACHABLE_ICON, rX, rY);
          } else if (status == NOT_IN_ROOT) {
            drawIcon(g, NONROOT_ICON, rX, rY);
          } else if (status == TIME_OUT) {
            drawIcon(g, TIMEOUT_ICON, rX, rY);
          } else if (status == PICTURE) {
            drawIcon(g, PICT_ICON, rX, rY);
          } else {
            drawIcon(g, TEXT_ICON, rX, rY);
          }
        }

	/* If button is pressed, update the subweb panel */
	if (pressed) {

	    String text;
	    // The status text is the url, with the reason appended for the three failure statuses.
	    if (status == PICTURE)
		text = url;
	    else if (status == REACHABLE)
		text = url;
	    else if (status == NOT_REACHABLE)
		text = url + " " + "(Not Reachable)";
	    else if (status == NOT_IN_ROOT)
		text = url + " " + "(Not in Site of Root)";
	    else
		text = url + " " + "(Time Out)";

	    subweb.panelTF.setText(text);
	}
    }

    /**
     * Move this Node by the offset of (x, y) from the panel's
     * previous mouse position.
     */
    void move2D(double x, double y) {
	// Adds the mouse movement since the panel's recorded position. If prevx and prevy are not
	// advanced between calls, the same movement is added again.
	this.x += x - panel.prevx;
	this.y += y - panel.prevy;
    }

    /**
     * Move the center of the node
     */

    void rePosition(double x, double y) {
	this.x = x;
	this.y = y;
    }

    /**
     * Check if the point is contained inside the ("button") rectangle
     */

    boolean contains(int x, int y) {
	// Uses strict bounds around the center. For example, w 82 spans center-41 to center+41, both
	// exclusive, widened by 3 pixels on each side when the node is selected.
	int tx, ty;
	boolean selected = panel.select.contains(this);

	if (panel.fishEye) {
	    tx = (int) fishX;
	    ty = (int) fishY;
	}
	else {
	    tx = (int) (this.x + panel.translate.x);
	    ty = (int) (this.y + panel.translate.y);
	}

	boolean inX;
	boolean inY;

	if (!selected) {
	    inX =  (x > tx - w/2 && x < tx + w/2); 
	    inY =  (y > ty - h/2 && y < ty + h/2); 
	} else {
	    inX =  (x > tx - w/2 - 3 && x < tx + w/2 + 3); 
	    inY =  (y > ty - h/2 - 3 && y < ty + h/2 + 3); 
	}

	if (inX && inY) 
	    return true;
	return false;
    }

    /**
     * Returns true when x lies in the leftmost 12 pixels of the box, and only for folders or inner
     * nodes in the TOC layout; y is not checked.
     */
    public boolean inFolderIcon(int x) {
	if ((subweb.layout instanceof TOCLayout &&
	     (folder || !treeLeaf))) {
	    if (panel.fishEye) {
		if (x < fishX - w/2 + ICON_WIDTH)
		    return true;
		return false;
	    } else {
		if (x < this.x + panel.translate.x - w/2 + ICON_WIDTH)
		    return true;
		return false;
	    }
	}
	return false;
    }

    /**
     * Shifts the subtree sideways by gap, recursing only into children whose parent is this node,
     * so targets owned by another parent are skipped.
     */
    void moveChildrenX(double gap) {	
	for (ListItem item = outEdges.head; item != null; 
	     item = item.next) {
	    Node child = ((Edge) item.contents).to;
	    if (equals(child.parent)) {
		child.rePosition(child.x + gap, child.y);
		child.moveChildrenX(gap);
	    }
	}
    }

    /**
     * Hide this node.
     */
    void hide() { 

	if (virtual) { // ??? Can a virtual node ever be hidden?
	    return;
	}

	// These four methods keep a node in revealedNodes only while it is neither hidden nor
	// collapsed. The list changes only when the other flag does not already exclude the node.
	hidden = true;
	if (!collapsed) {
	    panel.revealedNodes.remove(this);
	}
    }

    /**
     * Reveal this node.
     */
    void reveal() { 

	// Only a real change out of hidden adds the node, so repeated reveals do not add it twice.
	if (hidden) {
	    hidden = false;		
	    if (!collapsed) {
		panel.revealedNodes.add(this);
	    }
	}
    }
  
    /**
     * Collapse this node.
     */
    void collapse() {

	if (virtual) { // ??? can a virtual node ever be collapsed?
	    return;
	}
	// Repeated collapses change nothing after the first.
	if (!collapsed) {
	    collapsed = true;
	    if (!hidden) {
		panel.revealedNodes.remove(this);
	    }
	}
    }
  
    /**
     * Expand this node.
     */

    void expand() {
       
	if (collapsed) {
	    collapsed = false;
	    if (!hidden) {
		panel.revealedNodes.add(this);
	    }
	}
    }
   
    /**
     * Works like expand, but hands after to revealedNodes.add so the node is inserted relative to
     * it.
     */
    void expand(Node after) {
       
	if (collapsed) {
	    collapsed = false;
	    if (!hidden) {
		panel.revealedNodes.add(this, after);
	    }
	}
    }

    /**
     * Fills only attributes that are still missing or at their defaults, reading them from a
     * SubWebInput scoped to this id. Each name is id plus the suffix that writeParameters uses.
     */
    void parseNewParameters(SubWebInput swInput) {

	// Only parse the parameters once.  So when you stop
	// counting, the number stays stopped.
	if (parsedNewParameters) return;
	parsedNewParameters = true;

	String paramName;
	SubWebInput swi = new SubWebInput(swInput, id);
		
	// URL and title are filled only while they are still <None>; an empty title falls back to the
	// url.
	if (this.url == null || this.url.equals("<None>")) {
	    paramName = id + "URL";
	    String url = swi.getParameter(paramName);
	    if (url == null || url.equals("")) {
		url = "<None>";
	    }
	    this.url = url;
	}
        
	if (this.title == null || this.title.equals("<None>")) {
	    paramName = id + "title";
	    String title = swi.getParameter(paramName);
	    if (title == null || title.equals("")) {
		title = this.url;
	    }
	    this.title = title;
	}
        
	// A reachable node keeps its status; any other node rereads it. Every non-reachable result
	// blanks the title to a single space, which makeInfo treats as no title.
	if (this.status != REACHABLE) {
	    paramName = id + "status";
	    String status = swi.getParameter(paramName);
	    if (status != null && status.equals("1"))
		this.status = REACHABLE;
	    else if (status != null && status.equals("2")) {
		this.status = TIME_OUT;
		this.title = " ";
	    } else if (status != null && status.equals("3")) {
		this.status = NOT_IN_ROOT;
		this.title = " ";
	    } else if (status != null && status.equals("4")) {
		this.status = PICTURE;
		this.title = " ";
	    } else {
		this.status = NOT_REACHABLE;
		this.title = " ";
	    }
	}
        
	shortTitle = shortForm(this.title, lLbl);
	medTitle = shortForm(this.title, 2*lLbl);

	// Score is reread only while it is zero. A missing value leaves it at 0, and a non-numeric one
	// throws NumberFormatException.
	if (this.score == 0) {
	    paramName = id + "score";
	    String score = swi.getParameter(paramName);
	    if (score != null && !score.equals(""))
		this.score = Integer.valueOf(score).intValue();
	    else 
		this.score = 0;
	}

	// The checksum is fetched when unset, or when it is "0" under version 1.1 or later. It ends as
	// "0" if nothing is found.
	if (checksum == null || 
	   (checksum.equals("0") && subweb.version.ge(new Version("1.1")))) {
	    paramName = id + "checksum";
	    checksum = swi.getParameter(paramName);
	}
	if (checksum == null) {
	    checksum = "0";
	}
        
	// These strings are fetched only while null, so values already set by parseParameters are
	// kept.
	if (isLeaf == null) {
	    paramName = id + "is_leaf";
	    isLeaf = swi.getParameter(paramName);
	}

	if (transferRate == null) {
	    paramName = id + "transfer_rate";
	    transferRate = swi.getParameter(paramName);
	}

	if (curDepth == null) {
	    paramName = id + "cur_depth";
	    curDepth = swi.getParameter(paramName);
	}

	if (headers == null) {
	    paramName = id + "headers";
	    headers = swi.getParameter(paramName);
	}
    }

    /**
     * Recomputes both title forms after a title change, though setLabel reads them only while
     * needSetLabel is set.
     */
    void computeShortNames() {
	shortTitle = shortForm(title, lLbl);
	medTitle = shortForm(title, 2*lLbl);
    }

    /**
     * Reports only the transfer rate, or a fixed notice when none is known.
     */
    public String makeStats() {
	String ret;
	if (transferRate == null || transferRate.equals("")) {
	    ret = "No statistics known";
	} else {
	    ret = "Transfer rate: " + transferRate + " bytes per second\n";
	}
	return ret;
    }

    /**
     * Builds multi-line text from whichever of title, url, transfer rate and headers are present,
     * skipping a title of a single space.
     */
    public String makeInfo() {
	String ret = ""; 
	if (title == null || title.equals("") || title.equals(" ")) {
	} else {
	    ret += "Event: " + title + "\n";
	}
	if (url == null || url.equals("")) {
	} else {
	    ret = ret + "Attributes:" + url + "\n";
	}
	if (transferRate == null || transferRate.equals("")) {
	} else {
	    ret = ret + "Transfer rate: " + transferRate + " bytes per second\n";
	}
	if (headers == null || headers.equals("")) {
	} else {
	    ret += "HTTP response: \n   " + handleNewline(headers);
	}
	return ret;
    }

    /**
     * Turns each literal backslash-n pair into a real line break followed by three spaces,
     * matching the indent under the HTTP response heading. For example, a\nb becomes a, a newline,
     * three spaces, then b.
     */
    private String handleNewline(String in) {
	String out = "";
	int next;
	int sofar = 0;
	while ((next = in.indexOf("\\n", sofar)) != -1) {
	    out = out + in.substring(sofar, next) + "\n   "; // make it look nicer
	    sofar = next + 2;
	}
	out += in.substring(sofar);
	return out;
    }

    /**
     * Clears the icon strip at the box's left edge, then draws the image for type, centered
     * vertically. Buttons are drawn at x and status icons at x+1; subweb serves as the image
     * observer.
     */
    private void drawIcon(Graphics g, int type, int x, int y) {
      /*
       * Clear out the icon section of the rectangle before
       * drawing the icon image into it.
       */
      if (scoredKids)
	g.setColor(scoreColor1);
      else
	g.setColor(nodeColor);
      // The fill stays inside the 1-pixel frame, leaving the frame intact.
      g.fillRect(x+1, y+1, ICON_WIDTH-2, h-2);
      g.setColor(frameColor);

      switch(type) {
	case PLUS_ICON:
	  g.drawImage(subweb.skinny.plusIcon, x, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
	case MINUS_ICON:
	  g.drawImage(subweb.skinny.minusIcon, x, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
	case PICT_ICON:
	  g.drawImage(subweb.skinny.pictIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
	case TIMEOUT_ICON:
	  g.drawImage(subweb.skinny.timeIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
        case NONROOT_ICON:
	  g.drawImage(subweb.skinny.nonRootIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
        case UNREACHABLE_ICON:
	  g.drawImage(subweb.skinny.brokenIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
	case TEXT_ICON:
	  g.drawImage(subweb.skinny.textIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
	case HOME_ICON:
	  g.drawImage(subweb.skinny.homeIcon, x + 1, y + (h-ICON_WIDTH)/2 + 1, subweb);
	  break;
      }
    }
}
