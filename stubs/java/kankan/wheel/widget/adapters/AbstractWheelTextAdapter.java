/*
 * Stand-in for the android-wheel widget module (kankan.wheel.widget.adapters): a wheel adapter
 * whose items are TextViews with getItemText(); subclasses style them in configureTextView().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        configureTextView(view);
        return view;
    }

    /** Styles an item's TextView; the default is centred dark text. */
    protected void configureTextView(TextView view) {
        // The library also sets a bold sans-serif typeface, which this stub leaves alone, and it
        // sets no background as this stub does.
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
