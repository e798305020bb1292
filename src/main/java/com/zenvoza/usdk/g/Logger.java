/*
 * Writes a debug line; String.valueOf prints a null message as null.
 */
package com.zenvoza.usdk.g;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
