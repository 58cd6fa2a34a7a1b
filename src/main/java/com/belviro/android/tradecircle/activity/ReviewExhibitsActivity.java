/*
 * Shows one exhibit, passed in the intent as a serialized ExhibiteEntity, and lets the user audit
 * it. onCreate wires the views and click handlers first, then fills in the image, name,
 * description and join date. It also stores the exhibit's id and status, which decide which
 * buttons appear and which audit type a click sends. review posts the id and audit type to the
 * exhibit audit endpoint through HttpUtils. onReceiveMsg handles the TradeBase reply: on success
 * it shows a toast, sets RESULT_OK and finishes.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.entity.ExhibiteEntity;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 展品审核详情界面
 */
public class ReviewExhibitsActivity extends BaseActivity {

    private ImageView img;
    private TextView title;
    private TextView content;
    private TextView time;
    private TextView refuse;/*拒绝展品*/
    private TextView agree;/*同意展品*/
    private LinearLayout ly_back;
    private TextView topText;
    /**
     * Both values are copied from the entity in onCreate. statue decides button visibility here
     * and the audit type sent from the click handlers.
     */
    private Integer id;
    private Integer statue;
    private View line;/*分割线*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_exhibits);
        initView();
        initEvent();
        // The "exhibiteEntity" extra must be present; a missing extra makes the next line throw a
        // NullPointerException.
        ExhibiteEntity exhibiteEntity = (ExhibiteEntity) getIntent().getSerializableExtra("exhibiteEntity");
        String imgUrl = exhibiteEntity.getPrimaryPic();
        x.image().bind(img, imgUrl);
        String name = exhibiteEntity.getName();
        title.setText(name);
        String descrip = exhibiteEntity.getDescription();
        content.setText(descrip);
        // The join time is in epoch milliseconds and is shown as yyyy-MM-dd. For example, 86400000
        // prints "1970-01-02" on a device set to UTC. When it is null, the time view keeps its
        // layout text.
        Long jointime = exhibiteEntity.getJoinTime();/*加入时间*/
        if (jointime != null) {
            time.setText(transferLongToDate("yyyy-MM-dd", jointime));
        }
        id = exhibiteEntity.getId();
        statue = exhibiteEntity.getStatus();
        // statue is an Integer that is unboxed here, so it must be non-null. Status 0 shows both
        // buttons. Status 1 keeps only the agree button and relabels it to reject. Status -1 hides
        // both. Any other value leaves the layout's default visibility.
        if (statue == 0) {
            /*待审核*/
            agree.setVisibility(View.VISIBLE);
            refuse.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else if (1 == statue) {
            /* 已同意*/
            agree.setVisibility(View.VISIBLE);
            refuse.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            agree.setText("拒绝");
        } else if (-1 == statue) {
            /* 已拒绝*/
            agree.setVisibility(View.GONE);
            refuse.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }


    }

    /**
     * Builds a new formatter on each call, using the device's default locale and time zone.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    private void initView() {
        topText = (TextView) findViewById(R.id.top_tv);
        topText.setText("展品详情");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(android.support.v4.R.id.title);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(android.support.v4.R.id.time);/*加入时间*/
        refuse = (TextView) findViewById(R.id.refuse);
        agree = (TextView) findViewById(R.id.agree);
        line = findViewById(R.id.line);/*分割线*/
    }

    private void initEvent() {
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refuse button acts only on a pending exhibit (status 0); in every other
                // state a click sends nothing.
                if (statue == 0) {
                    String auditType = "AUDIT_REJECT";
                    review(id, auditType);
                }
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 sends AUDIT_AGREE. Any other status sends AUDIT_REJECT; this covers
                // status 1, where the button was relabeled so it can reject an exhibit that was
                // already agreed.
                String auditType;
                Log.d("", "");
                if (statue == 0) {
                    auditType = "AUDIT_AGREE";
                    review(id, auditType);
                } else {
                    auditType = "AUDIT_REJECT";
                    review(id, auditType);
                }
            }
        });
    }

    /**
     * The id goes into the body as a decimal string; for example, 42 becomes "42". The PostEntity
     * carries this activity and TradeBase.class, and onReceiveMsg below handles TradeBase replies.
     */
    private void review(Integer id, String auditType) {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/exhibit/auditExhibit.do");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("auditType", auditType);
        PostEntity postEntity = new PostEntity(this, 0, TradeBase.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Only results with status 0 that are TradeBase objects are handled. State -1 shows the
     * generic ToastTools message, state 0 confirms and closes with RESULT_OK, and any other state
     * shows the server's stateInfo text.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == 0) {
            if (t instanceof TradeBase) {
                TradeBase base = (TradeBase) t;
                if (-1 == base.getState()) {
                    ToastTools.show(ReviewExhibitsActivity.this);
                } else if (base.getState() == 0) {
                    Toast.makeText(ReviewExhibitsActivity.this, "操作成功", Toast.LENGTH_LONG).show();
                    ReviewExhibitsActivity.this.setResult(RESULT_OK);
                    ReviewExhibitsActivity.this.finish();
                } else {
                    Toast.makeText(ReviewExhibitsActivity.this, base.getStateInfo(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
