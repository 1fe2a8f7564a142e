package com.ibm.mapuccino;

import java.awt.Point;

/**
	Implementation of a directed segment
*/

class DirectedLine {

	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

	Point pointFrom;
	Point pointTo;
	
	DirectedLine(int xFrom, int yFrom, int xTo, int yTo) {
		pointFrom = new Point(xFrom, yFrom);
		pointTo = new Point(xTo, yTo);
	}
	
	DirectedLine(Point pointFrom, Point pointTo) {
		this.pointFrom = pointFrom;
		this.pointTo = pointTo;
	}
		
	/*
		returns another point on the same line where delta is
		a directed distance between given point and the point
		we're calculating. If it's on the same side of the
		other point, then delta is positive, otherwise - negative
	*/
	public Point getPoint(Point pointGiven, int delta) {
		// Measures the direction from the other endpoint. The check is by identity, so an equal
		// but distinct Point counts as not pointFrom. Multiplying before dividing keeps integer
		// precision. For from (0,0), given (3,4) and delta 5, the result is (6,8).
		int x, y;
		if (pointGiven != pointFrom) {
			x = pointGiven.x + (pointGiven.x - pointFrom.x) * delta
				/ distance(pointGiven, pointFrom);
			y = pointGiven.y + (pointGiven.y - pointFrom.y) * delta
				/ distance(pointGiven, pointFrom);
		} else {
			x = pointGiven.x + (pointGiven.x - pointTo.x) * delta
				/ distance(pointGiven, pointTo);
			y = pointGiven.y + (pointGiven.y - pointTo.y) * delta
				/ distance(pointGiven, pointTo);
		}
		return new Point(x, y);
	}
	
	/*	get the line length
	*/
	public int length() {
		return distance(pointFrom, pointTo);
	}
	
	/*	get a middle point
	*/
	public Point middlePoint() {
		return new Point((pointFrom.x + pointTo.x) / 2,	(pointFrom.y + pointTo.y) / 2);
	}
	/*
		returns a Euclidean distance between two points
	*/
	public int distance(Point p1, Point p2) {
		int dx = p1.x - p2.x;
		int dy = p1.y - p2.y;
		// The +1 keeps the distance at 1 or more, so getPoint never divides by zero. For (3,4),
		// sqrt(26) truncates to 5.
		double dist = Math.sqrt(dx * dx + dy * dy + 1);
		return (int) dist;
	}
}
