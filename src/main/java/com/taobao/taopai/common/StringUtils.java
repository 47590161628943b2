/*
 * Parses strings leniently: empty, null or malformed input yields 0 for floats and the supplied
 * default for ints, because every parse failure is swallowed.
 */
package com.taobao.taopai.common;

import android.text.TextUtils;

public final class StringUtils {

	public static float getFloat(String s) {
		if (TextUtils.isEmpty(s)) return 0;
		try {
			return Float.parseFloat(s);
		} catch (Throwable throwable) {

		}
		return 0;
	}

	public static int getInt(String s, int i) {
		if (TextUtils.isEmpty(s)) return i;
		try {
			return Integer.parseInt(s);
		} catch (Throwable throwable) {

		}
		return i;
	}


}
