/*
 * Converts dp to px and back with the factor densityDpi / 160; at 480 dpi, 10dp gives 30px.
 */
package cleaner.phonebooster.batterysaver.util;

import android.content.Context;

public class VUtils {

    public static float convertDpToPx(Context ctx, float dp) {
        return dp * (ctx.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float convertPxToDp(Context ctx, float px) {
        return px / (ctx.getResources().getDisplayMetrics().densityDpi / 160f);
    }

}
