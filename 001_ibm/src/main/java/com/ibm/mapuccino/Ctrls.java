package com.ibm.mapuccino;

import java.awt.Panel;

/**
	base panel of the map controls (Ctrls2D)
*/
public class Ctrls extends Panel {

	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

}
