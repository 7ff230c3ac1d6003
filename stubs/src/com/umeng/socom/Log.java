// Stand-in for the Umeng share SDK's log switch (an outside service that can't be had here).
package com.umeng.socom;

public final class Log {
	public static boolean LOG;
}
