/*
 * Holds a context and inflates the time_picker_pop layout, keeping its fl_content frame as the
 * container for picker content.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.example.com.belviro.R;

public class TimePickPop {

    private DatePicker datePicker;
    private TimePicker timePicker;

    private View mainView;
    private FrameLayout flContent;
    private Context context;

    public TimePickPop(Context context) {
        this.context = context;
        initPop();

    }

    private void initPop() {
        // Inflated without a parent, so the layout root's own params are not applied and the view
        // is not attached anywhere yet.
        mainView = View.inflate(context, R.layout.time_picker_pop, null);
        flContent = mainView.findViewById(R.id.fl_content);

    }

    private void showTimePop() {

    }

    private void showDataPop() {


    }


    private void getDataPicker(){

       DatePicker datePicker = new DatePicker(context);
        // The picker fills the parent's width and takes only the height it needs.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        datePicker.setLayoutParams(params);
    }
}
