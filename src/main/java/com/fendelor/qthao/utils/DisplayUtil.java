/*
 * Converts density-independent pixels to physical pixels with the context's display metrics,
 * dropping any fractional part.
 */
package com.fendelor.qthao.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    public static int dipToPix(Context context, int dip) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                        .getDisplayMetrics());
    }

}
