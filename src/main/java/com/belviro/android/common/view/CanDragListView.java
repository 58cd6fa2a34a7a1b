package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be moved by a long press and drag; the listener reorders the data.
 */
public class CanDragListView extends ListView {

    public interface OnChanageListener {
        /** The row at start was dropped at to. */
        void onChange(int start, int to);
    }

    private OnChanageListener onChanageListener;
    private boolean isDrag;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public CanDragListView(Context context) {
        this(context, null);
    }

    public CanDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CanDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                isDrag = true;
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDrag && dragPosition != AdapterView.INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (position != AdapterView.INVALID_POSITION && position != dragPosition
                            && onChanageListener != null) {
                        onChanageListener.onChange(dragPosition, position);
                        dragPosition = position;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDrag = false;
                    dragPosition = AdapterView.INVALID_POSITION;
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setAlpha(1f);
                    }
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
