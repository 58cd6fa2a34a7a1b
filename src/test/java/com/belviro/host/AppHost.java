package com.belviro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviro.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host on this machine (Robolectric stands in for Android). It starts the stand-in
 * servers, then the app from the manifest's launcher activity, and lets the main looper run so
 * that the app goes on from screen to screen by itself. Where a screen waits for a person on a
 * pager (the guide), it does what a person does: pages to the end and presses the button there.
 * For each screen it prints the activity's name and visible texts and saves a screenshot under
 * target/screens/. Started by the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    private static final int QUIET_STEPS = 8;

    @Test
    public void run() throws Exception {
        StandInServers.start();
        try {
            host();
        } finally {
            StandInServers.stop();
        }
    }

    private void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A person grants what the app asks for.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity current = null;
        int screen = 0;
        int quiet = 0;
        boolean pagedThrough = false;
        while (true) {
            if (next != null && next.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    System.out.println("== host: the app asks the system for " + next + "; no such screen here");
                    next = null;
                } else {
                    next.setClassName(app, info.activityInfo.name);
                }
            }
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                settle();
                screen++;
                show(current, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
                quiet = 0;
                pagedThrough = false;
            } else if (++quiet >= QUIET_STEPS) {
                if (pagedThrough || !pageThrough(current)) {
                    break;
                }
                pagedThrough = true;
                quiet = 0;
            }
            settle();
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("== host: the app stays on " + (current == null ? "no screen" : current.getClass().getName()));
    }

    /** Lets a second of the app's time pass, and the background threads work. */
    private static void settle() throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pages a pager to its last page and presses the button shown there; false if there is none. */
    private static boolean pageThrough(Activity activity) throws InterruptedException {
        if (activity == null) {
            return false;
        }
        List<View> pagers = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ViewPager.class, pagers);
        for (View view : pagers) {
            ViewPager pager = (ViewPager) view;
            View content = activity.findViewById(android.R.id.content);
            // Only a pager that fills the screen and is the only thing to act on (a guide) waits
            // for the person to page through.
            if (pager.getAdapter() == null || pager.getAdapter().getCount() < 2 || pager.getHeight() < content.getHeight() * 4 / 5
                    || clickableOutside(content, pager)) {
                continue;
            }
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            settle();
            List<View> buttons = new ArrayList<>();
            collect(pager, View.class, buttons);
            for (View button : buttons) {
                if (button.isShown() && button.hasOnClickListeners()) {
                    CharSequence label = button instanceof TextView ? ((TextView) button).getText() : button.getContentDescription();
                    System.out.println("== host: pages " + activity.getClass().getSimpleName() + " to its end and presses \"" + label + "\"");
                    button.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean clickableOutside(View view, View pager) {
        if (view == pager) {
            return false;
        }
        if (view.isShown() && view.hasOnClickListeners()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickableOutside(group.getChildAt(i), pager)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<View> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        StringBuilder line = new StringBuilder();
        for (View view : texts) {
            CharSequence text = ((TextView) view).getText();
            if (view.isShown() && text != null && text.toString().trim().length() > 0) {
                line.append(" [").append(text.toString().trim().replace('\n', ' ')).append(']');
            }
        }
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.println("   texts:" + line);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
