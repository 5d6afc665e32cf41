/*
 * A custom view that keeps a checked flag, flips it on each click and draws itself from that flag
 * as a pill-shaped track with a white knob at one end. setChecked only stores the flag and
 * redraws, so changes made in code do not reach the listener; only taps do.
 */
package com.evbetor.rzp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evbetor.rzp.R;

/**
 * An on/off switch: a tap turns it over and tells the listener. On is a green track with the knob
 * on the right, off a grey track with the knob on the left.
 */
public class SwitchButton extends View implements View.OnClickListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so the listener sees the new value both in
        // its argument and through isChecked.
        setChecked(!mChecked);
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        // The green is read from resources on every draw, so the track follows the current
        // resource value.
        mPaint.setColor(mChecked ? ContextCompat.getColor(getContext(), R.color.green) : Color.parseColor("#FFCCCCCC"));
        // A corner radius of half the height makes the track's ends fully round.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits h/2 from the chosen edge and its radius is h/2 - 3, leaving a 3
        // px rim; h = 40 gives a 17 px knob centred at 20 or at width - 20.
        canvas.drawCircle(mChecked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
    }
}
