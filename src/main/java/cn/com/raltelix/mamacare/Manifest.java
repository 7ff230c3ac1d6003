/*
 * Declares a single custom permission name as a constant.
 */
package cn.com.raltelix.mamacare;

public final class Manifest {

	public static final class permission {
	    public static final String MESSAGE="org.agoo.android.permission.MESSAGE";
	}
}
