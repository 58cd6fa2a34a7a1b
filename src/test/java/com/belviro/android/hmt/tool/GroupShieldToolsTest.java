package com.belviro.android.hmt.tool;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Muting a group from its chat or detail screen. Numeric ids are custom groups, others
 * area groups; each press toggles, and the server's answer updates the user's shield list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupShieldToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        StandInServers.stop(); // the server keeps mutes per user
        ImApp.logIn("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
    }

    @Test
    public void eachPressTogglesTheMuteOfACustomOrAreaGroup() throws Exception {
        String custom = String.valueOf(900000 + (int) (Math.random() * 9999));
        GroupShieldTools.sendGroupShield(app, custom);
        Looper.runUntil(() -> GroupShieldTools.isGroupShielded(custom), 10000);

        GroupShieldTools.sendGroupShield(app, "bbbbbbbb010101");
        Looper.runUntil(() -> GroupShieldTools.isGroupShielded("bbbbbbbb010101"), 10000);

        GroupShieldTools.sendGroupShield(app, custom);
        Looper.runUntil(() -> !GroupShieldTools.isGroupShielded(custom), 10000);
        assertFalse(GroupShieldTools.isGroupShielded(custom));
    }
}
