/*
 * Calls a load listener once when a scroll leaves the first visible item of a LinearLayoutManager
 * list at position 0. loadstate gates this: firing moves it to LOADING, and it stays there until
 * the caller calls canLoad(true). Other layout managers never trigger the load.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class UpLoadRecycleView extends RecyclerView {

    private static final int START=0;
    private static final int LOADING=1;
    private int loadstate=START;
    public UpLoadRecycleView(Context context) {
        super(context);
        init();
    }

    public UpLoadRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpLoadRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll listener is installed in every constructor, so loading works however
                // the view is created.
                if(getLayoutManager() instanceof LinearLayoutManager){
                    int position=((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
                    if(position==0 && loadstate==START){
                        // loadstate changes only when a listener exists, so scrolling to the top
                        // before setUpLoadListener does not use up the trigger.
                        if(listener!=null) {
                            listener.onLoad();
                            loadstate=LOADING;
                        }

                    }
                }
            }
        });
    }


    /**
     * true re-arms the trigger; false blocks it, for example when there is nothing more to load.
     */
    public void canLoad(boolean b){
        if(b) loadstate=START;
        else loadstate=LOADING;
    }


    private OnUpLoadListener listener;
    public interface OnUpLoadListener{
        void onLoad();
    }

    public void setUpLoadListener(OnUpLoadListener loadListener){
        this.listener=loadListener;
    }


}
