package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.mapuccino.MapuccinoApplication;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Maintains a Graph structure that represent all the detected event and
 * situations instances. Provides methods for exporting the graph for
 * Mapuccino (Web cutter) output and file output.
 */
public class Graph {
    SituationManager controller;

class Node {
    private final long id;
    HashMap data;
	String desc;
	int type;
	long[] predecessors;
	LinkedList inComingEdges;
	Edge initiatorEdge;
	Edge terminatorEdge;
	boolean showInitiator;
	boolean showTerminator;
	boolean alert;
	boolean toDraw;

    Node(long id, String desc, HashMap data, int type,
            long[] predecessors, boolean alert) {
		this.id = id;
        this.data = data;
		this.desc = desc;
		this.type = type;
		this.predecessors = predecessors;
		this.alert =  alert;
		this.toDraw = false;
		this.inComingEdges = new LinkedList();
		this.initiatorEdge = null;
		this.terminatorEdge = null;
		this.showInitiator = false;
		this.showTerminator = false;
    }

	void addIncomingEdge(Edge e) { inComingEdges.add(e); } 
	
	void addInitiator(Edge e) { initiatorEdge = e; } 
	void addTerminator(Edge e) { terminatorEdge = e; } 

	/**
	 * Each call appends the stored edge again. With no stored edge, only the flag is set.
	 */
	void showInitiator() {
		showInitiator = true;
		if(initiatorEdge != null) 
			addIncomingEdge(initiatorEdge);
	}

	void showTerminator() {
		showTerminator = true;
		if(terminatorEdge != null) 
			addIncomingEdge(terminatorEdge);
	}
}

class Edge {
	private final long sourceID;
	private final long destID;
	private final int type;
	/**
	 * Stays false until the predecessor walk reaches the edge or it is added as a self-loop;
	 * export writes only edges with the flag set.
	 */
	boolean toDraw;
	
	Edge(long sourceID, long destID, int type){
		this.sourceID = sourceID;
		this.destID = destID;
		this.type = type;
		this.toDraw = false;
	}
}

	String mapuccinoFile = null;
    String testingFile = null;
	
    final int SITUATION_COLOR = 99;
    final int BASIC_COLOR = 0;
    final int GENERALIZED_COLOR = 1;
    final int CROSS_SECTION_COLOR = 1;
    final int DEPENDENT_COLOR = 50;
    final int INFLUENCED_COLOR = 50;
    final int SECONDARY_INFLUENCED_COLOR = 50;
    final int UNKNOWN_COLOR = 0;
    
    /**
     * Edge types that getTypeStr checks before delegating to Event.
     */
    final int INITIATOR = 100;
    final int TERMINATOR = 101;
    
    LinkedList nodes;
    LinkedList edges;

    PrintWriter out1;
    PrintWriter outf;

    public Graph(SituationManager controller) {
        this.controller = controller;
        // File names are read once here; later changes in the controller are not seen by this
        // graph.
        mapuccinoFile = controller.getMapuccinoFileName();
        testingFile = controller.getTestingFileName();
        nodes = new LinkedList();
        edges = new LinkedList();
    }

    /**
     * Adds the event instance <code>instanceID</code> to the graph.
     * @param instanceID The id of the new instance
     * @param desc The description of the instance from metadata
     * @param data The data of the event instance
     * @param predecessIDs Instances this instance is a child of
     * @param initiatorID The id of the initiator if applicable
     * @param terminatorID The id of the terminatir if applicable
     * @param type The metadata type id
     * @param alert Should this instance be drawn by default
     */
	public void addInstance(long instanceID, String desc, HashMap data,
            long predecessIDs[], long initiatorID, long terminatorID,
            int type, boolean alert) {
		Node newNode;
			
        // An id of -1 adds no node and no edges.
        if (instanceID == Instance.NO_INSTANCE) {
			return;
		} else {
			// adding node to nodes list
			newNode = addNode(instanceID, desc, data, type, predecessIDs, alert);
		}
        
        /* Adding edge from terminationNode to newNode (if the situation terminated) */
		 if(terminatorID != Instance.NO_INSTANCE){
			// The terminator edge goes into the edges list now but is not an incoming edge;
			// showTerminator must add it before the predecessor walk will follow it.
			newNode.addTerminator(addEdge(terminatorID, instanceID, TERMINATOR));
		}  
        
        /* add incoming edges from the predecessor instances */
        if(predecessIDs != null){
            // Walks the array backwards, so the edges list holds predecessor edges in reverse
            // array order. Each of these edges carries the new instance's type.
            for(int i=predecessIDs.length -1; i >=0; i--){
		        if (predecessIDs[i] !=Instance.NO_INSTANCE) {
		            /* add edge from an instance to newly created node */
                    newNode.addIncomingEdge(addEdge(predecessIDs[i],instanceID, type));
                }        
            }
        }
		/* Add edge from initiationNode to newNode (if the situation initiated) */
        if(initiatorID != Instance.NO_INSTANCE){
            newNode.addInitiator(addEdge(initiatorID, instanceID, INITIATOR));
        }
    }

	/** 
	 * Adds a new edge between two nodes with a specified type
	 */
    private Edge addEdge(long sourceID, long destID, int type){
        Edge newEdge;
        newEdge = new Edge(sourceID, destID, type);
        edges.add(newEdge);
        
		return newEdge;
    }
    
	/** 
	 * Adds a new regular edge (type 7) between two nodes
	 */
    private Edge addEdge(long sourceID, long destID){
        Edge newEdge;
        newEdge = new Edge(sourceID, destID, 7);
        edges.add(newEdge);
        
		return newEdge;
    }

	/** 
	 * Adds a new node to the graph, sets the toDraw flag to false;
	 */
    private Node addNode(long id, String desc, HashMap data, int type,
            long[] predecessors, boolean alert) {
		Node newNode;
		newNode = new Node(id, desc, data, type, predecessors, alert);
		nodes.add(newNode);
		return newNode;
	}

	/**
	 * Adds self loops to all nodes marked for drawing
	 */
	private void addSelfLoops(){
		Iterator nodesItr;
		Edge selfLoop;
		Node node;
		
		for(nodesItr = nodes.iterator();nodesItr.hasNext() ; ){
			node = (Node)nodesItr.next();
			if(node.toDraw){
				selfLoop = addEdge(node.id, node.id);
				selfLoop.toDraw = true;
			}
		}
	}

	/**
	 * Adds all the predecessors of the cut events
	 */
	private void chosenNodesPredecessors(LinkedList chosenNodes){
		Iterator predItr;
		Iterator nodesItr;
		HashMap nodesHash = new HashMap();
		HashSet chosenNodesHash = new HashSet();
		LinkedList front = new LinkedList(chosenNodes);
		Node node, pred;
		Edge edge;
		Long predID;
		
		/* create a hash map of all nodes for easy reference */
		for(nodesItr = nodes.iterator();nodesItr.hasNext() ; ){
			node = (Node)nodesItr.next();
			// If two nodes share an id, put keeps the last one, while getNode returns the first.
			nodesHash.put(new Long(node.id), node);
		}
	
		/* create a Hash Set of ids of chosen events. This set will hold
		 * the ids of the chosen events and all their predecessors.
		 */ 
		for(nodesItr = chosenNodes.iterator();nodesItr.hasNext() ; ){
			node = (Node)nodesItr.next();
			chosenNodesHash.add(new Long(node.id));
		}

		/* add predecessors of chosen nodes up to the base events */
		while(!front.isEmpty()){
			node = (Node)front.removeFirst();
			
			// Only edges listed in inComingEdges are walked, so initiator and terminator edges are
			// followed only after showInitiator or showTerminator has added them.
			for(predItr = node.inComingEdges.iterator(); predItr.hasNext();){
				edge = (Edge)predItr.next();
				edge.toDraw = true;
				predID = (new Long(edge.sourceID));
				pred = (Node)nodesHash.get(predID);
				// Chosen ids are in the set from the start, so a chosen node is never queued
				// again, and a predecessor shared by several nodes is queued only once.
				if(!chosenNodesHash.contains(predID)){
					front.add(pred);
					chosenNodesHash.add(predID);
				}
			}
			// Every node taken off the front is drawn, including the chosen ones.
			node.toDraw = true;
		}
	}

	/** 
	 * Export the graph to mapuccino (WebCutter) repository format. 
     * The method IS NOT THREAD SAFE ... Only one thread should have access
     * to the Graph when this method runs.
	 */
	public void toMapuccinoFormat(){
		Node node;
		Iterator nodesItr;
		Iterator edgesItr;
        Iterator iter;
		Edge edge;
		boolean firstEdge = true;

        // This runs on every export, so each call appends one more self-loop per drawn node. The
        // loops make every drawn node appear in the edges parameter even when none of its edges is
        // drawn.
        addSelfLoops();
		try {		
			out1 = new PrintWriter(new BufferedWriter(new FileWriter(mapuccinoFile)));
		} catch(FileNotFoundException e) {
		  	System.err.println("Can't write to out file: " + mapuccinoFile);
		  	return;
		} catch(IOException e) {
			System.err.println(e);
		}

		prefixOutFile();
			
		// Adding the edges
		out1.print("<param name=edges value=\"");
		for(edgesItr = edges.iterator();edgesItr.hasNext() ; ){
			edge = (Edge)edgesItr.next();
			if(edge.toDraw){	
				// Comma-separated "source--dest" pairs; for example, edges 3->5 and 5->5 give
				// "3--5,5--5".
				if(!firstEdge)
					out1.print(",");
				else
					firstEdge = false;
				
				out1.print(edge.sourceID+"--"+edge.destID);
			}
		}
		out1.print("\">\n");
		out1.print("<param name=center value=\"0\">\n\n");

		// Adding node details
		for(nodesItr = nodes.iterator();nodesItr.hasNext() ; ){
			node = (Node)nodesItr.next();
			if(node.toDraw){	
    			out1.print("<param name=" + node.id + " value=\"URL=");
                // The URL is all data values joined with no separator, in HashMap iteration order.
                for (iter = node.data.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    out1.print(entry.getValue() + "");
                }
			    out1.print("{WCdelim}title=" + node.desc +
                        "{WCdelim}status=1{WCdelim}score=" + getColor(node.type) + "\">\n");
			}
		}

		// Adding the edges details
		out1.print("\n");
		for(edgesItr = edges.iterator();edgesItr.hasNext() ; ){
			edge = (Edge)edgesItr.next();
			if(edge.toDraw){	
				// A type 7 edge has no type string, so its href value comes out as the text
				// "null".
				out1.print("<param name=\"" + edge.sourceID + "-" + edge.destID +
					"-href\" value=\"" + getTypeStr(edge.type) + "\">\n");
			}
		}

		suffixOutFile();
		out1.close();
	}

	/**
	 * Draws the event graph according to the user parameters.
	 * Marks selected nodes according to the user.
	 * Selects the predecessors of selected nodes.
	 */
	public void  drawGraph(String cutFileName) { 
		LinkedList chosenNodes;
        
        // The export file name is the only argument passed to the viewer.
        String[] map_file = new String[1];
        map_file[0] = mapuccinoFile;
		chosenNodes = getChosenNodes(cutFileName);
		// An empty selection returns before any file is written or the viewer is started.
		if(chosenNodes.isEmpty()){
			System.out.println("Warning: Have no instances to draw!");
            return;
		} else{
   			chosenNodesPredecessors(chosenNodes);
    		toMapuccinoFormat();
        	MapuccinoApplication.main(map_file);         
        }
    }

	/**
	 * Returns a list of the selected nodes in the graph
	 */
	private LinkedList getChosenNodes(String cutFileName){
		LinkedList chosenNodes = new LinkedList();
		StreamTokenizer in;
		FileReader reader = null;
		String nodeName;
		Iterator nodesItr;
		Node node;
		boolean showInitiator, showTerminator;
        Integer num;
		
        // With no cut file, the selection is every node created with alert set.
        if (cutFileName == null) {
            for(nodesItr = nodes.iterator();nodesItr.hasNext() ; ){
                node = (Node)nodesItr.next();
                if(node.alert){
                    chosenNodes.add(node);
                    node.toDraw = true;
                }
            }
            return chosenNodes;
        }
        try {
		    reader = new FileReader(cutFileName);
		    in = new StreamTokenizer(reader);
		    // Lets event names contain underscores, dots and dashes.
		    in.wordChars('_', '_');
		    in.wordChars('.', '.');
		    in.wordChars('-', '-');
		    in.eolIsSignificant(true);

		    // Testing ttype first keeps nextToken from being called again after the inner loop has
		    // already reached end of file.
		    while ((in.ttype != StreamTokenizer.TT_EOF) &&
				(in.nextToken() != StreamTokenizer.TT_EOF)) {
			    if(in.ttype == StreamTokenizer.TT_EOL) 
				    break; // stop at a blank line
			
			nodeName = in.sval;
			num = null;
			showInitiator = false;
			showTerminator = false;
			
			// Each line has an event name, then an optional number and the keywords initiator or
			// terminator in any order. This loop consumes the rest of the line, including its end
			// of line.
			while ((in.ttype != StreamTokenizer.TT_EOL) &&
						(in.nextToken() != StreamTokenizer.TT_EOL) &&
						(in.ttype != StreamTokenizer.TT_EOF)) {
				if(in.ttype == StreamTokenizer.TT_NUMBER)
					 num = new Integer((int)in.nval);
				else if(("initiator".equals(in.sval)) || ("Initiator".equals(in.sval)))
					showInitiator = true;
				else if(("terminator".equals(in.sval)) || ("Terminator".equals(in.sval)))
					showTerminator = true;
			}
			
			// With no number on the line, up to 10 instances of the event are drawn.
			if(num == null)
				num = new Integer(10);

			Iterator itr = nodes.iterator();
			int drawn = 0;
						
			// Takes the first num nodes with a matching desc, in insertion order. A num of 0
			// selects nothing and gives no warning.
			while(itr.hasNext() && (drawn < num.intValue())) {
				node = (Node) itr.next();
				if(node.desc.equals(nodeName)){
					chosenNodes.add(node);
					node.toDraw = true;
					if(showInitiator)
						node.showInitiator();
					if(showTerminator)
						node.showTerminator();
					drawn++;
				}
			}
			if((drawn == 0) && (num.intValue() > 0))
				System.err.println("Warning: cut event "+nodeName+" never happend");
		}	
        } catch(FileNotFoundException e) {
			// On a read error, the nodes matched before the error are still returned.
			System.out.println("Error: Cut file not found: "+cutFileName);
		} catch(IOException e) {
			System.out.println("IO Exception "+e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return chosenNodes;  	   	
	}

	/**
	 * Returns a string of the requested event type
	 */
	private String getTypeStr(int type){
		// Type 7 is the plain edge type used by addEdge(long, long); it has no type string.
		if(type == 7)
			return null;
		
		if(type == INITIATOR)
			return new String("Initiator");
		
		if(type == TERMINATOR)
			return new String("Terminator");
		
		return Event.getTypeStr(type);
	}

	/** 
	 * Returns the color of the node depending on the event type
	 */
	private int getColor(int type){
		
		// Situation types are checked first, so they always get SITUATION_COLOR even if their
		// number matches one of the cases below.
		if(Event.isSituation(type))
			return SITUATION_COLOR;
		
		if(type == 0)
			return BASIC_COLOR;
		
		if(type == 2)
			return GENERALIZED_COLOR;
		
		if(type == 1)
			return CROSS_SECTION_COLOR;
		
		if(type == 3)
			return DEPENDENT_COLOR;
		
		if(type == 4)
			return INFLUENCED_COLOR;
		
		if(type == 5)
			return SECONDARY_INFLUENCED_COLOR;

		return UNKNOWN_COLOR;
	}
	
	/**
	 * Adds the prefix (tags, links etc.) to the out file 
	 */ 
	private void prefixOutFile(){
		// host:port of the map server whose CGIs the viewer calls (-Dmapuccino.server)
		String server = System.getProperty("mapuccino.server", "127.0.0.1:2018");
		out1.println("<html>");
		out1.println("<title>Livemap</title>");
		out1.println("<BODY BGCOLOR=#FFFFFF>");
		out1.println("Please wait, loading java applet...");
		out1.println("<applet archive='webcutter.jar'");
		out1.println("       codebase='http://" + server + "/mapuccino/java'");
		out1.println("       code='com.ibm.mapuccino.SkinnySubWeb.class'");
		out1.println("       width=1 height=1>");
		out1.println("<center>");
		out1.println("<bold> ATTENTION: </bold>");
		out1.println("Make sure that Java is enabled in your browser. <br>");
		out1.println("The Map can only be viewed with a Java enabled browser");
		out1.println("</center>");

		out1.println("<param name=\"localApplet\" value=\"1\">");
		out1.println("<param name=\"localFile\" value=\"0\">");
		out1.println("<param name=Version value=\"1.1\">");
		out1.println("<param name=Site-Mgmt value=\"YES\">");
		out1.println("<param name=robotExclusion value=\"0\">");
		out1.println("<param name=restrictToRoot value=\"1\">");
		out1.println("<param name=timeLimit value=\"120\">");
		out1.println("<param name=searchString value=\"\">");
		out1.println("<param name=cgi-bin-URL value=\"http://" + server + "/cgi-bin/mapuccino/external/\">");
		out1.println("<param name=Server value=\"" + server + "/cgi-bin/mapuccino/external/\">");
	}

	/**
	 * Adds the suffix (tags, links etc.) to the out file 
	 */ 
	private void suffixOutFile(){	
		out1.println("</applet>");
		out1.println("</center>");
		out1.println("</body>");
		out1.println("</html>");
	}

	/**
	 * Print testing graph for the graph
	 */
	public void printTestingGraph(){
			String situationStr;
			Iterator nodesItr;
			Node node;
			Node initiatorNode = null;
			Node terminatorNode = null;
			long initiatorID = 0, terminatorID = 0;
			ArrayList situationsList, eventsList;
			Map.Entry element;
			HashMap situations = new HashMap();
			Edge edge;
			Iterator edgesItr;

			try {		
				outf = new PrintWriter(new BufferedWriter(new FileWriter(testingFile)));
			} catch(FileNotFoundException e) {
			  	System.err.println("Can't write to testing out file: " + testingFile);
			  	return;
			} catch(IOException e) {
				System.err.println(e);
			}		

			nodesItr = nodes.listIterator();
			while (nodesItr.hasNext()) {
				node = (Node) nodesItr.next();

				//detected event is a situation
				if (getColor(node.type) == SITUATION_COLOR){
					// Reset for each situation so the IDs of the previous one do not leak into the
					// event filter.
					initiatorNode = null;
					terminatorNode = null;
					initiatorID = 0;
					terminatorID = 0;

					// print node and retrieve initiator and terminator IDs	
					situationStr = printNode(node, "Situation: ");
					if (node.initiatorEdge != null) {
						initiatorNode = getNode(node.initiatorEdge.sourceID);
						initiatorID = initiatorNode.id;
					}
					if (node.terminatorEdge != null) {
						terminatorNode = getNode(node.terminatorEdge.sourceID);
						terminatorID = terminatorNode.id;
					}

					situationStr = situationStr.concat(printNode(initiatorNode, "Initiator: "));
					situationStr = situationStr.concat(printNode(terminatorNode, "Terminator: "));

					//make an array of strings for the other events
					eventsList = new ArrayList();
					for(edgesItr = edges.iterator();edgesItr.hasNext() ; ){
						edge = (Edge)edgesItr.next();
						//different node and not terminator and initiator
						if ((edge.destID == node.id) && (edge.sourceID != node.id) &&
							(edge.sourceID != initiatorID) &&
							(edge.sourceID != terminatorID)) {
								Node eventNode = getNode(edge.sourceID);
								eventsList.add(printNode(eventNode, "Event: "));
						}
					}
					// Sorting makes each situation string independent of the order in which edges
					// were added.
					lexSortStrArray(eventsList);

					//print the events to the string
					for(edgesItr = eventsList.iterator();edgesItr.hasNext() ; ){
						String event = (String)edgesItr.next();
						situationStr = situationStr.concat(event);
					}
					
					//put the situationstr in "situations" map
					if(situations.containsKey(node.desc)){
						situationsList = (ArrayList)situations.get(node.desc);
						situationsList.add(situationStr);
					}
					else{
						situationsList = new ArrayList();
						situationsList.add(situationStr);
						situations.put(node.desc, situationsList);
					}
				}
			}

			// Groups come out in HashMap order; only the strings inside one group are sorted.
			Iterator sitItr = situations.entrySet().iterator();
			while (sitItr.hasNext()) {
				element = (Map.Entry) sitItr.next();
				situationsList = (ArrayList)element.getValue();
				lexSortStrArray(situationsList);

				for(Iterator strItr = situationsList.iterator();strItr.hasNext() ; ){
					situationStr = (String)strItr.next();
					//write situationstr to the outfile
					outf.println(situationStr);
				}
			}	
			outf.close();
		}
	
	/**
	 * Returns a specified Node in the graph.
	 */ 
	private Node getNode (long nodeID) throws NoSuchElementException {
		Node node;
		ListIterator itr;

		itr = nodes.listIterator();
		while (itr.hasNext()) {
			node = (Node) itr.next();
			if (node.id == nodeID)
				return node;
		}	
		// Thrown when an edge source id has no node. The search is linear and returns the first
		// match.
		throw new NoSuchElementException();
	}

	/**
	 * Returns a string for the testing format of a node
	 */ 
	private String printNode(Node node, String nodeTypeDesc){
		Iterator iter;
		String outText = new String();
		
		outText += nodeTypeDesc;
		if (node != null) {
			outText += node.desc;
			for (iter = node.data.entrySet().iterator(); iter.hasNext(); ) {
				Object val = ((Map.Entry)iter.next()).getValue();
				// Only String, Integer and Double values are printed, in HashMap iteration order.
				// For example, desc "A" with values "x" and 3 can give "Event: A x 3 endNode ".
				if (val instanceof String || val instanceof Integer || val instanceof Double) {
					if (val instanceof String) {
						outText += " " + val;
					} else if (val instanceof Integer) {
						outText += " " + val;
					} else if (val instanceof Double) {
						outText += " " + val;
					}
				} else {
					continue;
				}
			}
		} else 
			outText += "NULL";
		// The trailing marker keeps consecutive node strings separated when they are concatenated.
		outText += " endNode ";
		return outText;
	}

	/**
	 * Implements lexigraphical-sort on a list of strings
	 */ 
	private void lexSortStrArray(ArrayList eventsList){
		// Sorts in place by swapping pairs, O(n^2), in String.compareTo order. Lists of zero or
		// one element are left unchanged.
		for(int i = 0; i < (eventsList.size()-1); i++)
			for(int j = (i+1); j < eventsList.size(); j++){
				String tmpStr;
				String str_i = (String)eventsList.get(i);
				String str_j = (String)eventsList.get(j);
				if(str_i.compareTo(str_j) > 0){
					tmpStr = str_i;
					eventsList.set(i, str_j);
					eventsList.set(j, tmpStr);
				}
			}
	}
}
