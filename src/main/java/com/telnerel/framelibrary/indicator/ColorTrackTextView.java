/*
 * Replaces TextView drawing: super.onDraw is not called, and the text is drawn twice with the
 * view's paint, each time clipped to one side of a split at progress times width. Direction picks
 * which side takes the change colour.
 */
package com.telnerel.framelibrary.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A tab title drawn in two colours: the part up to the progress in the change colour, the rest in
 * the default colour, filling from the left or from the right.
 */
public class ColorTrackTextView extends AppCompatTextView {
    private int mDefaultColor = 0xFF333333;
    private int mChangeColor = 0xFFFF0000;
    private float mCurrentProgress;
    private Direction mDirection = Direction.DIRECTION_LEFT;

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT
    }

    public ColorTrackTextView(Context context) {
        super(context);
    }

    public ColorTrackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        mDefaultColor = color;
        invalidate();
    }

    public void setChangeColor(int color) {
        mChangeColor = color;
        invalidate();
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    public void setCurrentProgress(float progress) {
        mCurrentProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress is a fraction of the width. At 0.25 on a 200-pixel view, middle is 50, so left
        // direction paints 0 to 50 in the change colour and 50 to 200 in the default colour.
        int middle = (int) (mCurrentProgress * getWidth());
        if (mDirection == Direction.DIRECTION_LEFT) {
            drawPart(canvas, mChangeColor, 0, middle);
            drawPart(canvas, mDefaultColor, middle, getWidth());
        } else {
            // Right direction mirrors this: in the same example, the change colour covers 150 to
            // 200.
            drawPart(canvas, mChangeColor, getWidth() - middle, getWidth());
            drawPart(canvas, mDefaultColor, 0, getWidth() - middle);
        }
    }

    private void drawPart(Canvas canvas, int color, int start, int end) {
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setColor(color);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The text is centred by hand. The baseline places the midpoint of ascent and descent at
        // half the height.
        float x = (getWidth() - paint.measureText(text)) / 2;
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        // save and restore keep this clip from carrying over into the next drawPart call.
        canvas.save();
        canvas.clipRect(new Rect(start, 0, end, getHeight()));
        canvas.drawText(text, x, baseline, paint);
        canvas.restore();
    }
}
