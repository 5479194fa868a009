/*
 * Stacks an inflated header, the content child and an inflated footer vertically, and scrolls the
 * layout itself to reveal header or footer when the user drags past the content's top or bottom.
 * onInterceptTouchEvent takes over the gesture once startPull sees a drag past touch slop in a
 * direction the content cannot scroll. onTouchEvent then scrolls by half the finger travel and
 * toggles between PULL and RELEASE at the header or footer height. Releasing in RELEASE with a
 * listener set enters REFRESHING, keeps the header or footer shown and calls the listener. The
 * caller must later call onHeaderRefreshComplete or onFooterRefreshComplete, and no new pull
 * starts until then.
 */
package com.syvaria.brick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvaria.brick.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的布局，包裹一个列表：列表在顶部时下拉超过头部高度松手刷新，在底部时上拉超过尾部高度松手加载。
 * 头部放在列表上方（负的上边距），尾部放在列表下方，拉动时整体滚动露出它们。列表需 layout_height="match_parent"。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Header and footer states; PULL_DOWN and PULL_UP are values of mPullState, where 0 means this
     * gesture has not started a pull.
     */
    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    private ImageView mHeaderImage;
    private ImageView mFooterImage;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private TextView mHeaderText;
    private TextView mFooterText;
    private TextView mHeaderUpdated;
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mHeaderState = PULL;
    private int mFooterState = PULL;
    private int mPullState;
    /**
     * Raw screen y of the finger at ACTION_DOWN, compared with later moves to measure travel
     * against the touch slop.
     */
    private int mDownY;
    /**
     * Raw y at which the pull was recognised; scrolling is measured from here, so the slop
     * distance does not jump the layout.
     */
    private int mStartY;
    private int mTouchSlop;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);

        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
        mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
        // Read from the layout params, so the header layout needs a fixed pixel height;
        // wrap_content or match_parent would give a negative constant here.
        mHeaderHeight = mHeaderView.getLayoutParams().height;
        ((LayoutParams) mHeaderView.getLayoutParams()).topMargin = -mHeaderHeight;
        // The negative top margin of the header's own height puts it just above the visible area,
        // so scrollTo(0, -mHeaderHeight) shows all of it.
        addView(mHeaderView, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already inserted the header at index 0, so index 1 is the first child
        // declared in the layout.
        mContentView = getChildAt(1);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        // Added last, below the match_parent content, so it sits past the bottom edge until a
        // positive scroll reveals it.
        mFooterHeight = mFooterView.getLayoutParams().height;
        addView(mFooterView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = y;
            // Each gesture starts with no pull direction decided.
            mPullState = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // Returning true once startPull decides takes the gesture from the content, and later
            // moves arrive in onTouchEvent with mPullState set.
            return startPull(y);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = y;
            mPullState = 0;
            // Claiming ACTION_DOWN is what lets this view get the later moves when no child
            // consumed the touch.
            return true;
        case MotionEvent.ACTION_MOVE:
            // When touches reach this view directly, the pull is decided here, move by move, until
            // startPull accepts one.
            if (mPullState == 0 && !startPull(y)) {
                return true;
            }
            // Half the finger travel gives drag resistance; moving 120 px down gives -60, so a 100
            // px header reaches RELEASE only after 200 px.
            int offset = (mStartY - y) / 2;
            if (mPullState == PULL_DOWN) {
                // Clamps at 0 so moving back past the start point does not scroll the other way.
                offset = Math.min(0, offset);
                scrollTo(0, offset);
                setHeaderState(-offset >= mHeaderHeight ? RELEASE : PULL);
            } else {
                offset = Math.max(0, offset);
                scrollTo(0, offset);
                setFooterState(offset >= mFooterHeight ? RELEASE : PULL);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPullState == PULL_DOWN) {
                // Without a listener a release just scrolls back, even past the threshold.
                if (mHeaderState == RELEASE && mOnRefreshListener != null) {
                    headerRefreshingNoData();
                    mOnRefreshListener.onHeaderRefresh(this);
                } else {
                    scrollTo(0, 0);
                }
            } else if (mPullState == PULL_UP) {
                if (mFooterState == RELEASE && mOnRefreshListener != null) {
                    setFooterState(REFRESHING);
                    // Keeps the footer fully in view while loading.
                    scrollTo(0, mFooterHeight);
                    mOnRefreshListener.onFooterRefresh(this);
                } else {
                    scrollTo(0, 0);
                }
            }
            // Clears the direction so the next gesture is tested again.
            mPullState = 0;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 判断这次拖动是否开始下拉（列表在顶部）或上拉（列表在底部），刷新中不再拉动 */
    private boolean startPull(int y) {
        // Positive dy means the finger moved down.
        int dy = y - mDownY;
        // While either end is refreshing, and for moves within the slop, the gesture is left to
        // the content.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is at its top; (1) likewise tests
        // the bottom.
        if (dy > 0 && !mContentView.canScrollVertically(-1)) {
            mPullState = PULL_DOWN;
        } else if (dy < 0 && !mContentView.canScrollVertically(1)) {
            mPullState = PULL_UP;
        } else {
            return false;
        }
        mStartY = y;
        return true;
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        mHeaderImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        // The arrow turns over in RELEASE to show that letting go will refresh.
        mHeaderImage.setRotation(state == RELEASE ? 180 : 0);
        mHeaderText.setText(state == PULL ? "下拉刷新" : state == RELEASE ? "松开后刷新" : "正在刷新...");
    }

    private void setFooterState(int state) {
        mFooterState = state;
        mFooterImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        mFooterProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        mFooterImage.setRotation(state == RELEASE ? 180 : 0);
        mFooterText.setText(state == PULL ? "上拉加载更多" : state == RELEASE ? "松开后加载" : "正在加载...");
    }

    /** 显示头部刷新中，不回调监听（调用者自己去取数据） */
    public void headerRefreshingNoData() {
        setHeaderState(REFRESHING);
        // Shows the whole header; code can call this to show a refresh the user did not pull for.
        scrollTo(0, -mHeaderHeight);
    }

    public void onHeaderRefreshComplete() {
        // Acts only while REFRESHING, so an extra call changes nothing.
        if (mHeaderState == REFRESHING) {
            setHeaderState(PULL);
            // The time stamp changes only when a header refresh completes, formatted in the
            // default locale and time zone.
            mHeaderUpdated.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            scrollTo(0, 0);
        }
    }

    /**
     * Like the header version, it ignores calls made while the footer is not refreshing.
     */
    public void onFooterRefreshComplete() {
        if (mFooterState == REFRESHING) {
            setFooterState(PULL);
            scrollTo(0, 0);
        }
    }
}
