/*
 * A ListView with a pull-down header that sits hidden above the first row; touch moves stretch it
 * by changing its top padding. Drags walk three states (pull, release, refreshing), and each
 * change updates the header text through refreshState. Lifting the finger in release state opens
 * the full header and fires the listener's onRefresh. The owner must call onRefreshComplete when
 * loading ends. Until then every move goes straight to the list and the header stays open.
 */
package com.belviro.android.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;

public class OnRefreshListview extends ListView {
    private View headerView;
    /**
     * -1 marks that no drag start is recorded. The move handler fills it in when no down event set
     * it.
     */
    private int startY = -1;
    private int mHeaderViewHeight;
    private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
    private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
    private static final int STATE_REFRESHING = 2;// 刷新中
    private int mCurrrentState = STATE_PULL_REFRESH;// 当前刷新模式;
    private TextView textView;

    public OnRefreshListview(Context context) {
        super(context);
        initHeaderView();
    }

    public OnRefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
    }

    public OnRefreshListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderView();
    }

    /**
     * 初始化刷新的头布局
     */
    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.refresh_header, null);
        textView = (TextView) headerView.findViewById(R.id.headview_tv);
        this.addHeaderView(headerView);
        // measure(0, 0) passes unspecified specs, which gives the header's natural height before
        // any layout pass. A top padding of minus that height pushes the header fully out of view.
        headerView.measure(0, 0);
        mHeaderViewHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -mHeaderViewHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY == -1) {
                    startY = (int) ev.getRawY();
                }
                // Breaking here hands the move to normal list scrolling without resizing the
                // header.
                if (mCurrrentState == STATE_REFRESHING) {// 如果正在刷新,中断执行。
                    break;
                }
                int endY = (int) ev.getRawY();
                int dY = endY - startY;// 移动偏移量
                if (dY > 0 && getFirstVisiblePosition() == 0) {// 只有下拉,并且当前是第一个item,才可以放大头布局
                    // The drag moves the header at quarter speed. With a header of 120, dY 600
                    // gives padding 30 (release) and dY 320 gives -40. Padding turns positive only
                    // once dY passes the height by 4.
                    int padding = dY / 4 - mHeaderViewHeight;// 头布局自身高度的负值+偏移量
                    headerView.setPadding(0, padding, 0, 0);// 设置当前内边距
                    // Returning true consumes the move, so the list does not scroll while the
                    // header is stretched. A padding of exactly 0 changes no state.
                    if (padding > 0 && mCurrrentState != STATE_RELEASE_REFRESH) {
                        mCurrrentState = STATE_RELEASE_REFRESH;
                        refreshState();
                        return true;
                    } else if (padding < 0 && mCurrrentState != STATE_PULL_REFRESH) {
                        mCurrrentState = STATE_PULL_REFRESH;
                        refreshState();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                startY = -1;
                // Releasing past the threshold shows the whole header at padding 0 and, through
                // refreshState, calls onRefresh once. Releasing short of it hides the header
                // again.
                if (mCurrrentState == STATE_RELEASE_REFRESH) {
                    mCurrrentState = STATE_REFRESHING;
                    headerView.setPadding(0, 0, 0, 0);// 完整展示头布局
                    refreshState();
                } else if (mCurrrentState == STATE_PULL_REFRESH) {
                    headerView.setPadding(0, -mHeaderViewHeight, 0, 0);// 隐藏头布局

                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新下拉控件的布局
     */
    private void refreshState() {
        // Only the refreshing state notifies the listener, so entering it is the sole trigger for
        // onRefresh.
        switch (mCurrrentState) {
            case STATE_PULL_REFRESH:
                textView.setText("下拉刷新");
                break;
            case STATE_RELEASE_REFRESH:
                textView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                textView.setText("正在刷新");
                if (mListener != null) {
                    mListener.onRefresh();
                }
                break;

        }
    }

    /**
     * 收起下拉刷新控件
     */
    public void onRefreshComplete() {
        // Returning to pull state lets new drags be handled again. The header text is left as it
        // was.
        mCurrrentState = STATE_PULL_REFRESH;
        headerView.setPadding(0, -mHeaderViewHeight, 0, 0);// 隐藏
    }

    /**
     * With no listener set, a release still shows the refreshing header, but no callback runs.
     */
    OnRefreshListener mListener;

    public void setRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

}
