/*
 * Draws a vertical column of strings with the selected one centred, larger and darker, and lets
 * the user drag it to change the selection. Each move adds to an offset, mMoveLen, that shifts
 * every drawn row. When the offset passes half a row, the selected index steps by one and the
 * offset is reduced by a row. On release the offset drops to zero and the listener gets the
 * selected string.
 */
package com.syvaria.brick.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖排显示一组文字，选中项在中间；上下拖动改变选中项，松手后回调 onSelect。
 */
public class PickerView extends View {
    /**
     * Sets the measured height (five rows) and the drawing range: onDraw draws i from -3 to 3, one
     * row beyond each edge, so rows a drag pulls partly into view are drawn too.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> mDataList = new ArrayList<String>();
    /**
     * Index of the centred row; the touch loops keep it inside the list, and it is 0 for an empty
     * list.
     */
    private int mSelected;
    /**
     * Pixel shift of the whole column during a drag, positive downward, kept within plus or minus
     * half a row by onTouchEvent.
     */
    private float mMoveLen;
    private float mLastY;
    private float mItemHeight;
    private float mTextSize;
    private float mSelectedTextSize;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes use scaledDensity, so they follow the user's font scale, while the row height
        // uses density and does not.
        float density = getResources().getDisplayMetrics().scaledDensity;
        mTextSize = 14 * density;
        mSelectedTextSize = 18 * density;
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // A five-item list starts on index 2; with an empty list onDraw draws nothing and the
        // release skips the callback.
        mSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, but resolveSize lets an exact or smaller at-most
        // constraint from the parent win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            mPaint.setTextSize(i == 0 ? mSelectedTextSize : mTextSize);
            mPaint.setColor(i == 0 ? 0xFF484848 : 0xFF9C9C9C);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // drawText takes a baseline, so subtracting half of ascent plus descent centres the
            // glyphs on the row; ascent -26 and descent 7 put the baseline 9.5 px below the
            // centre.
            float y = centerY + i * mItemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            mMoveLen += event.getY() - mLastY;
            mLastY = event.getY();
            // With 80 px rows, an offset of 50 moves the selection up one and leaves -30, so the
            // new item is drawn where the finger left it; the loop handles fast moves and stops at
            // the first item.
            while (mMoveLen > mItemHeight / 2 && mSelected > 0) {
                mSelected--;
                mMoveLen -= mItemHeight;
            }
            while (mMoveLen < -mItemHeight / 2 && mSelected < mDataList.size() - 1) {
                mSelected++;
                mMoveLen += mItemHeight;
            }
            // At either end of the list the loops cannot step, so this clamp stops the column from
            // moving more than half a row past its last item.
            mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Snaps back to rest with no animation before reporting the selection.
            mMoveLen = 0;
            invalidate();
            if (mSelectListener != null && !mDataList.isEmpty()) {
                mSelectListener.onSelect(mDataList.get(mSelected));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
