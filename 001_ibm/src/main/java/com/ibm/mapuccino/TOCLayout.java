package com.ibm.mapuccino;

import java.awt.Graphics;

/**
 * Table of contents layout. BFS turns the graph into a tree with a dummy node before each child,
 * DFS gives each node an indented row, and nodes DFS never reaches are hidden inside folders.
 */
class TOCLayout extends ForestLayout {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	int heightLevel;
	static final int initX = 10;
	static final int initY = 10;
	static final double gapX = 20;
	LinkedList saveEdges, inFolders;
	Graphics g;
	
	public TOCLayout(SubWeb subweb, SubWebPanel panel) {
		super(subweb, panel);
		needConstruction = true;
		
		g = subweb.skinny.getGraphics();
		// Row height is the font height plus 7 pixels; e.g. a 13-pixel font gives 20-pixel rows.
		gapY = g.getFontMetrics().getHeight() + 7;
		// for all nodes, determine score
		unsetVisited();
		Node root = panel.findRoot();
		scoresDFS(root);
		
		for (ListItem curE = panel.revealedNodes.head; curE != null; curE = curE.next) { 
			// all d'nodes are folders
			Node curN = (Node)curE.contents;
			curN.folder = true;
		}
		// The root is not a folder, so its children are laid out.
		panel.root.folder = false; // except the root
		// With saveEdges null, the first constructTree skips expand.
		saveEdges = null; // no saveEdges
	
	}
	
	/**
	 * BFS leaves nodes visited, so visited must be cleared again before DFS. hideInFolders relies
	 * on DFS having marked every shown node.
	 */
	void createLayout() {
		heightLevel = 0;
		
		needConstruction = true;
		constructTree();

		unsetVisited();
		DFS(root);

		hideInFolders();
	}
	
	// construct a tree, but don't lay it out
	void constructTree() {
		
		if (!needConstruction) {
			return;
		}
		needConstruction = false;
		
		// On later runs this restores the saved edges, reveals folder contents allowed by the View
		// checkboxes and drops the old dummies before rebuilding.
		if (saveEdges != null) {
			expand();
		}
			
		for (ListItem curE = panel.revealedNodes.head; curE != null; curE = curE.next) { 
			// forget the edges of every revealed node
			Node curN = (Node)curE.contents;
			curN.outEdges = new LinkedList();
			curN.inEdges = new LinkedList();			
		}
		
		// need to reset in edges as well as out edges
		for (ListItem curE = panel.edges.head; curE != null; curE = curE.next) {
			Edge curEdge = (Edge)curE.contents;
			// Edges into hidden nodes stay out of the adjacency lists.
			if (!curEdge.to.hidden) {
				curEdge.from.outEdges.add(curEdge);
				curEdge.to.inEdges.add(curEdge);
			}
		}
		
		// if root has default location, then put it up there
		handleRoot();
		
		queue = new LinkedList();
		unsetVisited();
		queue.add(root);
		root.visited = true;
		root.parent = null;
		root.level = 0;
		
		// BFS here, which will also construct a tree
		saveEdges = (LinkedList)panel.edges.clone();
		panel.edges = new LinkedList();
		BFS();		
	}
	
	// do a breadth-first left-to-right traversal, and _change_ the tree
	void BFS() {
		// Loops once for each dequeued node.
		while (!queue.isEmpty()) {
		Node current = (Node)queue.head.contents;
		queue.remove(current);
		
		LinkedList newOutEdges = new LinkedList();
		for (ListItem curE = current.outEdges.head; curE != null; curE = curE.next) {
			Edge e = (Edge)curE.contents;
			Node child = e.to;
			// Only the first edge reaching a node becomes a tree edge; every other out edge is
			// dropped, because outEdges is replaced by newOutEdges.
			if (!child.visited) { // out edge to an unvisited node 
								  // only edges to children of current node will be drawn
				// stick a dummy node on the edge to the child node
				// and fix up pointers
				
				Node dummy = new Node(panel);
				dummy.id = "dummy-"+child.id;
				dummy.dummy = true;
				dummy.parent = current;
				panel.nodes.add(dummy);
				panel.revealedNodes.add(dummy);
				// The path becomes current -> dummy -> child. The dummy stays on current's level
				// and the child is one level deeper.
				Edge toDummy = new Edge(panel,current,dummy);
				toDummy.inTree = true;
				toDummy.href = e.href;
				panel.edges.add(toDummy);
				Edge fromDummy = new Edge(panel,dummy,child);
				fromDummy.inTree = true;
				fromDummy.href = e.href;
				// assign virtualness only in one way
				if (current.virtual) { fromDummy.virtual = true; toDummy.virtual = true; }
				panel.edges.add(fromDummy);
				newOutEdges.add(toDummy);
				dummy.inEdges.add(toDummy);
				child.inEdges.add(fromDummy);
				dummy.outEdges.add(fromDummy);
				
				dummy.visited = true;
				dummy.level = current.level;
				dummy.parent = current;
				current.outEdges.remove(e);
				child.inEdges.remove(e);
				
				queue.add(child);
				child.visited = true;
				child.level = current.level + 1;
				child.parent = dummy;
			}
		}
		current.outEdges = newOutEdges;
		// mark anything with no outEdges as a non-folder
		if (current.folder && current.outEdges.isEmpty()) {
			current.folder = false;
		}

		// iterate on rest of queue
		}
	}
	
	// recursive method that lays out in a depth-first fashion
	void DFS(Node current) {
		if (current == null) return;

		if (current.visited) { return; }
		current.visited = true;
		current.treeLeaf = (current.outEdges.isEmpty());
		current.needSetLabel = true;
		current.setLabel(g);
		
		// re-position the node
		double x,y;
		if (current.dummy) {
			 // The dummy is placed relative to its parent; e.g. parent x=100, w=52 gives 100 - 20
			 // - 1 = 79.
			 x = current.parent.x - (current.parent.w - 12)/2
				- 1;
			
		} else {
			// Indented by level; e.g. level 2, w=40 gives 10 + 40 + 20 = 70.
			x = initX + gapX*current.level + current.w/2;
		}
		y = initY + heightLevel * gapY;
		current.rePosition(x, y);
		
		// Folders and leaves do not descend, so nodes under a folder stay unvisited and are hidden
		// later.
		if (!current.folder && !current.treeLeaf) {
			if (current.virtual) { heightLevel--; }
			boolean first = true;
			for (ListItem curE = current.outEdges.head; curE != null; curE = curE.next) {
				Edge e = (Edge)curE.contents;
				Node child = e.to;
				// A dummy's only edge goes to a real node, so that child shares the dummy's row. A
				// virtual node's decrement likewise puts its first child on its own row.
				if (!first || child.dummy) { first = false; heightLevel++; }
				DFS(child);
			}
		}
	}
		
	/**
	 * True if a leaf below has a positive score; marks scoredKids on the way up. Nodes already
	 * visited count as false.
	 */
	boolean scoresDFS (Node current) {
		if (current == null) return false;
		if (current.visited) { return false; }
		current.visited = true;
		
		if (current.outEdges.isEmpty()) {
			return (current.score > 0);
		} else {// do a DFS here
			boolean foundScoredKid = false;
			for (ListItem curE = current.outEdges.head; curE != null; curE = curE.next) {
				Edge e = (Edge)curE.contents;
				Node child = e.to;
				if (scoresDFS(child)) {
					foundScoredKid = true;
				}
			}
			if (foundScoredKid) {
				current.scoredKids = true; 
			}
			
			return foundScoredKid;
		}

	}
	
	void expand() {
		// set back the edges
		panel.edges = (LinkedList)saveEdges.clone();
		// show the nodes that need to be shown
		for (ListItem curE = inFolders.head; curE != null; curE = curE.next) {
			Node n = (Node)curE.contents;
			// Status 0, 2, 3 and 4 follow the Broken Links, Timed Out, Outside Site and Pictures
			// boxes. Status 1 with score 0 follows the white incoming-events box.
			if ((n.score > 0 && subweb.cbRelevant.getState()) ||
				(n.status == Node.NOT_REACHABLE && subweb.cbUnreachable.getState()) ||
				(n.status == Node.TIME_OUT && subweb.cbTimeout.getState()) ||
				(n.status == Node.NOT_IN_ROOT && subweb.cbExternal.getState()) ||
				(n.status == Node.PICTURE && subweb.cbPictures.getState()) ||
				(n.status == Node.REACHABLE && n.score == 0 && 
				 subweb.cbIrrelevant.getState())) 
			{				
				n.reveal();
			}
		}
		for (ListItem curE = panel.nodes.head; curE != null; curE = curE.next) {
			Node n = (Node)curE.contents;
			if (n.dummy) { 
				panel.nodes.remove(n);
				panel.revealedNodes.remove(n); 
			}
		}

	}
	
	void hideInFolders() {
		inFolders = new LinkedList();
		for (ListItem curE = panel.revealedNodes.head; curE != null; curE = curE.next) { 
			Node n = (Node)curE.contents;
			// Nodes DFS did not reach are hidden and remembered for expand.
			if (!n.visited) {
				n.hide();
				inFolders.add(n);
			}				
		}

	}
	
	void dump() {

		for (ListItem curE = panel.revealedNodes.head; curE != null; curE = curE.next) { 
			Node n = (Node)curE.contents;
			System.out.print(n.id);
			for (ListItem curE1 = n.outEdges.head; curE1 != null; curE1 = curE1.next) {
				Edge e = (Edge)curE1.contents;
				System.out.print(" -"+e.to.id);
			}
			System.out.println();
		}
	}
}
