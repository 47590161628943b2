/*
 * Holds the integer resource id for the app_name string; the class cannot be instantiated.
 */
package com.taobao.taopai.packaged;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 2131820636;

		private string() {
		}
	}
}
