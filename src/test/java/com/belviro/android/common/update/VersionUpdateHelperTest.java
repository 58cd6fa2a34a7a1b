/*
 * Checks the version check end to end. The servers start once for the whole class, and check fakes
 * the installed versionName through the shadow package manager. It then runs
 * VersionUpdateHelper.checkVerison and waits on the looper until an EventBus result arrives. The
 * test instance subscribes to both result events and collects them in a list, from which check
 * returns the first. Two further cases test the numeric comparison in CompareVersionUtils and the
 * APK cleanup in VersionUpdateBrokeHelper.
 */
package com.belviro.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The version check: the server's version.xml against the installed version. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateHelperTest {

    /**
     * Both subscriber methods append here; each test gets a new instance, so the list starts
     * empty.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Started once per class, so every test here shares the same servers and their version.xml.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * EventBus.getDefault() is process-wide, so without this, later events would also reach this
     * finished test instance.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNeedUpdate(EBMsgEvent.VersionNeedUpdateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onNewest(EBMsgEvent.VersionNewestEvent event) {
        events.add(event);
    }

    @Test
    public void anOlderInstallIsToldToUpdate() throws Exception {
        // The installed 0.9 is older than the server's 1.0, so the need-update event carries 1.0
        // and the flag given to checkVerison.
        EBMsgEvent.VersionNeedUpdateEvent event = (EBMsgEvent.VersionNeedUpdateEvent) check("0.9");
        assertEquals("1.0", event.mUpdataInfo.getVersion());
        assertEquals(VersionUpdateHelper.mainPage, event.flag);
    }

    @Test
    public void theServersVersionIsNewest() throws Exception {
        // Equal versions give the newest event rather than an update.
        assertTrue(check("1.0") instanceof EBMsgEvent.VersionNewestEvent);
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // Segments compare as numbers: 10 > 9, so "1.10" is newer although "1.10" < "1.9" as
        // strings. An extra nonzero segment ("1.0.1" against "1.0") also counts as newer, and
        // equal versions do not.
        assertTrue(CompareVersionUtils.isUpdate("1.10", "1.9"));
        assertTrue(CompareVersionUtils.isUpdate("2.0", "1.9.9"));
        assertTrue(CompareVersionUtils.isUpdate("1.0.1", "1.0"));
        assertFalse(CompareVersionUtils.isUpdate("1.0", "1.0"));
        assertFalse(CompareVersionUtils.isUpdate("1.9", "1.10"));
    }

    @Test
    public void cleanupDeletesOtherVersionsApksAndKeepsOtherFiles() throws Exception {
        File dir = new File(VersionFileUtils.getApkDirPath());
        // The .tmp file does not have the APK file name of any version, so it shows which files
        // cleanup leaves alone.
        File old = new File(dir, VersionFileUtils.getApkFileName("0.9")), partial = new File(dir, "hm_1.0.tmp");
        assertTrue(old.createNewFile() && partial.createNewFile());
        // Keeping 1.0 removes the APK named for 0.9 and leaves files that are not APKs.
        VersionUpdateBrokeHelper.getInstance(RuntimeEnvironment.getApplication()).deleteApk("1.0");
        assertFalse(old.exists());
        assertTrue(partial.exists());
    }

    private Object check(String installed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The versionName is overwritten and the package installed again so the helper reads the
        // version under test.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = installed;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers before the check starts so a fast result cannot be missed.
        EventBus.getDefault().register(this);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateHelper helper = new VersionUpdateHelper();
        helper.setActivity(activity);
        helper.checkVerison(VersionUpdateHelper.mainPage);
        // Waits up to 10 s for the first result event.
        Looper.runUntil(() -> !events.isEmpty(), 10000);
        return events.get(0);
    }
}
