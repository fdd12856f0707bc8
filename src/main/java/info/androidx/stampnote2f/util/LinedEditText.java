/*
 * Editable text field that draws a grey rule beneath each line of text before its normal drawing,
 * so the text appears to sit on lined paper.
 */
package info.androidx.stampnote2f.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Rect mRect;
    private Paint mPaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Rect and Paint are created once here and reused on every draw.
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

        // Nothing is ruled while the field is empty; otherwise each line gets a stroke one pixel
        // below its baseline, spanning that line's bounds.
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
