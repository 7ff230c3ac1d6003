package cn.com.raltelix.mamacare.util;

/**
 * interface for defing object's x,y
 * 
 */
public interface Plotable
{
	/**
	 * @return the x axis
	 */
	public double getX();

	/**
	 * @return the y axis
	 */
	public double getY();
}
