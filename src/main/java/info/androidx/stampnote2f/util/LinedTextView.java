/*
 * Read-only text view that rules a grey line under each line of its text before the normal text
 * drawing.
 */
package info.androidx.stampnote2f.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinedTextView extends TextView {
    private Rect mRect;
    private Paint mPaint;

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Rect and Paint are allocated once and reused by every onDraw call.
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count;
        count = this.getLineCount();
        Rect r = mRect;
        Paint p = mPaint;

        // Empty text draws no rules; otherwise one line per text line is drawn one pixel below its
        // baseline, from the bound's left to right edge.
        if (!this.getText().toString().equals("")) {
            for (int i = 0; i < count; i++) {
                int baseline = getLineBounds(i, r);
                canvas.drawLine(r.left, baseline + 1, r.right,
                        baseline + 1, p);
            }
        }
        super.onDraw(canvas);
    }
}
