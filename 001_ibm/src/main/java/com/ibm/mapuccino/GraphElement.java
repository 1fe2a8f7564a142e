package com.ibm.mapuccino;

public class GraphElement
{
	static final String COPYRIGHT =
	"(C) Copyright Example Corp. 1996-1997";

	SubWeb subweb;
	SubWebPanel panel; //set while adding node(visual instance) to panel
	/**
	 * SubWeb coordinates. subweb is always taken from the panel.
	 */
	double x; //SubWeb coordinates
	double y; //SubWeb coordinates

	public GraphElement(SubWebPanel p)
	{
		subweb = p.subweb;
		panel = p;
	}
}
