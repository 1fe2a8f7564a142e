package com.ibm.mapuccino;

import java.awt.Dimension;

/**
 * Lays out the revealed nodes as a tree: a BFS assigns levels, parents and siblings, then a DFS
 * assigns x from level and subtree extent.
 */
class ForestLayout extends SubWebLayout
{
	static final String COPYRIGHT =
	"(C) Copyright Example Corp. 1996-1997";

	LinkedList queue; //node queue for BFS
	Node root;
	/**
	 * Static, so it is shared by every ForestLayout. createLayout() sets it again before each
	 * build.
	 */
	static boolean needConstruction = true;
	double gapX, gapY;
	double maxX = 0, maxY = 0, minY = 0;
	int maxLevel = 0;

	public ForestLayout(SubWeb s, SubWebPanel p)
	{
		subweb = s;
		panel = p;
		// Spacing in layout units, which scale() later stretches to the panel.
		gapX = 1.2*panel.Nw; //Nw: node width
		gapY = 4.0*panel.Nh; //Nh: node height
	}

	void constructTree()
	{
		if (!needConstruction)
			return;

		needConstruction = false;

		// Edge lists are rebuilt on each construction. Only edges with both ends visible join
		// them, so hidden nodes take no part in the tree.
		for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
		{
			Node n = (Node) i.contents;
			n.outEdges = new LinkedList();
			n.inEdges = new LinkedList();
		}

		for (ListItem i = panel.edges.head; i != null; i = i.next)
		{
			Edge e = (Edge) i.contents;

			if (!e.from.hidden && !e.to.hidden)
			{
				e.from.outEdges.add(e);
				e.to.inEdges.add(e);
			}
		}

		// This must run after the edge lists exist, because reachability and the in-degree checks
		// read them.
		handleRoot(); // See if a root is available, if not, link the
		// unreachable nodes to a virtual root.
		queue = new LinkedList();
		// handleRoot() leaves visited flags set by its reachability checks, so clear them before
		// the BFS.
		unsetVisited();
		queue.add(root);
		root.visited = true;
		root.parent = null;
		root.rightSibling = null; // a node can get now a left sibling
		root.leftSibling = null; // and a right sibling
		root.level = 0;
		// We have the root, now make a pass to know the height of the tree
		// and the depth of each node
		maxX = 0;
		maxY = 0;
		maxLevel = 0;
		BFS(); // find the depth of each node and the max_depth of the TREE
	}

	void linkToVirtual(Node root, Node n)
	{
		n.visited = true; // a virtual root reached it
		visitChildren(n); // Set all descendants visited
		Edge e = new Edge(panel, root, n);
		e.virtual = true;
		// Virtual edges stay in panel.edges until delVirtualRoot() removes them.
		panel.edges.add(e);
		root.outEdges.add(e);
		n.inEdges.add(e);
	}

	/**
	 * Recurses once per dequeued node, so recursion depth grows with the number of reachable
	 * nodes. The first parent to reach a node wins; its other incoming edges are marked as not in
	 * the tree.
	 */
	void BFS() //Breadth first search assigning levels, parents and siblings
	{
		if (queue.isEmpty())
			return;

		Node current = ((Node)queue.head.contents);
		queue.remove(current);

		for (ListItem i = current.outEdges.head; i != null; i = i.next)
		{
			Edge e = (Edge) i.contents;
			Node child = e.to;

			//if the child is not yet assigned a level
			if (!child.visited)
			{
				queue.add(child);
				child.visited = true;
				//This edge will be part of the tree
				e.inTree = true;
				child.level = current.level+1;

				//find max_depth
				if (maxLevel < child.level)
					maxLevel=child.level;

				//set parent node
				child.parent = current;

				//if there is another node on the same level
				if (queue.current.prev != null &&
				    ((Node)queue.current.prev.contents).level == child.level)
				{
					((Node)queue.current.prev.contents).rightSibling = child;
					child.leftSibling = (Node)queue.current.prev.contents;
				}
				else
					child.leftSibling = null;
			}
			else
				e.inTree = false;
		}

		BFS();
	}

	void createLayout()
	{
		needConstruction = true;
		constructTree();
		unsetVisited();
		DFS(root);
		scale();
	}

	//Depth First Search for assigning x to nodes
	void DFS(Node current)
	{
		if (current == null)
			return;

		if (current.visited)
			return;

		current.visited=true;
		double x,y;
		current.treeLeaf=true;
		if (!current.outEdges.isEmpty())
		{
			double lX=Double.MAX_VALUE, rX=0;
			boolean visitedChildren = false;

			for (ListItem i = current.outEdges.head; i != null; i = i.next)
			{
				Edge e = (Edge) i.contents;

				if (e.inTree)
				{
					//if atlist one child, then it is not leaf node
					visitedChildren = true;
					current.treeLeaf= false;
					Node child = e.to;
					DFS(child);

					if (child.x < lX)
						lX = child.x;

					if (child.x > rX)
						rX = child.x;
				}
			}

			if (visitedChildren)
			{
				//this line to be executed after visiting all children
				x = (lX + rX)/2;

				if (current.leftSibling == null)
					;
				else if (x < (current.leftSibling.x + gapX))
				{
					x = current.leftSibling.x + gapX;
					current.moveChildrenX(x - ((lX + rX)/2));
				}
			}
			else
			{
				if (current.leftSibling != null)
					x = current.leftSibling.x + gapX;
				else
					x = gapX/2;
			}
		}
		else
		{
			if (current.leftSibling != null)
				x = current.leftSibling.x + gapX;
			else
				x = gapX/2;
		}

		// Levels sit half a gap down, so level 0 is at 0.5*gapY.
		y = gapY * (current.level+0.5);
		current.rePosition(x, y);

		if (maxX < x)
			maxX = x;

		if (maxY < y)
			maxY = y;

		for (ListItem i = current.outEdges.head; i != null; i = i.next)
		{
			Edge e = (Edge) i.contents;

			if (e.inTree)
			{
				Node child = e.to;

				if (maxX < child.x)
					maxX = child.x;
			}
		}
	}

	/**
	 * Maps layout units to panel pixels times zoom. X spans 0 to maxX+gapX/2, and Y is shifted so
	 * the topmost node sits gapY/2 from the edge.
	 */
	void scale()
	{
		findMinMaxValues();
		Dimension d = panel.size();

		double scale2DX = ((double) panel.zoom*d.width)/(maxX+(gapX/2));
		double scale2DY = ((double) panel.zoom*d.height)/(maxY-minY+gapY);

		for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
		{
			Node n = (Node) i.contents;
			double new2DX = n.x*scale2DX;
			double new2DY = (n.y-(minY-(gapY/2)))*scale2DY;
			n.rePosition(new2DX, new2DY);
		}
	}

	/**
	 * Only nodes not yet visited are followed, which stops cycles. Callers must clear or pre-set
	 * the flags first.
	 */
	void visitChildren(Node current) // Mark all descendants visited
	{
		if (current == null)
			return;

		for (ListItem i = current.outEdges.head; i != null; i = i.next)
		{
			Edge e = (Edge) i.contents;
			Node child = e.to;

			if (!child.visited)
			{
				child.visited = true;
				visitChildren(child);
			}
		}
	}

	/**
	 * Priority is the changed root, then the visible, uncollapsed centre node. An existing virtual
	 * root survives only if no real root reaches every node.
	 */
	Node findRoot()
	{
		Node root = null;
		Node virtualRoot = null;

		for (ListItem i = panel.nodes.head; i != null; i = i.next)
		{
			Node n = (Node) i.contents;

			if (n.root && n.virtual)
				virtualRoot = n;
			else if (n.center && !n.hidden && !n.collapsed)
				root = n;
		}

		if (panel.changedRoot != null)
		{
			root = panel.changedRoot;

			if (virtualRoot != null)
			{
				delVirtualRoot(virtualRoot);
				virtualRoot = null;
			}
		}

		if (canReachAllFrom(root))
		{
			if (virtualRoot != null && !root.equals(virtualRoot))
				delVirtualRoot(virtualRoot);

			return root;
		}
		else if (canReachAllFrom(virtualRoot))
			return virtualRoot;
		else
		{
			if (virtualRoot != null)
				delVirtualRoot(virtualRoot);

			return null;
		}
	}

	void delVirtualRoot(Node virtualRoot)
	{
		for (ListItem i = virtualRoot.outEdges.head; i != null; i = i.next)
		{
			Edge e = (Edge) i.contents;
			e.to.inEdges.remove(e);
			panel.edges.remove(e);
		}

		panel.revealedNodes.remove(virtualRoot);
		panel.nodes.remove(virtualRoot);
	}

	/**
	 * This resets and overwrites every visited flag. Virtual nodes need not be reached.
	 */
	boolean canReachAllFrom(Node root)
	{
		if (root != null)
		{
			unsetVisited();
			root.visited = true;
			visitChildren(root);

			boolean visitedAll = true;

			for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
			{
				Node n = (Node) i.contents;

				if (!n.visited && !n.virtual)
				{
					visitedAll = false;
					break;
				}
			}

			if (visitedAll)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Virtual nodes are left out, so the virtual root adds no extent to the scaling.
	 */
	void findMinMaxValues()
	{
		maxY = 0;
		maxX = 0;
		minY = Double.MAX_VALUE;

		for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
		{
			Node n = (Node) i.contents;

			if (!n.virtual)
			{
				if (maxX < n.x)
					maxX = n.x;

				if (maxY < n.y)
					maxY = n.y;

				if (minY > n.y)
					minY = n.y;
			}
		}
	}

	void handleRoot()
	{
		root = findRoot();
		panel.root = root;

		if (root == null)
		{
			//Create a virtual root
			root = new Node(panel);
			panel.root = root;
			root.id = "virtualNode";
			root.outEdges = new LinkedList();
			root.root = true;
			root.virtual = true;
			panel.nodes.add(root);
			panel.revealedNodes.add(root);
			unsetVisited();
			// The root is marked first, so the loops below skip it and never read its inEdges.
			root.visited = true;

			// Nodes are linked in this order: the changed root, then nodes with no incoming edge,
			// then whatever is still unreached, such as nodes inside cycles. Each link marks the
			// linked node's descendants, so they are not linked again.
			if (panel.changedRoot!=null)
				linkToVirtual(root, panel.changedRoot);

			// First link all nodes without incoming edges
			for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
			{
				Node n = (Node) i.contents;

				if (!n.visited && n.inEdges.length==0)
					linkToVirtual(root, n);
			}

			// All nodes which are now unlinked
			for (ListItem i = panel.revealedNodes.head; i != null; i = i.next)
			{
				Node n = (Node) i.contents;

				if (!n.visited)
					linkToVirtual(root, n);
			}
		}
		else
		{
			root.root = true;
		}
	}
}
