/*
 * Converts dp to pixels, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.zenvovex.util;

import android.content.Context;

public class MetricsUtils {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
