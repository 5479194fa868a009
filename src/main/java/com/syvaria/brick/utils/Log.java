/*
 * Wraps android.util.Log behind the hard-wired isDebug constant, so the e, v, d, i and w calls
 * print only while that constant is true; forceLogError prints regardless. Overloads without a tag
 * build one from the call stack through tag().
 */
package com.syvaria.brick.utils;

public class Log {
	public static String tag() {
		// Walks the stack of a new exception and takes the first frame outside this class, which
		// is the caller; a call from com.a.MainActivity.onCreate yields
		// brick_MainActivity_onCreate().
		StackTraceElement[] elements = new Exception().getStackTrace();
		String className = null;
		for (int i = 0; i < elements.length; i++) {
			if (!elements[i].getClassName().equals(Log.class.getName())) {
				className = elements[i].getClassName();
				String[] s = className.split("\\.");
				className = s[s.length - 1];
				className = className + "_" + elements[i].getMethodName()
						+ "()";
				break;
			}
		}
		// If every frame belonged to this class, className stays null and the tag ends in _null.
		return TAG + "_" + className;
	}

	private static final String TAG = "brick";

	private static final boolean isDebug = true;

	public static void forceLogError(String tag, Object msg) {
		// Concatenating with the empty string turns a null msg into the text null instead of
		// passing null to the platform logger.
		android.util.Log.e(tag, "" + msg);
	}

	public static void e(Object msg) {
		if (isDebug) {
			android.util.Log.e(tag(), "" + msg);
		}
	}

	public static void e(String tag, Object msg) {
		if (isDebug) {
			android.util.Log.e(tag, "" + msg);
		}
	}

	public static void e(String tag, Object msg, boolean isShow) {
		if (isDebug && isShow) {
			android.util.Log.e(tag, "" + msg);
		}
	}

	public static void v(Object msg) {
		if (isDebug) {
			android.util.Log.v(tag(), "" + msg);
		}
	}

	public static void v(String tag, Object msg) {
		if (isDebug) {
			android.util.Log.v(tag, "" + msg);
		}
	}

	public static void d(Object msg) {
		if (isDebug) {
			android.util.Log.d(tag(), "" + msg);
		}
	}

	public static void d(String tag, Object msg) {
		if (isDebug) {
			android.util.Log.d(tag, "" + msg);
		}
	}

	public static void i(Object msg) {
		if (isDebug) {
			android.util.Log.i(tag(), "" + msg);
		}
	}

	public static void i(String tag, Object msg) {
		if (isDebug) {
			android.util.Log.i(tag, "" + msg);
		}
	}

	public static void w(Object msg) {
		if (isDebug) {
			android.util.Log.w(tag(), "" + msg);
		}
	}

	public static void w(String tag, Object msg) {
		if (isDebug) {
			android.util.Log.w(tag, "" + msg);
		}
	}

}
