/*
 * Draws the 27 labels in equal slots from top to bottom and turns each touch y into a slot index.
 * mChoose holds the slot under the finger, so the hint and the listener update only when the
 * finger crosses into a different slot. Releasing or cancelling clears the tint, hides the hint
 * and resets mChoose. The next press then reports its letter even if it lands on the same slot.
 */
package com.syvaria.brick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排字母索引条（# A-Z）：按住时把手指下的字母显示在提示 TextView 中并回调 onTouch，松手后隐藏提示。
 */
public class AlphabetInviteScrollBar extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down. It differs from every slot, so the first press always reports.
     */
    private int mChoose = -1;
    private TextView mTextView;
    private OnTouchBarListener mOnTouchBarListener;

    public interface OnTouchBarListener {
        void onTouch(String letter);
    }

    public AlphabetInviteScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF484848);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchBarListener(OnTouchBarListener listener) {
        mOnTouchBarListener = listener;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is shifted by half of ascent plus descent (ascent is negative) so that
            // the glyph's middle sits at the slot's middle. For example, a height of 540 gives
            // slots of 20 px, and slot 1 is centred at y 30.
            float y = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // A light tint shows while the bar is pressed.
            setBackgroundColor(0x22000000);
            // For example, a height of 540 and y 100 give 100/540*27 = 5, which is "E".
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Clamping keeps a drag above or below the view on "#" or "Z". Without it, y past the
            // bottom would index beyond the array.
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (index != mChoose) {
                mChoose = index;
                if (mTextView != null) {
                    mTextView.setText(LETTERS[index]);
                    mTextView.setVisibility(View.VISIBLE);
                }
                if (mOnTouchBarListener != null) {
                    mOnTouchBarListener.onTouch(LETTERS[index]);
                }
            }
            // Returning true consumes DOWN, so this view receives the MOVE and UP that follow.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(0x00000000);
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
