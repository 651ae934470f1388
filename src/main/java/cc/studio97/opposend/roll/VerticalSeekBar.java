package cc.studio97.opposend.roll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import cc.studio97.opposend.R;

/**
 * A SeekBar shown upright, turned by its attribute seekBarRotation: CW90 puts progress 0 at the
 * top, CW270 at the bottom. A drag along its length sets the progress and reports start,
 * progress (from the user) and stop to its listener.
 */
public class VerticalSeekBar extends SeekBar {
    private static final int CW270 = 270;
    private int mRotation = 90;
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        mRotation = a.getInt(R.styleable.VerticalSeekBar_seekBarRotation, mRotation);
        a.recycle();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mRotation == CW270) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                // falls through: the touch point sets the progress too
            case MotionEvent.ACTION_MOVE:
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                int progress = Math.round(getMax() * y / Math.max(1, getHeight()));
                setProgress(mRotation == CW270 ? getMax() - progress : progress);
                // Redraws the thumb at the new place in the turned frame.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (mListener != null) mListener.onProgressChanged(this, getProgress(), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) mListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
