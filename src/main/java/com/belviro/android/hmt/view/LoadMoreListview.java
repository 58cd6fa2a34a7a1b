/*
 * A ListView that listens to its own scrolling and appends a footer when it is constructed. When
 * scrolling goes idle or flings and the last position is visible, it shows a toast. Three seconds
 * later it removes the footer on the UI thread.
 */
package com.belviro.android.hmt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.com.belviro.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadMoreListview extends ListView implements AbsListView.OnScrollListener{

	private View footView;
	/**
	 * Must be an Activity, because the timer task casts it in order to post the footer removal.
	 */
	private Context context;
	public LoadMoreListview(Context context) {
		super(context);
		this.context = context;
		initFootView(context);
	}

	public LoadMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFootView(context);
	}
	
	public void  initFootView(Context context) {
		footView = View.inflate(context, R.layout.refresh_header, null);
		addFooterView(footView);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE||scrollState == OnScrollListener.SCROLL_STATE_FLING){
			Log.i("llllllll", getLastVisiblePosition()+"");
				// getCount includes the footer. With 10 items the count is 11, so position 10, the
				// footer itself, must be visible to trigger this.
				if(getLastVisiblePosition() == getCount()-1){
					Toast.makeText(context, "daodil ", Toast.LENGTH_SHORT).show();
					// The Timer runs its task on its own thread. removeFooterView is posted back
					// through runOnUiThread, and the timer cancels itself after its single run.
					final Timer timer = new Timer();
					// remove the footer on the UI thread after a delay
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							((Activity)context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									removeFooterView(footView);
								}
							});
							timer.cancel();
							
						}
						
					}, 3000);
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
