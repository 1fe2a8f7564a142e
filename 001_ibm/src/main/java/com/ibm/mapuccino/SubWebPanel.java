package com.ibm.mapuccino;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

// SubWebPanel - The canvas for defining the site map
// on which the graph will be drawn.

class SubWebPanel extends Panel {
  static final String COPYRIGHT = "(C) Copyright Example Ltd. 1996-1997";

  // Parent subweb object
  SubWeb subweb;

  // List of sites (Nodes) in the site map.
  LinkedList nodes = new LinkedList();

  LinkedList revealedNodes = new LinkedList(); // subset of nodes that are displayed 

  // Root node (used by some tree layout algorithms)
  Node root;

  // the root of the new tree when making an incremental exploration
  // important when creating the layouts. 
  Node changedRoot;

  // List of edges (hyperlinks) in the site map.
  LinkedList edges = new LinkedList();

  // if true, links that are more than just branches of a tree are displayed
  boolean showNonTree = true;
  // Displays the file name instead of just the host name
  boolean showFullName = false;

  // the text that is displayed in the nodes can be either the title (if found in the server Reply)
  // or the file name. true - means we use the titles, false - means we use the file names
  boolean useTitle=true;

  boolean firstTime = true;
  boolean newEdgesExist = false;
  boolean fishEye = false;
  boolean needFishConstruction;

  /**
   * Logical drawing size, zoom times the panel size, updated in paint2D and scale; zero until the
   * first paint.
   */
  int width;
  int height;
  /**
   * Margin in pixels that dragged nodes are kept inside.
   */
  int bHeight = 10;
  int Nw = 70;
  int Nh = 21;
  double prevx;
  double prevy;

  String sdata;
  String searchString; //the string used for the last search.
  String newSearchString; //the string that the user has typed in the search text field
  // of the add document dialog window, after having pressed on the "explore" button. 
  String searchWidth;
  String searchDepth;
  String searchTime;
  String searchRobot;
  String searchRestrict;
  Node searchNode;


  SearchHistory searchHistory;

  LinkedList select = new LinkedList();
  Image offscreen;
  Dimension offscreensize;
  Graphics offgraphics;

  boolean keyPress = false;
  Edge pressedE = null;
  Node pressedN = null;
  Node focusN = null;
  Point focus = null;
  Point oldFocus = null;

  /**
   * Used by GFunction; a larger value magnifies more strongly around the focus, since the slope at
   * the focus is distortion+1.
   */
  double distortion = 1.5;

  OrderedDict sets; // the various sets of nodes that will be used for abstraction
  //together with their corresponding Abstract Nodes. 

  String selectedSet; // used for keeping the last set that has been selected in the
  //"Select" drop down menu.


  static Vector reservedSets = new Vector();
  static final Version ver1p0 = new Version(1, 0);
  static final Version ver1p1 = new Version(1, 1);
  /**
   * Pan offset added to node coordinates; the vertical part only, in table-of-contents layout.
   */
  Point translate; // used for zooming in/out and panning.
  Point startTranslate = null;
  int zoom = 1;

  // Construct a new site map panel.

  SubWebPanel(SubWeb subweb) {
    super();
    // zoom is still 1 here, so initTranslate does not need a panel size yet.
    initTranslate();
    this.subweb = subweb;
    // keep the names of sets that have a special use
    reservedSets.addElement("All Nodes");
    reservedSets.addElement("Relevant to \"");
    reservedSets.addElement("Broken Links");
    reservedSets.addElement("Timed Out Documents");
    reservedSets.addElement("Documents Outside Site");
  }

  // Write all the parameters for this subweb to a file.

  void writeParameters(PrintStream out) {
    // Write subweb parameters.
    out.println("<param name=robotExclusion value="+searchRobot+">");
    out.println("<param name=restrictToRoot value="+searchRestrict+">");
    out.println("<param name=timeLimit value="+searchTime+">");
    out.println("<param name=searchString value="+searchString+">");

    out.print("<param name=edges value=\"");
    boolean first = true;

    // Write all edges.

    for (ListItem item=edges.head; item!=null; item=item.next) {
      // Edges are written as "from--to,from--to", the same format parseParameters reads back.
      if (first)
        first = false;
      else
        out.print(",");
      Edge e = (Edge)item.contents;
      out.print(e.from.id + "--" + e.to.id);
    }
    out.println("\">");

    // Write all nodes.

    for (ListItem item=nodes.head; item!=null; item=item.next) {
      Node n = (Node)item.contents;
      // Dummy nodes are not written, but the center line is written for any node flagged center.
      if (!n.dummy)
        n.writeParameters(out);
      if (n.center)
        out.println("<param name=center value="+n.id+">");
    }

    // Write all edges.

    for (ListItem item=edges.head; item!=null; item=item.next) {
      Edge e = (Edge)item.contents;
      e.writeParameters(out);
    }
  }

  // Parse subweb parameters.

  boolean parseParameters() {
    boolean ret = true;

    // Get the central URL.

    String edges = subweb.skinny.getParameter("edges");
    String center = subweb.skinny.getParameter("center");

    // If no edges are specified, then create an edge from the
    // central URL to itself, or a placeholder edge "0--0".

    if (edges == null || edges.equals("")) {
      ret = false;
      if (center != null)
        edges = center + "--" + center;
      else
        edges = "0--0";
    }

    // Read in all edges.

    StringTokenizer t = new StringTokenizer(edges, ",");
    while (t.hasMoreTokens()) {
      String str = t.nextToken();
      int i = str.indexOf("--");
      // Tokens without "--", or with nothing before it, are ignored. The split is at the first
      // "--", so "a--b--c" links "a" to "b--c".
      if (i > 0)
        addEdge(str.substring(0, i), str.substring(i+2));
    }

    // If the center node is specified, then see if it is already there.
    // The central node shouldn't be specified until after the edges
    // have been defined, since this makes the addNode() process
    // easier.

    if (center != null) {
      Node n1 = new Node(this);
      n1.id = center;
      // contains() leaves nodes.current on the matching entry, which the next line reads.
      if (nodes.contains(n1)) {
        Node n2 = (Node)nodes.current.contents;
        n2.center = true;
        searchNode = n2;
      }
    }

    // Read the remaining parameters.

    String robot = subweb.skinny.getParameter("robotExclusion");
    // Defaults when a parameter is absent: robot exclusion "0", restrict "0", time limit "60".
    if (robot != null)
      searchRobot = robot;
    else
      searchRobot="0"; 

    String restrict = subweb.skinny.getParameter("restrictToRoot");
    if (restrict != null)
      searchRestrict = restrict;
    else
      searchRestrict="0"; 

    String time = subweb.skinny.getParameter("timeLimit");
    if (time != null)
      searchTime = time;
    else
      searchTime="60"; 


    String string = subweb.skinny.getParameter("searchString");
    if (string != null)
      searchString = string;


    // Built only after all nodes exist, since the "All Nodes" set is made from them.
    sets = SetListDialog.computeSetsTable(this, true); // creates the "All Nodes" set
    return ret;
  }

  // Add a node to the map.

  Node addNode(String id) {
    Node n = new Node(this);
    n.id = id;
    // A repeated id returns the existing node, so edges share node objects and a node's parameters
    // are read once.
    if (!nodes.contains(n)) {
      n.parseParameters();
      nodes.add(n);
      revealedNodes.add(n); //initially, every node is revealed
    }
    // Relies on contains() or add() leaving nodes.current on the matching or newly added entry.
    return (Node)nodes.current.contents;
  }

  // Add an edge to the map.

  void addEdge(String from, String to) {
    Node fromN = addNode(from);
    Node toN = addNode(to);
    Edge e = new Edge(this, fromN, toN);
    e.parseParameters();
    edges.add(e);
  }

  /**
   * Skips the default background clear before paint(); paint() covers the whole area, and not
   * clearing avoids flicker.
   */
  public void update(Graphics g) {
    paint(g);
  }

  // Update the site map.

  public synchronized void paint(Graphics g) {

    // The offscreen buffer is rebuilt only on the first paint or when the panel size changes. Clip
    // and font are set once on the new buffer, and the new size invalidates fisheye positions.
    Dimension d = size();
    if (offscreen == null || 
        d.width != offscreensize.width ||
        d.height != offscreensize.height) {
      offscreen = createImage(d.width, d.height);
      offscreensize = d;
      offgraphics = offscreen.getGraphics();

      Rectangle clipRect = g.getClipRect();
      offgraphics.clipRect(clipRect.x, clipRect.y,
        clipRect.width, clipRect.height);
      offgraphics.setFont(getFont());
      needFishConstruction = true;
    }
    if (subweb.layout instanceof TOCLayout) 
      offgraphics.setColor(Color.white);
    else
      offgraphics.setColor(getBackground());

    offgraphics.fillRect(0, 0, d.width, d.height);
    paint2D(offgraphics);

    offgraphics.setColor(Color.black);
    offgraphics.drawRect(0, 0, d.width-1, d.height-1);

    g.drawImage(offscreen, 0, 0, null);

    subweb.fishMini.repaint(); 
  }

  void paint2D(Graphics g) {
    Dimension d = size();
    // With zoom 2, a 475x350 panel lays out over 950x700.
    width = zoom*d.width;
    height = zoom*d.height;

    // The default focus is the centre of the logical area, set once.
    if (focus == null)
      focus = new Point(width/2,height/2);

    //compute the fishEye positional layout.
    if (fishEye)
      fishTransform();

    // Labels are recomputed on every paint.
    for (ListItem item=revealedNodes.head; item!=null; item=item.next) {
      Node n = (Node)item.contents;
      n.needSetLabel = true;
    }

    //paint all edges
    for (ListItem item=edges.head; item!=null; item=item.next) {
      Edge e = (Edge)item.contents;
      e.paint2D(offgraphics);
    }

    // paint all nodes
    for (ListItem item=revealedNodes.head; item!=null; item=item.next) {
      Node n = (Node)item.contents;
      n.paint2D(offgraphics);
    }

    if (pressedE != null) 
      pressedE.paintPopup2D(offgraphics);

    // if a node is pressed, then paint the outEdges and the node
    // with the popup menu.
    if (pressedN != null) {
      // The pressed node's non-tree out-links, then the node itself, are drawn again over
      // everything so nothing hides them.
      for (ListItem item=pressedN.outEdges.head; item!=null; 
           item=item.next) {
        Edge e = (Edge)item.contents;
        if (!e.inTree)
          e.paint2D(offgraphics);
      }
      pressedN.paint2D(offgraphics);
    }       

    // In fisheye mode the focused node is redrawn on top, with a red cross marking the focus.
    if (fishEye && focusN != null) 
      focusN.paint2D(offgraphics);

    if (fishEye) {
      offgraphics.setColor(Color.red);
      offgraphics.drawLine(focus.x-4, focus.y, focus.x+4, focus.y);
      offgraphics.drawLine(focus.x, focus.y-4, focus.x, focus.y+4);
    }
  }

  // Scale node positions when the map is resized.

  void scale() {
    // Returns before the first paint has set width and height, and for a zero-size panel. This
    // avoids dividing by zero or collapsing every node onto the origin.
    if (width==0 || height==0)
      return;
    Dimension d = size();
    if (d.width==0 || d.height==0)
      return;
    // zoom cancels out, leaving new panel size over old. Example: zoom 2, width 800 from a 400
    // panel now 600 wide gives 2*600/800 = 1.5.
    double scaleX = (double)zoom*(double)d.width/(double)width;
    double scaleY = (double)zoom*(double)d.height/(double)height;
    for (ListItem item=revealedNodes.head; item!=null; item=item.next) {
      Node n = (Node)item.contents;
      n.rePosition(n.x*scaleX, n.y*scaleY);
    }
    width = zoom*d.width;
    height = zoom*d.height;
  }

  // Mouse click.

  public synchronized boolean mouseDown(Event evt, int x, int y) {
    newEdgesExist = false;

    prevx = (double)x;
    prevy = (double)y;

    // See if click is over a node.

    Node tempN = null;
    Edge tempE = null;

    // revealedNodes are in the order they are painted, so search from
    // the last one to pick the box that is drawn on top.

    for (ListItem item=revealedNodes.tail; item!=null; item=item.prev) {
      Node n = (Node)item.contents;
      if (n.contains(x, y)) {
        tempN = n;
        break;
      }
    }

    // If click is not over a node, then see if it is over an edge.

    if (tempN==null && !(subweb.layout instanceof TOCLayout)) {
      for (ListItem item=edges.head; item!=null; item=item.next) {
        Edge e = (Edge)item.contents;
        if (e.contains(x, y)) {
          tempE = e;
          break;
        }
      }
    }

    if (tempE != null) {
      pressedE = tempE;
      pressedE.pressed = true;
    }
    else {
      boolean shift = evt.shiftDown();
      select.current = null;

      if (tempN != null) {
        if (!tempN.dummy) {
        }
        // A dummy node whose w is not 1 acts as a folder. Clicking it toggles folder on the child
        // at the end of its first out-edge and rebuilds visibility and layout. Such a dummy must
        // have at least one out-edge.
        if (tempN.dummy && tempN.w != 1) {
          // if the node is clicked upon and it is a folder,
          // then it is expanded/collapsed
          Node child = ((Edge)tempN.outEdges.head.contents).to;
          child.folder = !child.folder;
          subweb.panel.needFishConstruction = true;
          ForestLayout.needConstruction = true;
          subweb.setVisibleNodes();
          subweb.layout.createLayout();
          repaint();
        }
        else {
          // it is a regular node.
          if (!shift) select.clear();

          pressedN = tempN;
          pressedN.pressed = true;
          // Without shift, the selection becomes just this node. With shift, a double click only
          // adds, so the pair's second click does not undo the first click's toggle; a single
          // shift-click toggles.
          if (!shift) {
            select.clear();
            select.add(tempN);
          }
          else if (evt.clickCount > 1) {
            if (!select.contains(tempN))
              select.add(tempN);
          }
          else if (select.contains(tempN))
            select.remove(tempN);
          else
            select.add(tempN);
        }
        // With startTranslate cleared, a following drag moves selected nodes instead of panning.
        startTranslate = null;
      }
      else {
        if (!shift) select.clear();
        // A double click on empty space resets the pan; a single click starts panning from this
        // point.
        if (evt.clickCount > 1) {
          initTranslate();
          needFishConstruction = true;
        }
        else {
          subweb.panelFrame.setCursor(Frame.MOVE_CURSOR);
          getToolkit().sync();
          startTranslate = new Point(x, y);
        }
      }
    }
    
    repaint();
    return true;
  }

  // Mouse button released.

  public synchronized boolean mouseUp(Event evt, int x, int y) {
    prevx = 0.0;
    prevy = 0.0;

    subweb.panelFrame.setCursor(Frame.DEFAULT_CURSOR);
    subweb.panelTF.setText("");

    // If an edge was selected, then make it unselected.

    if (pressedE != null) {
      pressedE.pressed = false;
      pressedE = null;
    }

    // if a node was selected, then make it unselected.
    if (pressedN != null) {
      pressedN.pressed = false; 
      pressedN = null;
    }

    repaint();
    return true;
  }

  // Mouse moved while button was down.

  public synchronized boolean mouseDrag(Event evt, int x, int y) {
    boolean meta = evt.metaDown();
    boolean alt = (evt.modifiers & Event.ALT_MASK) != 0;
    boolean control = evt.controlDown();
    boolean shift = evt.shiftDown();

    // A pan started in mouseDown takes priority. Otherwise the drag moves the selected nodes,
    // unless meta is down, an edge is pressed, the layout is a table of contents, or nothing is
    // selected; then the event is left unhandled.
    if (startTranslate != null) {
      // Table-of-contents layout pans vertically only.
      if (!(subweb.layout instanceof TOCLayout))
        translate.x += x-startTranslate.x;
      translate.y += y-startTranslate.y;
      // Restarting from the current point makes each event add only the movement since the
      // previous one.
      startTranslate = new Point(x, y);
      needFishConstruction = true;
      repaint();
    }
    else {
      // Allow movement when the map is not a "table of contents".

      if (meta || pressedE != null || subweb.layout instanceof TOCLayout ||
          select.isEmpty()) 
        return false;

      // Don't move the nodes outside of the window.

      Dimension d = size();
      // The pointer is clamped bHeight pixels inside the panel; for a 475-wide panel x stays
      // within 10..465.
      if (x < bHeight)
	x = bHeight;
      if (x > d.width - bHeight) 
	x = d.width - bHeight;
      if (y < bHeight)
	y = bHeight;
      if (y > d.height - bHeight) 
	y = d.height - bHeight;

      // Move all selected nodes.
      needFishConstruction = true;
      for (ListItem item=select.head; item!=null; item=item.next) {
        Node n = (Node)item.contents;
        n.move2D(x, y);
      }

      // Stored after moving so prevx and prevy hold this event's position for the next one.
      prevx = x;
      prevy = y;
      repaint();
      return true;
    }
    return false;
  }

  public void start() {
    // The layout is created once, on the first start.
    if (firstTime) {
      firstTime = false;
      subweb.layout.createLayout();
      needFishConstruction = true;
    }
  }

  // Stop the display (called when applet is not visible)

  public void stop() {
  }

  Node findRoot() {
    // Once set, root is never recomputed here. A center node among the revealed ones is preferred,
    // else the first revealed node. When root is unset there must be at least one revealed node.
    if (root == null) {
      for (ListItem item=revealedNodes.head; item!=null; item=item.next) {
        Node n = (Node)item.contents;
        if (n.center) {
          root = n;
          return root;
        }
      }

      // No central node specified. Take first node as root.

      root = (Node)revealedNodes.head.contents;
    }
    return root;
  }

  /**
   * Walks tree edges only. Each node found in documents is appended to the sdata field, except
   * nodes with status 4, which return true and skip their subtree. Returns true if any such node
   * lies below current.
   */
  boolean selectedStringDFS(Node current, LinkedList documents) {
    // if a null node is passed, then we return false 

    if(current == null) return false;
    //if the node passed is in the documents list, and the node's
    //search failure was due to it really not existing, then we don't have to
    //go further down the subtree of the node.
    // otherwise, we add it to the list of initial files on which to search (i.e. to the sdata string) 
    if(documents.contains(current))
      if(current.status == Node.PICTURE)
        return true;
      // here we will have to remove protocol
      else {
        // discard the http://
        if(current.url != null && !current.url.equals("")) {
          String thisURL = current.url.substring("http://".length());
          sdata = sdata+"="+URLEncoder.encode(thisURL);
        }
        current.Hlinked = true;
      }
    //ret collects the results of the search on the subtrees of the current node
    boolean ret = false;

    // check all the subtrees recursively
    for(ListItem item=current.outEdges.head;item!=null;item=item.next) {
      Edge e = (Edge)item.contents;
      if(e.inTree) {
        Node child = e.to;
        ret |= selectedStringDFS(child, documents);
      }
    }
    return ret;     
  }

  // search for documents dealing with the search string newSearchString
  void search(){

    subweb.panelFrame.setCursor(Frame.WAIT_CURSOR); 
    subweb.panelTF.setText("Searching for \""+newSearchString+"\"");

    String emptyS=""; 
    String equalS="="; 
    String sdata=emptyS;
    // An empty search string encodes to "", which is then sent as ".".
    String encodedString = URLEncoder.encode(newSearchString);
    // just let the Server know that the user has just pressed the Explore button
    //without specifying the search string.  
    if(encodedString == null || encodedString.equals("")) 
      encodedString =".";
    String httpS = "http://";
    int httpL = httpS.length();


    for(ListItem item=nodes.head;item!=null;item=item.next) {
      Node n = (Node)item.contents;
      if(n.url != null && !n.url.equals(""))
        sdata +=(equalS+URLEncoder.encode(n.url.substring(n.url.startsWith(httpS) ? httpL : 0)));
    }


    //the address of the websearch cgi.
    StringBuffer sb2 = null;
    URL url1 = null;
    URLConnection urlc1 = null;

    int length = nodes.length+1;

    sb2 = new StringBuffer(httpS+subweb.server+"websearch"+"/"); 
    try {
      url1 = new URL(sb2.toString());
    }
    catch (MalformedURLException ml) {
      InfoDialog window = new InfoDialog(subweb.panelFrame,
        "Trace Results", "Error - Malformed URL" + ml);
      window.show();
    }     
    try {
      URLConnection connection = url1.openConnection();
      connection.setRequestProperty ("Content-type", "application/x-www-form-urlencoded");
      /* The following is vital for the server
       * side CGI program to know what is being sent in.
       */

      connection.setDoOutput(true);
      connection.setDoInput(true);

      // The body is "count=search=url1=url2...", with count the node count plus one. Example: two
      // nodes and "java" give "3=java=a.b%2F=c.d%2F".
      String s = new String(length + equalS + encodedString + sdata);

      // After URL encoding every character is ASCII, and writeBytes writes one byte per char, so
      // the string length equals the byte count.
      connection.setRequestProperty ("Content-length", Integer.toString(s.length()));
      DataOutputStream out = new DataOutputStream (connection.getOutputStream());
      out.writeBytes(s);
      out.close();

      DataInputStream in = new DataInputStream (connection.getInputStream());
      /* Read the input from the server */
      String result = in.readLine();
      in.close();

      if (result != null &&
          !result.equals(" ")) {
        // if there are matching documents then set them to the Scores values

        searchString = newSearchString;

        result = result.substring(1);
        // All scores are cleared first, so nodes absent from the reply end at 0.
        for(ListItem item=nodes.head;item!=null;item=item.next) {
          Node n = (Node)item.contents;
          n.score=0;
        }

        StringTokenizer t = new StringTokenizer(result, "=");
        while (t.hasMoreTokens()) {
          String urlS = httpS+t.nextToken();
          String scoreS = t.nextToken();
          // Scores must be integers and tokens must come in pairs; otherwise an unchecked
          // exception leaves this method.
          int score = Integer.valueOf(scoreS).intValue();
          for(ListItem item=nodes.head;item!=null;item=item.next) {
            Node n = (Node)item.contents;
            if(n.url.equals(urlS))
              n.score = score;
          }
        }
        if (searchString != null &&
            !searchString.equals("") &&
            (subweb.panelFrame != null))
          subweb.panelFrame.setTitle("Mapuccino Map (search string was: "+searchString+")");
        SetListDialog.computeSetsTable(this, false);
      }
      // no documents containing the search string were found
      else { 	
        InfoDialog window = new InfoDialog(subweb.panelFrame,
          "", "There are no documents dealing with\n"+newSearchString);
        window.show();
      }
    }
    catch (IOException e) {
      InfoDialog window = new InfoDialog(subweb.panelFrame,
        "", "There are no documents dealing with\n"+newSearchString);
      window.show();
    }

    subweb.panelFrame.setCursor(Frame.DEFAULT_CURSOR);
    subweb.panelTF.setText("");
    repaint(); 
  }

  // calls the CGI Pakavish to explore further from searchNode
  void incrementalSearch() {

    if (subweb.panelFrame != null) subweb.panelFrame.setCursor(Frame.WAIT_CURSOR); 

    subweb.panelTF.setText("Incremental explore from "+searchNode.url);

    String emptyS=""; 
    String equalS="="; 
    String sdata=emptyS;


    // the search string changed: reset the scores.
    if(subweb.debug) System.out.println("11");
    // Scores are reset only when the search string differs from the last one; newSearchString must
    // be non-null.
    if(!newSearchString.equals(searchString)) {
      for(ListItem item=nodes.head;item!=null;item=item.next) {
        Node n = (Node)item.contents;
        //re-initialize scores
        n.score = 0; 
      }
      searchString = newSearchString;
    }

    if(subweb.debug) System.out.println("12");
    // Cleared so that afterwards only edges added by this exploration carry newEdge.
    for(ListItem item=edges.head;item!=null;item=item.next) {
      Edge e = (Edge)item.contents;
      e.newEdge = false;
    }
    if(subweb.debug) System.out.println("13");

    String encodedString = URLEncoder.encode(newSearchString);
    // just let the Server know that the user has just pressed the Explore button
    //without specifying the search string.  
    if(encodedString == null || encodedString.equals("")) 
      encodedString =".";
    String httpS = "http://";
    int httpL = httpS.length();

    if(subweb.debug) System.out.println("14");
    // Every node except the start node, and with a non-empty url, sends its url (less any http://)
    // and id, plus its checksum from version 1.1 on.
    for(ListItem item=nodes.head;item!=null;item=item.next) {
      Node n = (Node)item.contents;
      if(!n.equals(searchNode)) {
        if(n.url == null || n.url.equals("")) ;
        else {
          sdata += (equalS+URLEncoder.encode(n.url.substring(n.url.startsWith(httpS) ? httpL : 0)));
          sdata += (equalS+n.id);
          if(subweb.version.ge(ver1p1))
            sdata += equalS+n.checksum;
        }
      }
    }

    if(subweb.debug) System.out.println("15");
    if(subweb.debug) System.out.println("sdata:"+sdata);
    //the address of the Pakavish cgi.
    StringBuffer sb2 = null;
    URL url1 = null;
    URLConnection urlc1 = null;

    // Example: 10 nodes give 26.
    int length = 2*nodes.length+6;
    sb2 = new StringBuffer(httpS+subweb.server+"Pakavish"+"/"); 

    try {
      url1 = new URL(sb2.toString());
    }
    catch (MalformedURLException ml) {
      InfoDialog window = new InfoDialog(subweb.panelFrame,
        "Trace Results", "Error - Malformed URL" + ml);
      window.show();
    }     
    try {
      URLConnection connection = url1.openConnection();
      connection.setRequestProperty ("Content-type", "application/x-www-form-urlencoded");
      /* The following is vital for the server
       * side CGI program to know what is being sent in.
       */

      connection.setDoOutput(true);
      connection.setDoInput(true);

      // Fields are unnamed, separated by "=", and read by position. The order is: a leading "=",
      // version (1.1+), count, search string, depth, width, robot exclusion, time limit, restrict
      // flag, start url, start id, start checksum (1.1+), then the other nodes. Reordering changes
      // their meaning.
      String s = equalS;
      if(subweb.version.ge(ver1p1))
        s += subweb.version.toString()+equalS;

      s +=  length+equalS+encodedString+equalS+searchDepth+equalS+searchWidth+equalS+searchRobot +
        equalS+searchTime+equalS+searchRestrict+equalS+
          URLEncoder.encode(searchNode.url.substring(searchNode.url.startsWith(httpS) ? httpL : 0))+equalS+searchNode.id;
      if(subweb.version.ge(ver1p1))
        s+= equalS+searchNode.checksum;

      s+=sdata;

      connection.setRequestProperty ("Content-length", Integer.toString(s.length()));
      DataOutputStream out = new DataOutputStream (connection.getOutputStream());
      out.writeBytes(s);
      out.close();

      DataInputStream in = new DataInputStream (connection.getInputStream());
      /* Read the input from the server */
      String returnCode = in.readLine();
      System.out.println (returnCode);
      if (returnCode == null)
        returnCode = "";

      // Only the first character of the first reply line is tested. "0" is success, and the rest
      // of the stream is map data; "3" means no new nodes, "2" timed out before the start
      // document, and anything else is failure.
      if(returnCode.indexOf("0")==0) {

        SubWebInput swInput = new SubWebInput(in);
        if (subweb.debug) swInput.dump(System.out);

        // the initial numbers of nodes and edges (to be used for figuring out how many
        // new documents were found)
        int nodesBefore = nodes.length;
        int edgesBefore = edges.length;
        int revealedBefore = revealedNodes.length;
        parseNewParameters(swInput);
        SetListDialog.computeSetsTable(this, false);
        int newNodes = nodes.length - nodesBefore;
        String message = null;
        // if some nodes were added
        if(newNodes > 0) {
          message = newNodes + " new documents found";
          if(revealedNodes.length == revealedBefore)
            message += "\nNew documents are not visible because of View settings";
          else if (revealedNodes.length - revealedBefore != nodes.length - nodesBefore)
            message += "\nNot all new documents are visible,\nbecause of View settings";
        }
        else {
          int newEdges = edges.length - edgesBefore;
          // if at least 1 new edge was added
          if(newEdges > 0)
            message = newEdges + " new links found";
          else
            message = "No new links found";
        }
        if(message != null) {
          InfoDialog window = new InfoDialog(subweb.panelFrame,
            "", message);
          window.show();
        }

        if(subweb.layout instanceof ForestLayout){
          ForestLayout layout = (ForestLayout)subweb.layout;
          layout.needConstruction = true;
        }
        subweb.layout.createLayout();

        if (searchString != null &&
            !searchString.equals("") &&
            (subweb.panelFrame != null))
          subweb.panelFrame.setTitle("Mapuccino Map (search string was: "+searchString+")");
        // History is recorded only for a successful exploration.
        searchHistory.newSearch(); // add the search done to the history
      }
      else if(returnCode.indexOf("3")==0) { // no new Nodes found
        InfoDialog window = new InfoDialog(subweb.panelFrame,
          "", "No new links found");
        window.show();
      }
      else if(returnCode.indexOf("2")==0) { // no new site found because of timeout
        InfoDialog window = new InfoDialog(subweb.panelFrame,
          "", "Incremental Exploration ran out of time even \n"+
              "before it got to the starting document.\nPlease try again with a longer time limit");
        window.show();
      }
      else { 
        // any other return code means the exploration failed

        InfoDialog window = new InfoDialog(subweb.panelFrame,
          "", "The incremental explore was unsuccessful");
        window.show();
      }
      in.close();

    }
    catch (IOException e) { 
      //in case there was an exception due to the configuration or server timeout
      // the message to the user will be the same.  
      InfoDialog window = new InfoDialog(subweb.panelFrame,
        "", "The incremental explore was unsuccessful");
      window.show();
      System.out.println(e);
    }  

    subweb.panelFrame.setCursor(Frame.DEFAULT_CURSOR);
    subweb.panelTF.setText("");


    repaint(); 

  }
  
  /**
   * parsedNewParameters is cleared on every node before merging. The reply must carry an edges
   * parameter, since StringTokenizer throws on null.
   */
  void parseNewParameters(SubWebInput swInput) {

    for(ListItem item = nodes.head;item!=null;item=item.next) {
      Node n = (Node)item.contents;
      n.parsedNewParameters = false;
    }
    // get the edges that were passed to the parameters' tag.
    String edges = swInput.getParameter("edges");

    StringTokenizer t = new StringTokenizer(edges, ",");
    while (t.hasMoreTokens()) {
      String str = t.nextToken();
      int i = str.indexOf("--");
      if (i > 0)
        addNewEdge(swInput, str.substring(0, i), str.substring(i+2));
    }
  }

  // Add an edge to the map.

  void addNewEdge(SubWebInput swInput,String from, String to) {
    Node fromN = addNewNode(swInput,from);
    Node toN = addNewNode(swInput,to);
    Edge e = new Edge(this, fromN, toN);

    // An edge already present is updated from the reply instead of duplicated; only new edges set
    // newEdge and newEdgesExist. Relies on contains() leaving edges.current on the match.
    if(!edges.contains(e)) {
      newEdgesExist = true;
      e.newEdge = true;
      e.parseNewParameters(swInput); // get the fields of the edge (e.g. the file part).
      edges.add(e);
    }
    else { //if the edge already existed.
      Edge e1= (Edge)edges.current.contents;
      e1.parseNewParameters(swInput);
    }
  }

  // Add a node to the map.

  Node addNewNode(SubWebInput swInput,String id) {
    Node n = new Node(this);
    n.id = id;

    // Existing nodes are updated in place; new ones are also revealed.
    if(!nodes.contains(n)) {
      n.parseNewParameters(swInput);
      nodes.add(n);
      revealedNodes.add(n); //newly added nodes are revealed
    }
    else { //if the node already existed
      Node n1 = (Node)nodes.current.contents;
      n1.parseNewParameters(swInput);
    }
    return (Node)nodes.current.contents;
  }


  // Return the preferred size of the site map in pixels.

  public Dimension preferredSize() {
    Dimension d = new Dimension(475, 350);
    return d;
  }

  // hide a series of nodes
  public void hide(LinkedList nodes){
    for(ListItem item = nodes.head; item != null; item = item.next){
      Node n = (Node)item.contents;
      n.hide();
    }
    // Makes the forest layout rebuild on its next use.
    ForestLayout.needConstruction = true;
  }

  // show a series of nodes 
  public void reveal(LinkedList nodes){
    for(ListItem item = nodes.head; item != null; item = item.next){
      Node n = (Node)item.contents;
      n.reveal();
    }
    ForestLayout.needConstruction = true;
  }


  /**
   * Replaces a named set by one holder node. The set must exist and be non-empty. Edges between
   * members are not carried over, and each outside neighbour gets a single edge to or from the
   * holder however many members it linked.
   */
  public Node abst(String name){
    LinkedList abstNodes = ((NodeSet)sets.get(name)).nodes;
    LinkedList tos = new LinkedList();
    LinkedList froms = new LinkedList();
    Edge e;
    Edge treeFrom = null;
    int sumScores = 0;

    /** A new holder Node identifies the abstract node inside the nodes LinkedList.
  	* Its id is "-<first node's id>", so if the first node in the set
  	* has "4" as an id, then the holder Node has id "-4" */

    Node holder = new Node(this);
    holder.id = "-"+((Node)abstNodes.head.contents).id;
    nodes.add(holder,(Node)abstNodes.head.contents);
    revealedNodes.add(holder,(Node)abstNodes.head.contents);

    for(ListItem item = abstNodes.head; item!=null; item = item.next){
      Node n = (Node)item.contents;
      n.collapse();
      sumScores+=n.score;
      /**check the node's inEdges and outEdges, in order to see what ends in it and what starts from it. 
        * This information will be used in order to connect the Abstract Node with other nodes
  		  * or abstract nodes in the sub-web. */  
      for(ListItem item1 = n.inEdges.head; item1!=null; item1 = item1.next){
        // treeFrom ends as the last tree in-edge seen; the holder's in-edge from that edge's
        // source is added relative to it in edges.
        e = (Edge)item1.contents;
        // store the edge that comes from the one node that must have inTree == true.
        if(e.inTree) treeFrom = e;
        //if the node from which the edge starts is not in the set.
        if(!froms.contains(e.from) && !abstNodes.contains(e.from))
          froms.add(e.from);
      }
      for(ListItem item1 = n.outEdges.head; item1!=null; item1 = item1.next){
        e = (Edge)item1.contents;
        if(!tos.contains(e.to) && !abstNodes.contains(e.to))
          tos.add(e.to);
      }
    }

    //here is the abstraction
    NodeSet ns = ((NodeSet)sets.get(name));
    ns.abstracted=true;
    ns.holderNode = holder;
    // The set name becomes the holder url, which collapse and detail use as the key into sets.
    holder.url=name;
    holder.title=ns.title;
    holder.computeShortNames();

    holder.status = Node.REACHABLE;
    holder.holder = true;
    // Integer average: scores 3, 4, 4 give 11/3 = 3.
    holder.score = sumScores/abstNodes.length; 

    //connect the holder node with other abstract nodes.
    for(ListItem item = tos.head; item!=null; item = item.next){
      e = new Edge (this,holder, (Node)item.contents);
      e.abstractEdge = true;
      edges.add(e);
    }
    // connect the other abstract nodes to the holder node.
    for(ListItem item = froms.head; item!=null; item = item.next){
      Node fromNode= (Node)item.contents;
      e = new Edge (this,fromNode,holder);
      e.abstractEdge = true;
      //put the  edge after the one from the Node which must have inTree == true.
      if(fromNode.equals(treeFrom.from))
        edges.add(e, treeFrom);
      else
        edges.add(e);
    }

    return holder;
  }

  /**
   * Reverses abst: the holder and its edges are removed and the members are expanded again.
   */
  public void detail(String name){
    NodeSet ns = ((NodeSet)sets.get(name));
    ns.abstracted=false;
    // removes the holder node from the linked lists keeping nodes and revealedNodes.
    nodes.remove(ns.holderNode);
    // put the representative node out of its folder, and mark it with the Nodes in the set 
    // and vice-versa.
    ((Node)ns.nodes.head.contents).expand(ns.holderNode); 
    revealedNodes.remove(ns.holderNode);

    //remove the edges connecting it with the other holder nodes in the sub-web.
    for(ListItem item = ns.holderNode.inEdges.head;item!=null;item=item.next){
      Edge e = (Edge)item.contents;
      edges.remove(e);
    }
    for(ListItem item = ns.holderNode.outEdges.head;item!=null;item=item.next){
      Edge e = (Edge)item.contents;
      edges.remove(e);
    }
    //expand the other nodes that are in the set.
    for(ListItem item = ((NodeSet)sets.get(name)).nodes.head.next; item!=null;item=item.next){
      // The loop starts at the second member, since the first was already expanded above with the
      // holder.
      Node n = (Node)item.contents;
      n.expand();
    }
  }	


  // After an action on a set of nodes, keeps them selected.
  public void selectSet(LinkedList nodes) {
    select.clear();
    for(ListItem item = nodes.head; item != null; item = item.next){
      Node n = (Node)item.contents;
      select.add(n);
      select.current = null;
    }
  }

  public void addSet(String url, String name) {
    // The set is keyed by url, named by name, and built from the current selection.
    sets.put(url,new NodeSet(name,(LinkedList)select.clone(), false));
  }


  public void dump() {
    System.out.print("#nodes: "+nodes.length);
    System.out.print(" #revealed nodes: "+revealedNodes.length);
    System.out.println(" #edges: "+edges.length);
    System.out.println("nodes:");
    for(ListItem item = nodes.head; item != null; item = item.next){
      Node n = (Node)item.contents;
      System.out.print(n.title);
      if(n.collapsed) System.out.print(" collapsed");
      if(n.hidden) System.out.print(" hidden");
      if(n.virtual) System.out.print(" virtual");
      if(n.root) System.out.print(" root");
      if(n.center) System.out.print(" center");
      System.out.println();
    }
    System.out.println("revealed nodes:");
    for(ListItem item = revealedNodes.head; item != null; item = item.next){
      Node n = (Node)item.contents;
      System.out.print(n.title);
      if(n.collapsed) System.out.print(" collapsed");
      if(n.hidden) System.out.print(" hidden");
      if(n.virtual) System.out.print(" virtual");
      if(n.root) System.out.print(" root");
      if(n.center) System.out.print(" center");
      System.out.println();
    }
    System.out.println("edges:");
    for(ListItem item = edges.head; item != null; item = item.next){
      System.out.println(((Edge)item.contents).from.title+"-"+((Edge)item.contents).to.title);
    }
  
  }

  void fishTransform() {
    // Fisheye positions are recomputed only when the focus has moved or needFishConstruction is
    // set. Anything that moves nodes, resizes, pans or changes visibility must set that flag, or
    // old fishX/fishY values get painted. Point.equals compares coordinates, and oldFocus starts
    // null, so the first call always computes.
    if (!focus.equals(oldFocus) || needFishConstruction) {
      Node n;
      double tx, ty, Dnormx, Dnormy, Dfishx, Dfishy, Dmaxx1, Dmaxy1, Dmaxx2, Dmaxy2;
      // Distances from the focus to the left, top, right and bottom borders of the zoomed area.
      Dmaxx1 = focus.x; 
      Dmaxy1 = focus.y;
      Dmaxx2 = width  - focus.x;
      Dmaxy2 = height - focus.y;

      if(focusN != null) focusN.focus = false;
      focusN = null;

      for(ListItem item = revealedNodes.head; item != null; item = item.next){
        n = (Node)item.contents;
        // The loop does not stop at the first hit. When boxes overlap, the last revealed node
        // under the focus wins, which is the one painted on top.
        if(n.contains(focus.x,focus.y)) {
          if(focusN != null) focusN.focus=false;
          focusN = n;
          focusN.focus = true;
        }

        // Node coordinates are layout coordinates; adding the pan offset gives the position
        // measured against the focus.
        tx = n.x + translate.x;
        ty = n.y + translate.y;
        Dnormx = Math.abs(focus.x - tx);
        Dnormy = Math.abs(focus.y - ty);

        // Each axis is distorted on its own, normalised by the distance from the focus to the
        // border on the node's side. Example: width 400, focus.x 100 and a node at 300 give Dmaxx2
        // = 300 and a ratio of 0.667. Then G ≈ 0.833, so fishX = 100 + 0.833*300 = 350.
        if(focus.x < tx)
          n.fishX = focus.x + GFunction(Math.abs(Dnormx/Dmaxx2)) * Dmaxx2;
        else
          n.fishX = focus.x - GFunction(Math.abs(Dnormx/Dmaxx1)) * Dmaxx1;

        if(focus.y < ty)
          n.fishY = focus.y + GFunction(Math.abs(Dnormy/Dmaxy2)) * Dmaxy2;
        else
          n.fishY = focus.y - GFunction(Math.abs(Dnormy/Dmaxy1)) * Dmaxy1;
        
        Dfishx = Math.abs(focus.x - n.fishX);
        Dfishy = Math.abs(focus.y - n.fishY);
        n.focusDistance = Math.sqrt(Math.pow(Dfishx,2)+ Math.pow(Dfishy,2));

        // Distance from the focus to the farthest corner; the fishMark bands are fractions of it.
        double distance1 = Math.sqrt(Math.pow(Dmaxx2,2)+ Math.pow(Dmaxy2,2));
        double distance2 = Math.sqrt(Math.pow(Dmaxx2,2)+ Math.pow(Dmaxy1,2));
        double distance3 = Math.sqrt(Math.pow(Dmaxx1,2)+ Math.pow(Dmaxy2,2)); 
        double distance4 = Math.sqrt(Math.pow(Dmaxx1,2)+ Math.pow(Dmaxy1,2)); 
        double maxDistance = Math.max(distance1,distance2);
        maxDistance= Math.max(maxDistance,distance3);
        maxDistance= Math.max(maxDistance,distance4);

        // Nodes within the nearest fifth of that distance get mark 1, the next fifth 2, and
        // everything beyond 3.
        if(n.focusDistance < maxDistance / 5) n.fishMark = Node.LARGE;
        else if(n.focusDistance < 2*maxDistance / 5) n.fishMark = Node.MEDIUM;
        else n.fishMark = Node.SMALL;     
      }
      oldFocus = focus;
      needFishConstruction = false;
    }
  }


  double GFunction(double x) {
    // The fisheye distortion G(x) = (d+1)x / (dx+1), where d is distortion. For x in [0,1] it
    // rises from G(0)=0 to G(1)=1 and bends sharply near 0, so nodes near the focus spread apart
    // and distant ones crowd toward the border. With d = 1.5, G(0.5) = 1.25/1.75 ≈ 0.71.
    return((distortion+1)*x/(distortion * x+1));
  }

  /**
   * Folds bottom-up: each tree child's subtree is collapsed first, then current plus those results
   * become a set keyed by current.url and abstracted. A leaf, or a node with no tree children,
   * comes back unchanged. When the first out-edge leads to a dummy node, the children are read
   * through it.
   */
  public Node collapse(Node current){
    LinkedList childrenEs;
    LinkedList ll =  new LinkedList();
    Node ret;
    if(current.outEdges.isEmpty())
      return current ; //node is already collapsed or is a leaf node.
    else {
      if(((Edge)current.outEdges.head.contents).to.dummy)
        childrenEs= ((Edge)current.outEdges.head.contents).to.outEdges;
      else
        childrenEs = current.outEdges;
      for(ListItem item1 = childrenEs.head; item1 != null; item1 = item1.next){
        Edge e = (Edge)item1.contents;
        if(e.inTree)
          ll.add(collapse(e.to));
      }
      if(!ll.isEmpty()) {
        ll.add(current,null);
        NodeSet ns = new NodeSet(current.title,ll,false);
        sets.put(current.url,ns);
        ret = abst(current.url);
      }
      else
        ret = current;
    }
    return ret;
  }

  /**
   * At zoom 1 the pan starts at the origin; otherwise at minus half the panel, so 475x350 gives
   * (-237,-175).
   */
  void initTranslate() {
    if (zoom == 1)
      translate = new Point(0, 0);
    else {
      Dimension d = size();
      translate = new Point(-d.width/2, -d.height/2);
    }
  }

}
