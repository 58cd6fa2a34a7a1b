/*
 * Wraps a NumberPicker so it scrolls through a list of strings instead of numbers, with the
 * picker's value used as an index into that list. setData rebuilds the range and labels, and
 * getSelectVaule maps the current value back to its string.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：setData 设置可选的文字，getSelectVaule 取当前选中的文字。
 */
public class CusPickerView extends NumberPicker {

    /**
     * The caller's list is kept, not copied, and getSelectVaule reads from it directly.
     */
    private List<String> mDataList = new ArrayList<>();

    public CusPickerView(Context context) {
        super(context);
        init();
    }

    public CusPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values can only be changed by scrolling.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last item instead of wrapping around.
        setWrapSelectorWheel(false);
    }

    /**
     * 设置数据，选中第一项
     */
    public void setData(List<String> dataList) {
        mDataList = dataList == null ? new ArrayList<String>() : dataList;
        // 先清掉旧的显示文字，否则新的最大值可能超出旧数组的长度
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gets a range of 0..0, because NumberPicker needs max >= min; no
        // labels are set, so the picker shows a bare 0.
        setMaxValue(Math.max(mDataList.size() - 1, 0));
        if (mDataList.size() > 0) {
            setDisplayedValues(mDataList.toArray(new String[mDataList.size()]));
        }
        setValue(0);
    }

    /**
     * 选中 value 对应的一项，不在数据中时不变
     */
    public void setSelected(String value) {
        // indexOf finds the first equal string, so with duplicate entries the earliest one is
        // chosen.
        int index = mDataList.indexOf(value);
        if (index >= 0) {
            setValue(index);
        }
    }

    /**
     * 当前选中的文字，没有数据时返回空串
     */
    public String getSelectVaule() {
        if (mDataList.isEmpty()) {
            return "";
        }
        return mDataList.get(getValue());
    }
}
