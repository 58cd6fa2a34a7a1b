/*
 * Stand-in for the android-wheel widget module (kankan.wheel.widget), which the app carried as
 * source: told when the user starts and stops turning a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
