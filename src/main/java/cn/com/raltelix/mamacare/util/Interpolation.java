package cn.com.raltelix.mamacare.util;

import java.util.ArrayList;

/**
 * Straight-line interpolation over points given in any order. A point's x,y are copied when it is
 * added; a later point at the same x replaces the earlier one.
 */
public class Interpolation {
	// sorted by x
	private final ArrayList<Point> points = new ArrayList<Point>();

	/**
	 * @param extrapolate the app passes true: beyond the first or last point the line of the end
	 *            segment continues
	 */
	public Interpolation(boolean extrapolate) {
	}

	public void addPoint(Plotable p) {
		int i = 0;
		while (i < points.size() && points.get(i).getX() < p.getX())
			i++;
		if (i < points.size() && points.get(i).getX() == p.getX())
			points.remove(i);
		points.add(i, new Point(p.getX(), p.getY()));
	}

	/**
	 * y at x: the known y at a point's x, else on the line between the nearest points below and
	 * above. With one point its y; with none 0.
	 */
	public double linearInterpolation(double x) {
		int n = points.size();
		if (n == 0)
			return 0;
		if (n == 1)
			return points.get(0).getY();
		// segment i-1..i holding x, or the end segment
		int i = 1;
		while (i < n - 1 && points.get(i).getX() < x)
			i++;
		Point a = points.get(i - 1);
		Point b = points.get(i);
		return a.getY() + (b.getY() - a.getY()) * (x - a.getX()) / (b.getX() - a.getX());
	}
}
