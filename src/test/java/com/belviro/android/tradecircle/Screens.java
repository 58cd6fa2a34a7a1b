package com.belviro.android.tradecircle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belviro.testing.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens a test opens and closes again. Some screens subscribe to the process-wide EventBus and
 * leave it only in onDestroy; closing them keeps one test's screens from answering the next
 * test's events.
 */
public final class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Where a view lies in its window (x, y), once the window has laid it out as drawn. */
    public static int[] at(View view) {
        Looper.advance(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }
}
