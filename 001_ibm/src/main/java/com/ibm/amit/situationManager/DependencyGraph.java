package com.ibm.amit.situationManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Adjacency lists: each vertex key maps to a LinkedList of its successors. VertexNode does not
 * override equals or hashCode, so two nodes with equal values are distinct vertices.
 */
public class DependencyGraph implements Serializable {
  protected HashMap vertices;
	
	DependencyGraph() {
		vertices = new HashMap();
	}
	
	/**
	 * visited and pred live on the node itself, so any graph holding the same node sees the same
	 * state. reset clears visited only.
	 */
	public static class VertexNode implements Serializable{
		Object value;
		boolean visited;
		VertexNode pred;
		
		public VertexNode(Object value)
		{
			this.visited = false;
			this.value = value;
			this.pred = null;
		}
		
		public String toString() {
			return value.toString();
		}
	}
    
	/**
	 * Add a vertex to this graph, if it does not already exist.
	 * @param vertex Vertex to add to this graph
	 */
	public void addVertex(VertexNode vertex){
		if (vertices.containsKey(vertex)) return;
		vertices.put(vertex,new LinkedList());
	}
	
	/**
	 * Add an edge from one vertex to another vertex in this graph.  Nothing
	 * is done if the beginning vertex does not exist; a missing ending
	 * vertex is added.
	 * @param v1 Beginning vertex
	 * @param v2 Ending vertex
	 */
	public void addEdge(VertexNode v1, VertexNode v2){
		if (!vertices.containsKey(v1)) return;
		// The edge is not checked for duplicates. Adding v1 to v2 twice stores two entries, and
		// removeEdge then removes only one of them.
		if (!vertices.containsKey(v2)) vertices.put(v2,new LinkedList());
		((LinkedList)vertices.get(v1)).addLast(v2);
	}

	/**
	 * Attempt to remove a vertex and its edges.
	 * @param vertex Vertex for removal
	 * @return the object removed or null if object did not exist
	 */
	public VertexNode removeVertex(VertexNode vertex){
		
		if(vertices.containsKey(vertex))
		{
			vertices.remove(vertex);
			// Scans every adjacency list, so cost grows with the total number of edges.
			Iterator itr = vertices.values().iterator();  //Removing all edges to this vertex
			while(itr.hasNext())
			{
				LinkedList ls = ((LinkedList)itr.next());
				ls.remove(vertex);
			}
			return vertex;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Attempt to remove an edge.
	 * @param v1 Beginning vertex
	 * @param v2 Ending vertex
	 */
	public void removeEdge(VertexNode v1, VertexNode v2){
		
		if(vertices.containsKey(v1))
			{
				((LinkedList)vertices.get(v1)).remove(v2);
			}
		
		
	}
	
	public boolean containsVertex(VertexNode vertex){
		return vertices.containsKey(vertex);		
	}
	
	public boolean containsEdge(VertexNode v1, VertexNode v2){
		if(vertices.containsKey(v1))
			{
				return ((LinkedList)vertices.get(v1)).contains(v2);
			}
		else
			return false;
	}

	/**
	* Visit this vertex and return if visited, set to visited.
	*/
	public boolean visit(VertexNode vertex) {
		// Returns the state before marking: the first call gives false, and later calls give true
		// until reset.
		boolean returnVal = vertex.visited;
		vertex.visited = true;
		return returnVal;
	}

	/**
	* Return if visited already.
	*/
	public boolean isVisited(VertexNode vertex){
		return vertex.visited;
	}
		
	/**
	* Reset all vertex's to unvisited.
	*/
	public void reset() {
		Iterator itr = vertices.keySet().iterator();	
		while(itr.hasNext()) 
		{
			VertexNode currNode = (VertexNode) itr.next();
			currNode.visited = false;
		}
	}
	
	public int size() {
		return vertices.size();
	}
	
	public Iterator getVerticesItr() {
		return vertices.keySet().iterator();
	}
	
  /**
   * Returns null, not an empty iterator, for a vertex that is not in the graph.
   */
  public Iterator neighbors(Object vertex){
		
  	if(vertices.containsKey(vertex))
  	{
  		 return ((LinkedList) vertices.get(vertex)).iterator();
  	}
  	else {
  		return null;
  	}
  }
	
	public void clear() {
		vertices.clear();
	}

	public boolean isEmpty() {
		return vertices.isEmpty();
	}
	
	/**
	 * Returns the first vertex, in HashMap order, that appears in no edge list; a self loop counts
	 * as incoming. Returns null if the graph is empty or every vertex has an incoming edge.
	 */
	public VertexNode findSourceVertex()
	{
		VertexNode currVertex;
		Iterator vertexItr = vertices.keySet().iterator();
		while (vertexItr.hasNext())  //Iterating Vertices
		{
			currVertex = (VertexNode)vertexItr.next();  //Getting current vertex
			
			boolean contains=false;
			Iterator edgesItr = vertices.values().iterator(); //Searching through all edges list
			while(edgesItr.hasNext())
			{
				LinkedList ll = (LinkedList) edgesItr.next();
				if(ll.contains(currVertex))
				{
					contains = true;
				    break;
				}
			}
			if (contains==false)
			{
				return currVertex;
			}
				
		}
		return null;
	}
	
	/**
	 * Uses HashMap order and returns null when the graph is empty or all vertices are visited.
	 */
	public VertexNode findUnvistedVertex()
	{
		Iterator vertexItr = vertices.keySet().iterator();
		VertexNode currVertex;
		while (vertexItr.hasNext())
		{
			currVertex = (VertexNode) vertexItr.next();
			if(!currVertex.visited)
				return currVertex;
		}
		return null;
		
	}
	
	public String toString()
	{
		String graphStr = "";
		Iterator itr = vertices.keySet().iterator();	
		while(itr.hasNext()) 
		{
			VertexNode currNode = (VertexNode) itr.next();
			graphStr += currNode.toString();
			graphStr += "---->";
			// Never null here, since currNode comes from the key set.
			Iterator neighboursItr = neighbors(currNode);
			// Loop on all neighbours of currNode
			// and add them to the output string
			while(neighboursItr.hasNext())
			{
				graphStr += ((DependencyGraph.VertexNode)neighboursItr.next()).toString();
				graphStr += ' ';
			}
			graphStr += '\n';
		}
		return graphStr;
	}
}
