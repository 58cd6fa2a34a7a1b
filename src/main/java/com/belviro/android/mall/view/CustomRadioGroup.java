/*
 * Keeps one CustomRadioButton child checked and remembers which one by its view id. Buttons are
 * added with addCusRadioBtn, which uses the payment-mode constant as both id and type. A tap
 * inside a button calls setCheckChanged, which rechecks the children, stores the id in checkId and
 * calls the listener. setCheck changes only what is shown.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomRadioGroup extends LinearLayout {

    private Context context;

    private int newId;

    private CheckedChangeListener checkedChangeListener;

    private int checkId;

    public CustomRadioGroup(Context context) {
        super(context);
        this.context = context;
        newId = 0;
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Before the new button is added, every existing button is unchecked and the one whose id
     * equals checkId is checked again. The new button's id is payModeType, so two buttons of the
     * same type share an id.
     */
    public void addCusRadioBtn(Context context, int payModeType) {
        int childlen = getChildCount();
        for (int j = 0; j < childlen; j++) {
            View child = getChildAt(j);
            if (child instanceof CustomRadioButton) {
                ((CustomRadioButton) child).setChecked(false);
                if(child.getId() == checkId){
                    ((CustomRadioButton) child).setChecked(true);
                }
            }
        }
        CustomRadioButton button = new CustomRadioButton(context);
        button.setId(payModeType);
        button.setType(payModeType);
        if(button.isChecked()){
            button.setChecked(true);
            checkId = button.getId();
        }
        addView(button);
    }

    public void setCheckChanged(int childId){
        int childlen = getChildCount();
        for (int j = 0; j < childlen; j++) {
            View child = getChildAt(j);
            if (child instanceof CustomRadioButton) {
                ((CustomRadioButton) child).setChecked(false);
                if(child.getId() == childId){
                    checkId = childId;
                    ((CustomRadioButton) child).setChecked(true);
                }
            }
        }
        // setCheckedChangeListener must be called before the first tap, because the listener is
        // called without a null check; it runs even when childId matches no child.
        checkedChangeListener.onCheck(childId);
    }



    public int getCheckId() {
        return checkId;
    }

    /**
     * Children whose id equals checkId end up checked and all others unchecked, but the stored
     * checkId is left as it was, so getCheckId does not reflect this call.
     */
    public void setCheck(int checkId){
        int childlen = getChildCount();
        for (int j = 0; j < childlen; j++) {
            View child = getChildAt(j);
            if (child instanceof CustomRadioButton) {
                ((CustomRadioButton) child).setChecked(false);
                if(child.getId() == checkId){
                    ((CustomRadioButton) child).setChecked(true);

                }
            }
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener l){
        checkedChangeListener = l;
    }

    public interface CheckedChangeListener {
        void onCheck(int id);
    }

}
