/*
 * Formats typed digits as groups of four separated by single spaces, as for a bank card number. A
 * text watcher strips all spaces from the new text, rebuilds the grouped string, writes it back
 * with setText and then moves the cursor with setCursorIndex. The fields carry state between
 * watcher calls: the last formatted length decides whether a change was a deletion, and a flag
 * makes the re-entrant call caused by setText return early.
 */
package com.belviro.android.oa.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CardEditText extends EditText {

    int lastContentLength = 0;//记录最后文字的长度，用于判断是否删除
    boolean isDelete = false;
    /**
     * Set just before setText so the nested watcher call it triggers can recognise itself and skip
     * formatting.
     */
    private boolean isRun = false;
    //保存当前EditText值的截图
    private String inputStr = "";

    public CardEditText(Context context) {
        super(context);

    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBankCardTypeOn();
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBankCardTypeOn();
    }

    /**
     * Attached only by the two constructors that take attributes; each call adds another watcher.
     */
    public void setBankCardTypeOn() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that leaves the text no longer than the last formatted length counts as
                // a deletion, so a same-length replacement counts too. This runs before the guard,
                // so the nested call made by setText re-evaluates it against the formatted text,
                // and that is the value setCursorIndex reads.
                isDelete = lastContentLength >= s.length();

                // setText re-enters this method synchronously; the nested call only clears the
                // flag and returns, so formatting runs once per user edit.
                if (isRun) {
                    isRun = false;
                    return;
                }
                isRun = true;
                inputStr = "";
                String newStr = s.toString().replace(" ", "");
                int index;
                // A space follows a block only while more digits come after it: 8 digits give
                // "1234 5678" with no trailing space, and 9 give "1234 5678 9".
                for (index = 0; index + 4 < newStr.length(); index += 4) {
                    inputStr += newStr.substring(index, index + 4) + " ";
                }
                inputStr += newStr.substring(index, newStr.length());
                //直接调用以下方法更改edittext的话，会死性循环，所以加上一个标准位
                setText(inputStr);
                // start is the offset where the edit began, measured in the text before
                // reformatting.
                setCursorIndex(inputStr, start);
                //记录修改后的长度
                lastContentLength = inputStr.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Places the cursor from the edit offset and the deletion flag. Offsets 4, 9, 14 and 19 are
     * block ends, where an inserted digit lands after a new space: typing a fifth digit after
     * "1234" gives start 4 and text "1234 5", so the cursor goes to 6. Deleting the 5 from "1234
     * 5" gives start 5, a multiple of 5, so the cursor goes back to 4, the end of "1234".
     */
    private void setCursorIndex(CharSequence s, int start) {
        //设置光标的起始位置
        int index;

        if (start == 0) {
            //当光标在位置0时，
            if (isDelete) {
                index = 0;
            } else {
                //提前往后走一个位置
                index = start + 1;
            }
        } else if (start == 4 || start == 9 || start == 14 || start == 19) {
            //当光标在0 0000 0000 0000 0000的位置时的设置，
            if (isDelete) {
                index = start;
            } else {
                //提前往后走两个位置
                index = start + 2;
            }

        } else if (start % 5 == 0) {
            //当光标在 除去0 0000 0000 0000 0000的位置，即 除4 9 14 19 以外的位置
            if (isDelete) {
                //因为你删除是将光标移到了空格前，需要往前移1个位置
                index = start - 1;
            } else {
                //提前往后走一个位置
                index = start + 1;
            }

        } else {
            // 其余的位置
            if (isDelete) {
                // A deletion inside a block leaves the cursor where the removed character was.
                index = start;
            } else {
                //提前往后走一个位置
                index = start + 1;
            }
        }
        setSelection(index);
    }

    public boolean isDelete() {
        return isDelete;
    }
}
