/*
 * Saves two chat pictures from the HTTP host into the HM folder and checks the path that each
 * success callback reports. listener records every reported path, or the word failed, into saved,
 * and the test waits on the size of that list to know each download has ended. The first address
 * carries a query string that must not reach the file name, and the second has none.
 */
package com.belviro.android.hmt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DownloadUtil (picture saving as ChatActivity does it): a picture address is downloaded
 * into the chosen folder under external storage, named after its last path part without the query.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    /**
     * A synchronized list, so additions from the listener callbacks and the size checks polled by
     * runUntil go through one lock.
     */
    private final List<String> saved = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private DownloadUtil.OnDownloadListener listener() {
        return new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                saved.add(filePath);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // Recording a failure as an entry also ends the wait, so a failed download shows
                // up as a wrong path in the assertion rather than as a timeout.
                saved.add("failed");
            }
        };
    }

    @Test
    public void aChatPictureIsSavedUnderItsOwnName() throws Exception {
        String base = MyApplication.HMT_HOST + "/chat_pic/";
        // For the address ending in sunset.png?width=800, the expected file is HM/sunset.png under
        // external storage.
        DownloadUtil.get().toSavePic(null, base + "sunset.png?width=800", "HM", listener());
        Looper.runUntil(() -> saved.size() == 1, 10000);
        File picture = new File(Environment.getExternalStorageDirectory(), "HM/sunset.png");
        assertEquals(picture.getAbsolutePath(), saved.get(0));
        // A nonzero length shows that picture bytes were written, not just that an empty file was
        // created.
        assertTrue(picture.length() > 0);

        DownloadUtil.get().toSavePic(null, base + "moon.png", "HM", listener());
        // The second download is counted as entry two, so its path is read from index 1.
        Looper.runUntil(() -> saved.size() == 2, 10000);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "HM/moon.png").getAbsolutePath(), saved.get(1));
    }
}
