/*
 * Offers static logging calls by level, each taking a tag and a message. Callers such as
 * ImageLoader2.loadImage still evaluate their arguments before the call.
 */
package com.pritario.lulu.utils;

// Logging is disabled: every method is a no-op.
public class LogUtils {

	public static void logVerbose(String tag, String content) {
	}

	public static void logVerbose(String tag, String content, Throwable t) {
	}

	public static void logDebug(String tag, String content) {
	}

	public static void logInfo(String tag, String content) {
	}

	public static void logWarn(String tag, String content) {
	}

	public static void logError(String tag, String content) {
	}

}
