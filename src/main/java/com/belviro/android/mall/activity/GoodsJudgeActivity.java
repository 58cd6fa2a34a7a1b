/*
 * Shows one ordered product for rating and review. Depending on the item's comment status, it
 * either lets the user submit a star rating and text, or loads the stored review in read-only
 * form. onCreate reads the item from the intent before building the views, because both the views
 * and initData depend on it. Each request goes through HttpUtils tagged with JUDGE_GOODS or
 * GET_COMMENT, and its reply arrives in DealData, which branches on that tag. A successful
 * submission hands the item back to the caller through setResult and then closes the screen.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.JudgeProductEntity;
import com.belviro.android.mall.entity.JudgeProductResInfo;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsJudgeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_malls;//返回
    private ImageView addressPic;
    private TextView address_text,adress_finish,adress_name;//完成
    private RatingBar ratingBar;//评价
    private ImageView goods_pic;
    private EditText edit_comment;
    /**
     * These request tags are passed into PostEntity and matched against the status argument of
     * DealData, so the two values must stay distinct.
     */
    private static final int JUDGE_GOODS=1;
    private static final  int GET_COMMENT=2;

    /**
     * Both endpoint URLs are built from MALL_HOST when the activity object is constructed.
     */
    private String judgeGoodsUrl= MyApplication.MALL_HOST+"/comment/evaluateProduct";
    private String getCommentsUrl= MyApplication.MALL_HOST+"/comment/productComment";

    /**
     * The item being rated comes from the "goods_detail" extra. It supplies the ids for both
     * requests and is returned to the caller after a successful submission.
     */
    private JudgeGoodsEntity judgeGoodsEntity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_judge);
        getDataFromIntent();
        InitViews();
        initListners();
        initData();
    }

    private void getDataFromIntent() {
        // This must run before InitViews and initData, because both read the field it sets.
        judgeGoodsEntity= (JudgeGoodsEntity) getIntent().getSerializableExtra("goods_detail");
    }

    private void InitViews() {
        View view=findViewById(R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        addressPic=(ImageView)findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text=(TextView)findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish=(TextView)findViewById(R.id.adress_finish);
        adress_finish.setText("提交");
        adress_finish.setTextColor(getResources().getColor(R.color.white));
        adress_name=(TextView)findViewById(R.id.adress_name);
        adress_name.setText("评价详情");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        back_malls=(RelativeLayout) findViewById(R.id.back_malls);
        ratingBar=(RatingBar)findViewById(R.id.judge_number);
        edit_comment=(EditText)findViewById(R.id.edit_comment);
        goods_pic=(ImageView)findViewById(R.id.goods_pic);
        // Image loading is skipped when there is no item or no snapshot URL, so the layout's
        // default image stays in place.
        if(judgeGoodsEntity!=null&&judgeGoodsEntity.getSnapshotImg()!=null){
            x.image().bind(goods_pic,judgeGoodsEntity.getSnapshotImg());
        }
    }

    private void initData() {
        // A commentStatus of "1" marks an item that has already been reviewed. In that case the
        // submit button is hidden, the text box is made uneditable by removing its key listener,
        // and the stored review is fetched by orderItemId.
        if("1".equals(judgeGoodsEntity.getCommentStatus())){
            //已评价，展示
            //评价详情
            adress_finish.setVisibility(View.GONE);
            edit_comment.setKeyListener(null);
            RequestParams params=new RequestParams(getCommentsUrl);
            params.addBodyParameter("orderItemId",judgeGoodsEntity.getId());
            params.setConnectTimeout(8000);
            params.setMaxRetryCount(5);
            PostEntity postEntity=new PostEntity(this,GET_COMMENT,JudgeProductEntity.class,params);
            HttpUtils.getInstance().postEntity(postEntity);
            // The bar is locked right after the request is sent, but its stars are only filled in
            // later, when DealData handles the reply.
            ratingBar.setIsIndicator(true);//只读展示
        }else{
            ratingBar.setIsIndicator(false);//可进行操作
        }
    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        adress_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls://返回按钮
                finish();
                break;
            case R.id.adress_finish://完成按钮
                // A rating of 0 means no star was chosen, so submission stops here with a toast,
                // as it does below for empty text.
                if(ratingBar.getRating()==0){
                    Toast.makeText(GoodsJudgeActivity.this, "请选择星星", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(edit_comment.getText().toString())){
                    Toast.makeText(GoodsJudgeActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params=new RequestParams(judgeGoodsUrl);
                params.addBodyParameter("orderId",judgeGoodsEntity.getOrderId());
                params.addBodyParameter("orderItemId",judgeGoodsEntity.getId());
                params.addBodyParameter("productId",judgeGoodsEntity.getProductId());
                params.addBodyParameter("token","aa");
                // The float rating is truncated to an int, so 3.5 becomes "3", and it is sent as a
                // string like the other form fields.
                params.addBodyParameter("score",(int)ratingBar.getRating()+"");
                params.addBodyParameter("content",edit_comment.getText().toString());
                params.addBodyParameter("source","1");
                // These settings match the comment lookup: an 8 second connect timeout and up to 5
                // retries.
                params.setConnectTimeout(8000);
                params.setMaxRetryCount(5);
                PostEntity postEntity=new PostEntity(this,JUDGE_GOODS,JudgeProductEntity.class,params);
                HttpUtils.getInstance().postEntity(postEntity);
                break;
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        switch (status){
            case JUDGE_GOODS:
                JudgeProductEntity judgeProductEntity=(JudgeProductEntity)t;
                // Only the exact stateInfo values "success" and "failed" produce a toast; any
                // other value leaves the screen unchanged.
                if("success".equals(judgeProductEntity.getStateInfo())){
                    Toast.makeText(GoodsJudgeActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(this,JudgeDetailActivity.class);
                    // The intent names JudgeDetailActivity, but it serves only as result data,
                    // returned with RESULT_OK to the activity that started this one for a result.
                    intent.putExtra("judgeGoodsEntity",judgeGoodsEntity);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if("failed".equals(judgeProductEntity.getStateInfo())){
                    Toast.makeText(GoodsJudgeActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case GET_COMMENT:
                JudgeProductEntity getJudgeProductEntity=(JudgeProductEntity)t;
                JudgeProductResInfo judgeProductResInfo=getJudgeProductEntity.getResInfo();
                // The score arrives as a string and is parsed to an int, so "4" shows four stars.
                int score=Integer.valueOf(judgeProductResInfo.getScore());
                ratingBar.setRating(score);//设置星星
                edit_comment.setText(judgeProductResInfo.getContent());
                break;
        }
    }
}
