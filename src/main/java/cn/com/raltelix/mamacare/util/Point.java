/*
 * Fixed coordinates; Interpolation copies each added Plotable into one, keeping its list sorted by
 * x.
 */
package cn.com.raltelix.mamacare.util;

/**
 * A fixed x,y pair.
 */
public class Point implements Plotable {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
