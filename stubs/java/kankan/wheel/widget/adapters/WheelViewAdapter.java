/*
 * Stand-in for the android-wheel widget module (kankan.wheel.widget.adapters): what a WheelView
 * shows, item by item.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
