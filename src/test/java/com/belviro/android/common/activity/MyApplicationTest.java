/*
 * Checks under Robolectric that the manifest's application object is a MyApplication, that
 * MyApplication.instance and NewApplication.instance both point at it, and that its app name
 * resource and login host are the app's own.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theManifestsApplicationStartsWithTheAppsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.instance);
        assertSame(app, NewApplication.instance);
        assertEquals("蝴蝶", app.getString(R.string.app_name));
        // Only the loopback prefix is fixed; the port after the colon may be any value.
        assertTrue(MyApplication.LOGIN_HOST.startsWith("http://127.0.0.1:"));
    }
}
