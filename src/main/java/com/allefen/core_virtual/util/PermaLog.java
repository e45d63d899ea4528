/*
 * Gives the path of log.txt in the app's private files directory; logging calls do nothing.
 */
package com.allefen.core_virtual.util;

import android.content.Context;

import java.io.File;

public class PermaLog {

	private static File getFile(Context context) {
		return new File(context.getFilesDir(), "log.txt");
	}

	public static void d(Context context, String log) {
    }

}
