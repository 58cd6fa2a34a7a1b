/*
 * Builds StateListDrawable selectors from drawable resource ids, resolved through the context
 * given to the constructor.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {
    private Context context;
    private SelectorUtils selectorUtils;
    /**
     * Each instance keeps one drawable, and each method adds states to it and returns it, so calls
     * on the same instance stack their states. A state list uses the first entry that matches, so
     * earlier states win.
     */
    private StateListDrawable drawable = new StateListDrawable();
    public  SelectorUtils(Context context){
        this.context=context;
    }
    public void selector( Context context){
    }


    public StateListDrawable focused(int unselected,int selected){

       //focus
       drawable.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_selected,
                -android.R.attr.state_pressed}, context.getResources().getDrawable(unselected));
       drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected,
                -android.R.attr.state_pressed},  context.getResources().getDrawable(selected));
        return drawable;
    }
    public StateListDrawable checked(int checked,int uncheck){
        drawable.addState(new int[] { android.R.attr.state_checked},  context.getResources().getDrawable(checked));
        drawable.addState(new int[] { -android.R.attr.state_checked},  context.getResources().getDrawable(uncheck));

        return drawable;
    }
    public StateListDrawable pressed(int nopressed,int pressed,int normal){
        drawable.addState(new int[] {android.R.attr.state_pressed},context.getResources().getDrawable(pressed));
        // The empty state set matches every state, so the normal drawable is used whenever the
        // view is not pressed.
        drawable.addState(new int[]{},context.getResources().getDrawable(normal));
        return drawable;
    }
}
