/*
 * Screen for writing a circle topic, either a new one or, when the intent's pageType is
 * "topicEidt", an existing one loaded by topicId. The title is typed directly, but the body lives
 * in a RichEditor that is edited elsewhere: gaining focus hands its HTML to RichEditActivity, and
 * the returned HTML is written back in onActivityResult. The submit button posts either a create
 * request carrying circleId or an update request carrying topicId, and shows a loading dialog.
 * Each reply arrives in onReceiveMsg, keyed by its request code, and onFinished dismisses the
 * dialog. A successful create or update sets RESULT_OK and closes the screen.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.EmojiInputFilter;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.news.entity.RichEditEntity;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.circle.TopicDetailEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;

import jp.wasabeef.richeditor.RichEditor;

import org.xutils.http.RequestParams;

public class CreateTopicActivity extends BaseActivity {

    /**
     * Request codes passed with each PostEntity and handed back to onReceiveMsg to tell the three
     * replies apart.
     */
    private static final int CREATE_TOPIC = 0;
    private static final int GET_TOPIC = 1;
    private static final int UPDATA_TOPIC = 2;

    private EditText edTopicTitle;
    private RichEditor richEditor;
    private Button btCreateTopic;
    private LinearLayout lyContent;
    private TextView tvTop;
    private LinearLayout lyBack;
    /**
     * Last HTML returned by the rich editor; the body that gets submitted is read from richEditor
     * itself, not from this field.
     */
    private String topicContent = "";
    private Dialog dialog;
    private int circleId;
    private int topicId;
    private String pageType;
    /**
     * Set only after a successful update; both back paths then report RESULT_OK to the caller.
     */
    private boolean hasEditSuccess;
    private boolean hasReady;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create);
        richEditor = (RichEditor) findViewById(R.id.wb_content);
        lyContent = (LinearLayout) findViewById(R.id.ly_content);
        edTopicTitle = (EditText) findViewById(R.id.ed_topic_title);
        btCreateTopic = (Button) findViewById(R.id.bt_create_topic);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        initData();
    }

    /**
     * Reads the launch extras, sets up the title limits and wires the listeners; circleId and
     * topicId fall back to 0 when their extras are absent.
     */
    public void initData() {
        pageType = getIntent().getStringExtra("pageType");
        circleId = getIntent().getIntExtra("circleId", 0);
        topicId = getIntent().getIntExtra("topicId", 0);
        tvTop.setText("创建话题");

        //标题输入框长度筛选
        edTopicTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new EmojiInputFilter()});

        // Edit mode sends the detail fetch here, and its reply fills the title and body later in
        // onReceiveMsg; the heading set just above is replaced.
        if ("topicEidt".equals(pageType)) {
            getData();
            tvTop.setText("编辑话题");
        }

        richEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus opens the full editor with the current HTML and the image upload address;
                // onActivityResult clears focus afterwards, so the next tap fires this again.
                if (hasFocus) {
                    String tree = richEditor.getHtml();
                    String httpUrl = MyApplication.MALL_HOST + "/fileUpload/editorImageUpload20";
                    RichEditEntity richEditEntity = new RichEditEntity(tree, "", "话题",
                            R.color.business_bg, 0, "", "", httpUrl, "mall");
                    RichEditActivity.startForResult(CreateTopicActivity.this, richEditEntity);
                }
            }
        });


        //监听返回键
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasEditSuccess) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        //创建话题
        btCreateTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("topicEidt".equals(pageType)) {
                    updataTopic();
                } else {
                    createTopic();
                }
            }
        });
    }

    /**
     * Posts subjectId to the detail endpoint under GET_TOPIC; no loading dialog is created for
     * this request.
     */
    private void getData() {
        String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getDetailJson.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("subjectId", topicId + "");
        PostEntity postEntity = new PostEntity(this, GET_TOPIC, TopicDetailEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void updataTopic() {
        String title = edTopicTitle.getText().toString();
        // Only an empty title is refused, so a title made of spaces is still sent.
        if (title.isEmpty()) {
            ToastTools.show(this, "标题不能为空");
        } else {
            // The body is the editor's current HTML, sent in the "contend" field together with the
            // topic id.
            String contend = richEditor.getHtml();
            String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/update.do";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("title", title);
            params.addBodyParameter("contend", contend);
            params.addBodyParameter("id", topicId + "");
            PostEntity postEntity = new PostEntity(this, UPDATA_TOPIC, TopicDetailEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            // Kept in a field so that onFinished can close it when the request completes.
            dialog = LoadingDialogUtils.createLoadingDialog(this, "");
        }
    }

    //提交话题
    public void createTopic() {
        // Same title check as updataTopic, but posts to the create endpoint with the circle id and
        // parses the reply as TradeBase.
        String title = edTopicTitle.getText().toString();
        if (title.isEmpty()) {
            ToastTools.show(this, "标题不能为空");
        } else {
            String contend = richEditor.getHtml();
            String url = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/create.do";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("title", title);
            params.addBodyParameter("contend", contend);
            params.addBodyParameter("circleid", circleId + "");
            PostEntity postEntity = new PostEntity(this, CREATE_TOPIC, TradeBase.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
            dialog = LoadingDialogUtils.createLoadingDialog(this, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK replaces the body; the HTML comes back in the "tree"
        // extra.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            topicContent = data.getStringExtra("tree");
            richEditor.setHtml(topicContent);
        }
        // Cleared in every case so that focusing the editor again triggers the listener that
        // reopens RichEditActivity.
        richEditor.clearFocus();
    }

    @Override
    public void onBackPressed() {
        if (hasEditSuccess) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onReceiveMsg(Object result, int requstCode) {
        TradeBase tradeBase;
        if (requstCode == CREATE_TOPIC) {
            tradeBase = (TradeBase) result;
            if (tradeBase.getState() == 0) {
                ToastTools.show(this, "创建话题成功");
                setResult(RESULT_OK);
                finish();
            } else {
                ToastTools.show(this, tradeBase.getStateInfo());
            }
        }
        if (requstCode == GET_TOPIC) {
            TopicDetailEntity topicDetailEntity = (TopicDetailEntity) result;
            // Fills the form from the fetched topic, so the user edits the stored title and HTML
            // body.
            CircleSubjectVo circleSubjectVo = topicDetailEntity.getResInfo().getCircleSubjectVo();
            edTopicTitle.setText(circleSubjectVo.getTitle());
            richEditor.setHtml(circleSubjectVo.getContend());
        }
        if (requstCode == UPDATA_TOPIC) {
            tradeBase = (TradeBase) result;
            if (tradeBase.getState() == 0) {
                ToastTools.show(this, "修改话题成功");
                hasEditSuccess = true;
                setResult(RESULT_OK);
                finish();
            } else {
                ToastTools.show(this, tradeBase.getStateInfo());
            }
        }

    }

    @Override
    public void onFinished() {
        // Closes the loading dialog that the create or update call stored.
        LoadingDialogUtils.closeDialog(dialog);
    }
}
