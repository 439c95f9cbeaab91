package cleaner.phonebooster.batterysaver.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class FitinXLines {

    public FitinXLines(TextView tv, int textSize, int linesCount) {
        fitInXLines(tv, textSize, linesCount);
    }

    private int sizeSp;

    private void fitInXLines(TextView tv, int textSize, int linesCount) {
        final Context ctx = tv.getContext();
        // Converts the dimension resource from px back to sp units, using the scaled density. For
        // example, 48px at scaled density 3.0 gives 16sp.
        sizeSp = (int) (ctx.getResources().getDimension(textSize) / ctx.getResources().getDisplayMetrics().scaledDensity);
        // Runs on every global layout pass. Each pass with too many lines shrinks the text by 1sp,
        // and that triggers another layout, so the size steps down until the text fits. The
        // listener is never removed.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(() -> sizeSp = correctTextSize(tv, sizeSp, linesCount));
    }

    /**
     * The decremented size is returned so the field keeps it for the next pass. There is no lower
     * bound, so text that never fits keeps shrinking.
     */
    private int correctTextSize(TextView tv, int sizeSp, int expectedLines) {
        if (tv.getLineCount() > expectedLines) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, --sizeSp);
        }
        return sizeSp;
    }

}
