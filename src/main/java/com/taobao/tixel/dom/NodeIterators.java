/*
 * Converts density-independent pixels to pixels using the system display density.
 */
package com.taobao.tixel.dom;

import android.content.res.Resources;

public final class NodeIterators {

	public static int dip2px(float dipValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dip
		// at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dipValue * scale + 0.5f);
	}
}
