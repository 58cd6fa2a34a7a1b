/*
 * Exercises ReleaseActivity, the publish form, against a local HTTP server whose request log the
 * tests read as "POST <path> ..." lines. Each test logs in first and empties the NewsDraftEntity
 * table, because the form restores a saved draft when it opens. Server answers arrive
 * asynchronously, so the tests poll with Looper.runUntil (10-second limit) for a tab count, a
 * field value or finishing, and then assert on the logged requests. What the form returns or
 * starts is checked by opening ReleaseListActivity with that intent through firstOfMyList.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.news.entity.HotNewsSearchVo;
import com.belviro.android.news.entity.NewsDraftEntity;
import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing an article (ReleaseActivity): the channel tabs after the belviro-user check, the
 * form check and a complete article, editing my article, the cover image
 * and the draft kept on back and restored on the next article.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Without this, the draft left by the back test would prefill the next test's title and
        // abstract.
        Dbutils.getInstance().getDM().delete(NewsDraftEntity.class);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Counts logged lines that start with "POST <path> ". The trailing space stops a path from
     * also matching a longer path that begins with it.
     */
    private static int requests(String path) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            n += line.startsWith("POST " + path + " ") ? 1 : 0;
        }
        return n;
    }

    private static ReleaseActivity open() throws Exception {
        ReleaseActivity activity = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_release);
        // The channel tabs appear only after the server answers, so open waits until at least one
        // tab exists.
        Looper.runUntil(() -> tabs.getTabCount() > 0, 10000);
        return activity;
    }

    @Test
    public void anOrdinaryUserGetsTheChannelsWithoutFocusAndAnIncompleteFormIsNotSent() throws Exception {
        ReleaseActivity activity = open();
        // Opening the form sends exactly one user check.
        assertEquals(1, requests("/release/phone/isBelviroUser.vhtm"));
        TabLayout tabs = activity.findViewById(R.id.tl_release);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab's text is compared, so no tab may be the focus channel for this user.
            assertTrue(!"闻道聚焦".contentEquals(tabs.getTabAt(i).getText()));
        }

        ((EditText) activity.findViewById(R.id.relea_title)).setText("西湖区举办社区运动会两千居民参加");
        // With only the title filled, publishing shows the empty-fields toast and no add request
        // is logged.
        activity.findViewById(R.id.relea_do).performClick();
        assertEquals("以上信息均不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/release/phone/addInfoObjIOS.vhtm"));
    }

    @Test
    public void backKeepsADraftThatTheNextArticleStartsFrom() throws Exception {
        ReleaseActivity activity = open();
        ((EditText) activity.findViewById(R.id.relea_title)).setText("西湖区举办社区运动会两千居民参加");
        ((EditText) activity.findViewById(R.id.relea_abstract)).setText("周末两千余名居民参加了社区运动会。");
        // Back saves the draft, starts ReleaseListActivity and finishes the form.
        activity.findViewById(R.id.back).performClick();
        assertEquals(ReleaseListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh form opened without extras takes its title and abstract from that draft.
        ReleaseActivity next = open();
        assertEquals("西湖区举办社区运动会两千居民参加", ((EditText) next.findViewById(R.id.relea_title)).getText().toString());
        assertEquals("周末两千余名居民参加了社区运动会。", ((EditText) next.findViewById(R.id.relea_abstract)).getText().toString());
    }

    @Test
    public void editingLoadsMyArticleAndSavesItUnderItsId() throws Exception {
        // The seed maps the list and class request paths to named record arrays, so the server
        // answers with article 201 and class 11.
        File seed = File.createTempFile("news-edit", ".json");
        // 服务器上已有的我的一篇资讯
        Files.write(seed.toPath(), ("{\"data\": {\"mine\": [{\"id\": \"201\", \"type\": \"1\", \"classId\": \"11\","
                + " \"kqLayer\": \"bbbbbbbb010101\", \"title\": \"我发布的第一篇资讯标题\", \"summary\": \"摘要\", \"content\": \"<p>正文</p>\"}],"
                + " \"classes\": [{\"id\": \"11\", \"name\": \"时政\"}]}, \"lists\": {\"/release/phone/phoneInfoListIOS.vhtm\": \"mine\","
                + " \"/release/phone/getInfoClass.vhtm\": \"classes\"}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        // The infoId and type extras make the form load that article instead of starting empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class)
                .putExtra("infoId", "201").putExtra("type", "1");
        ReleaseActivity activity = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.relea_title);
        // Waits until the load fills the title, then checks that exactly one load request was
        // sent.
        Looper.runUntil(() -> "我发布的第一篇资讯标题".contentEquals(title.getText()), 10000);
        assertEquals(1, requests("/release/phone/loadPhoneInfoIOS.vhtm"));
        // The address and class fields are filled from the loaded article. 时政 is the seeded class
        // whose id, 11, the article carries.
        assertEquals("西湖区", ((EditText) activity.findViewById(R.id.address_text)).getText().toString());
        assertEquals("时政", ((EditText) activity.findViewById(R.id.relea_classify_text)).getText().toString());

        title.setText("我发布的第一篇资讯标题改过了");
        activity.findViewById(R.id.relea_do).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The last matching update line is kept if more than one was logged.
        String update = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST /release/phone/updateInfoObjIOS.vhtm ")) {
                update = line;
            }
        }
        // The update must carry id 201 and the unchanged kqLayer, classId and type alongside the
        // new title. Editing must not send an add request.
        assertTrue(update, update.contains("id=201") && update.contains("title=我发布的第一篇资讯标题改过了")
                && update.contains("kqLayer=bbbbbbbb010101") && update.contains("classId=11") && update.contains("type=1"));
        assertEquals(0, requests("/release/phone/addInfoObjIOS.vhtm"));
        // The result intent, opened as ReleaseListActivity, shows the edited title first.
        assertEquals("我发布的第一篇资讯标题改过了", firstOfMyList(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void aCompleteArticleIsPublishedAndOpensMyList() throws Exception {
        // the channel's categories are the default seed's
        ReleaseActivity activity = open();

        // 地区
        activity.findViewById(R.id.linealayout_address).performClick();
        // The address picker's result gives lastName for display and addressUrl, which the add
        // request carries as kqLayer.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("lastName", "西湖区").putExtra("addressUrl", "330106"));
        // 分类：弹出的分类表里点没有二级的“时政”
        activity.findViewById(R.id.linealayout_classify).performClick();
        // The class popup shows only after its data arrives, so the test waits for a popup that is
        // showing.
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
        ExpandableListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.expandableList);
        // only this channel's categories (鸡犬相闻: 时政, 社会)
        assertEquals(2, sorts.getExpandableListAdapter().getGroupCount());
        sorts.performItemClick(null, 0, 0);
        // Picking group 0 writes 时政 into the class field; the add request later carries it as
        // classId 11.
        assertEquals("时政", ((TextView) activity.findViewById(R.id.relea_classify_text)).getText().toString());
        // 正文：编辑器得到焦点时交给富文本页，它回来时带 tree
        View richText = activity.findViewById(R.id.relea_RichEditor_text);
        // Focus is given by calling the listener directly. The editor returns its HTML under
        // "tree", and that becomes the add request's content.
        richText.getOnFocusChangeListener().onFocusChange(richText, true);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RichEditActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>正文内容</p>"));
        // Clearing the recorded starts leaves only the screen that publishing opens for the
        // getNextStartedActivity below.
        shadowOf(activity).clearNextStartedActivities();

        ((EditText) activity.findViewById(R.id.relea_title)).setText("西湖区举办社区运动会两千居民参加");
        ((EditText) activity.findViewById(R.id.relea_abstract)).setText("周末两千余名居民参加了社区运动会。");
        activity.findViewById(R.id.relea_do).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        String add = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST /release/phone/addInfoObjIOS.vhtm ")) {
                add = line;
            }
        }
        // Every form field is checked in the add request: title, kqLayer from the picker's
        // addressUrl, classId 11, type 1, the editor's content and the summary.
        assertTrue(add, add.contains("title=西湖区举办社区运动会两千居民参加") && add.contains("kqLayer=330106")
                && add.contains("classId=11") && add.contains("type=1") && add.contains("content=<p>正文内容</p>")
                && add.contains("summary=周末两千余名居民参加了社区运动会。"));
        // After publishing, the form opens my list with startType "release", and that list shows
        // the new article first.
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseListActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("release", mine.getStringExtra("startType"));
        assertEquals("西湖区举办社区运动会两千居民参加", firstOfMyList(mine));
        // 发布后按我这个频道最新一篇的编号建搜索索引
        String id = StandInServers.http().getRecords("/release/phone/info").get(0).get("id");
        Looper.runUntil(() -> requests("/search/createIndexStrId.vhtm") == 1, 10000);
        for (String line : StandInServers.http().getRequestLog()) {
            // The regex wants infoId followed by exactly that id and then a comma or closing
            // brace, so a longer id that merely starts with the same digits does not pass.
            assertTrue(line, !line.startsWith("POST /search/createIndexStrId.vhtm ") || line.matches(".*\\binfoId=" + id + "[,}].*"));
        }
    }

    /** 我的发布列表按 intent 的频道和分类打开，读回的第一篇的标题 */
    private static String firstOfMyList(Intent intent) throws Exception {
        ReleaseListActivity mine = Robolectric.buildActivity(ReleaseListActivity.class, intent).setup().get();
        // The ListView is the pullable view inside the PullToRefreshLayout.
        ListView list = (ListView) ((PullToRefreshLayout) mine.findViewById(R.id.regesit_lv)).getPullableView();
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        return ((HotNewsSearchVo) list.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void aCameraCoverIsCroppedAndUploaded() throws Exception {
        // Both permissions are granted up front so the camera path starts without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CloudCoinRechargeTest.letTheCameraResolve();
        ReleaseActivity activity = open();
        activity.findViewById(R.id.relea_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_fromcecamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera returns RESULT_OK with no data intent, and the form then starts
        // CropPictureActivity for the shot.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        // A real JPEG is written at the path the crop result names, so the upload has a file to
        // send.
        File cropped = new File(Environment.getExternalStorageDirectory(), ".hongmeng/cover_crop.jpg");
        CloudCoinRechargeTest.writeJpeg(cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_image", cropped.getPath()));
        // After a successful crop the delete button for the cover is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_img).getVisibility());
        // 上传成功后表单记下封面的地址（发布时作 imageLink 提交），即替身存下的那张图
        java.lang.reflect.Field imgUrl = ReleaseActivity.class.getDeclaredField("imgUrl");
        imgUrl.setAccessible(true);
        Looper.runUntil(() -> imgUrl.get(activity) != null && !"".equals(imgUrl.get(activity)), 10000);
        assertNotNull(StandInServers.media().get("/" + imgUrl.get(activity)));
    }
}
