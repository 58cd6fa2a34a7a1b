/*
 * Checks NewsDraftDBUtils against the xUtils database that Dbutils provides, switching the
 * logged-in user by writing MyApplication.instance.hmtUser. Drafts are saved, read and deleted for
 * whichever user is logged in at the time. A save of a row read back from the database updates
 * that row rather than adding one, and a delete leaves other users' drafts in place.
 */
package com.belviro.android.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.news.entity.NewsDraftEntity;
import com.belviro.hmt.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The article draft is kept per user in the xUtils table NewsDraftEntity. ReleaseActivity
 * saves it on back (reusing the loaded row), restores it on the next new article and deletes it
 * after a publish.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDraftDBUtilsTest {

    /**
     * Only the user id is set. It is the value that the draft lookups are expected to key on.
     */
    private static void logIn(String userid) {
        UserInfo user = new UserInfo();
        user.setUserid(userid);
        MyApplication.instance.hmtUser = user;
    }

    /**
     * userName carries the user id, so the draft's owner matches the user set by logIn.
     */
    private static NewsDraftEntity draft(String userid, String title) {
        NewsDraftEntity draft = new NewsDraftEntity();
        draft.setUserName(userid);
        draft.setType("1");
        draft.setTitle(title);
        draft.setSummary("摘要");
        return draft;
    }

    @Test
    public void eachUserKeepsOneDraftThatPublishingDeletes() throws Exception {
        logIn("alice");
        NewsDraftDBUtils.saveNewsDraft(draft("alice", "第一稿"));
        NewsDraftEntity loaded = NewsDraftDBUtils.getNewsDraftFromDB();
        assertEquals("第一稿", loaded.getTitle());

        // 再次返回时改的是读出来的那一行
        loaded.setTitle("第二稿");
        NewsDraftDBUtils.saveNewsDraft(loaded);
        assertEquals("第二稿", NewsDraftDBUtils.getNewsDraftFromDB().getTitle());
        // The count is taken across the whole table. At this point only the first user has saved,
        // so 1 means the second save updated the row instead of inserting a new one.
        assertEquals(1, Dbutils.getInstance().getDM().selector(NewsDraftEntity.class).count());

        logIn("bob");
        // A different user finds nothing, even though the table already holds a row.
        assertNull(NewsDraftDBUtils.getNewsDraftFromDB());
        NewsDraftDBUtils.saveNewsDraft(draft("bob", "鲍勃的稿"));

        logIn("alice");
        // The delete runs while the first user is logged in. Afterwards the second user's draft is
        // expected to remain readable.
        NewsDraftDBUtils.delNewsDraft();
        assertNull(NewsDraftDBUtils.getNewsDraftFromDB());
        logIn("bob");
        assertEquals("鲍勃的稿", NewsDraftDBUtils.getNewsDraftFromDB().getTitle());
    }
}
