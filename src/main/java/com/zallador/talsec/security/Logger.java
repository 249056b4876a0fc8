package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;

import android.util.Log;

/**
 * Logging class
 */
public class Logger {

	/**
	 * Log at error level
	 * @param tag Log tag
	 * @param msg Log message
	 */
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Log at warn level
	 * @param tag Log tag
	 * @param msg Log message
	 */
	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * Log at info level
	 * @param tag Log tag
	 * @param msg Log message
	 */
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Log at verbose level
	 * @param tag Log tag
	 * @param msg Log message
	 */
	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Log at Debug level
	 * @param tag Log tag
	 * @param msg Log message
	 */
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Logs stacktrace of exception at debug level
	 *
	 * @param e exception to log
	 */
	public static void logException(Exception e) {
		Logger.debug(decryptHex(""), e.getClass().getSimpleName());
		e.printStackTrace();
	}
}
