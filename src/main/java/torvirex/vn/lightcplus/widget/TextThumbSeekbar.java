/*
 * A SeekBar that draws a caller-set string centred over its thumb, at a scaled text size, after
 * the bar and thumb are drawn.
 */
package torvirex.vn.lightcplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar that shows a short text, such as its value, just above its thumb.
 */
public class TextThumbSeekbar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String thumbText = "";

    public TextThumbSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is turned into pixels with the display's density and font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setThumbText(String text) {
        thumbText = text;
        // Redraws so the new text appears without waiting for a progress change.
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is drawn shifted by the left padding less the thumb offset, and by the top padding.
        Rect thumb = getThumb().getBounds();
        // The text is centred on the thumb's x and its baseline sits on the thumb's top edge, so
        // the glyphs rise above the thumb.
        canvas.drawText(thumbText, getPaddingLeft() - getThumbOffset() + thumb.centerX(), getPaddingTop() + thumb.top, textPaint);
    }
}
