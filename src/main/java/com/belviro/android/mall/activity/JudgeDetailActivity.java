/*
 * Shows an order's review screen, where the buyer rates the order on three star bars and can open
 * a review for each item in it. onCreate reads orderId, storeId and isJudgeComplete from the
 * launching Intent, builds the views, then posts a commentDetail request. Replies come back
 * through DealData, keyed by the status code given to each PostEntity. The GET_JUDGE reply either
 * shows a saved order rating as read-only or leaves the bars editable, and fills the goods list.
 * Item reviews open GoodsJudgeActivity through the adapter callback. Leaving by the back row or
 * back key runs setResult, which reports one combined completion flag to the caller.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.JudgeDetailAdapter;
import com.belviro.android.mall.entity.CommentScore;
import com.belviro.android.mall.entity.JudgeDetailEntity;
import com.belviro.android.mall.entity.JudgeDetailResInfo;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.JudgeOrderEntity;

import java.util.List;

import org.xutils.http.RequestParams;

public class JudgeDetailActivity extends BaseActivity implements View.OnClickListener,JudgeDetailAdapter.PublishGoodsComment {

    private ImageView top_iv_right;
    private TextView top_tv;
    private ImageView adress;
    private LinearLayout ly_back;
    private RatingBar judge_describe;
    private RatingBar judge_quality;
    private RatingBar judge_service;
    private TextView tv_describe;
    private TextView tv_quality;
    private TextView tv_service;
    private Button publish_judge;


    private String orderId;
    /**
     * Endpoint that returns the saved order rating and the order's goods list, posted by initData.
     */
    private String judgeDetailUrl =  MyApplication.MALL_HOST +"/comment/commentDetail";
    /**
     * Endpoint that stores the three order ratings, posted from onClick when the publish button is
     * pressed.
     */
    private String judgeUrl = MyApplication.MALL_HOST+"/comment/evaluateOrder";
    private String storeId;
    /**
     * Starts as the caller's flag; when it arrives true, setResult sends nothing back, so the
     * caller keeps its own state.
     */
    private boolean isJudgeComplete = false;
    /**
     * Set only from DealData: true once the order rating is known to be saved, either loaded from
     * the server or just published.
     */
    private boolean isOrderJudgeComplete;
    /**
     * Status codes passed to PostEntity; DealData switches on them to tell the two replies apart.
     * PUBLISH_ITEM_COMMENT is the request code for the item review screen.
     */
    private static final int JUDGE_ORDER = 1;
    private static final int GET_JUDGE = 2;
    private static final int PUBLISH_ITEM_COMMENT = 3;
    private ListView judgeGoodsListview;
    private JudgeDetailAdapter judgeDetailAdapter;
    private List<JudgeGoodsEntity> judgeGoodsEntityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge_detail);
        // Must run before initData, which posts orderId.
        getDataFromIntent();

        InitViews();
        initListners();
        initData();

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        storeId = intent.getStringExtra("storeId");
        isJudgeComplete = intent.getBooleanExtra("isJudgeComplete",false);
    }

    private void InitViews() {
        top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
        top_iv_right.setVisibility(View.GONE);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.GONE);
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("评价详情");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        judge_describe = (RatingBar) findViewById(R.id.judge_describe);
        judge_quality = (RatingBar) findViewById(R.id.judge_quality);
        judge_service = (RatingBar) findViewById(R.id.judge_service);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_quality = (TextView) findViewById(R.id.tv_quality);
        tv_service = (TextView) findViewById(R.id.tv_service);
        judge_describe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is a float and is cut to an int for the label, so 3.5 stars would
                // show "3分". setRating calls from DealData also reach this listener, so loaded
                // scores update the labels too.
                tv_describe.setText((int)rating+"分");
                ifSelectRating();
            }
        });

        judge_quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_quality.setText((int)rating+"分");
                ifSelectRating();
            }
        });

        judge_service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_service.setText((int)rating+"分");
                ifSelectRating();
            }
        });

        publish_judge = (Button) findViewById(R.id.publish_judge);
        judgeGoodsListview = (ListView) findViewById(R.id.goods_listview);




    }

    /**
     * 判断是否选择了评价星星，若未选择则按钮设置为不可点击，若选择了则按钮设置为可点击
     */
    private void ifSelectRating() {
        // All three bars must be above zero. For example, ratings 4, 5, 0 leave the button at half
        // alpha and not clickable.
        if (judge_describe.getRating()!=0&&judge_quality.getRating()!=0&&judge_service.getRating()!=0){
            publish_judge.setAlpha(1);
            publish_judge.setClickable(true);
        }else{
            publish_judge.setAlpha(0.5f);
            publish_judge.setClickable(false);
        }
    }

    private void initListners() {
        publish_judge.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it to keep the
        // button disabled until every bar is rated.
        publish_judge.setClickable(false);
        ly_back.setOnClickListener(this);
    }

    private void initData() {
        RequestParams params = new RequestParams(judgeDetailUrl);
        params.addBodyParameter("orderId", orderId);
        // An 8-second connect timeout with up to five retries. The same settings are used for the
        // publish request.
        params.setConnectTimeout(8*1000);
        params.setMaxRetryCount(5);
        // Passes this activity as the receiver and JudgeDetailEntity as the reply type, so the
        // parsed reply arrives in DealData under GET_JUDGE.
        PostEntity postEntity = new PostEntity(this, GET_JUDGE, JudgeDetailEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                setResult();
                finish();
                break;
            case R.id.publish_judge:
                // Checks the ratings again on tap, because clickability is only updated when a
                // rating changes.
                if (judge_describe.getRating()==0||judge_quality.getRating()==0||judge_service.getRating()==0){
                    Toast.makeText(this,"请选择星星",Toast.LENGTH_SHORT).show();
                }else{
                    RequestParams params = new RequestParams(judgeUrl);
                    params.addBodyParameter("storeId", storeId);
                    params.addBodyParameter("orderId", orderId);
                    params.addBodyParameter("token", "3");
                    // The bars map to the server fields as describe→realRate, quality→serverRate
                    // and service→deliverRate. The GET_JUDGE branch reads them back with the same
                    // mapping. Each value is sent as a whole-star string.
                    params.addBodyParameter("realRate", (int) judge_describe.getRating() + "");
                    params.addBodyParameter("serverRate", (int) judge_quality.getRating() + "");
                    params.addBodyParameter("deliverRate", (int) judge_service.getRating() + "");
                    params.addBodyParameter("source", "1");
                    params.setConnectTimeout(8 * 1000);
                    params.setMaxRetryCount(5);
                    PostEntity postEntity = new PostEntity(this, JUDGE_ORDER, JudgeOrderEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }

                break;
        }
    }

    /**
     * Runs only when the caller did not already report completion. The loop ends true only if no
     * item has commentStatus "0". An empty list never enters the loop, so the flag stays false.
     * Example: statuses "1","0" give false; statuses "1","1" with isOrderJudgeComplete true give
     * true.
     */
    private void setResult() {
        if (!isJudgeComplete){
            Intent intent = getIntent();
            if (judgeGoodsEntityList!=null){
                for (JudgeGoodsEntity entity:judgeGoodsEntityList){
                    if ("0".equals(entity.getCommentStatus())){
                        isJudgeComplete = false;
                        break;
                    }
                    isJudgeComplete = true;

                }

                //判断所有子订单与订单自身的评价情况去确定最终用来回显的评价状态值
                //首先检查子订单中是否存在未评价的，若存在则最终结果就是未评价，然后再依据对订单的评价状态确定。
                intent.putExtra("isJudgeComplete",isJudgeComplete&&isOrderJudgeComplete?true:false);

            }else{
                // Without a goods list, only the order rating decides the result.
                intent.putExtra("isJudgeComplete",isOrderJudgeComplete);
            }

            // Writes back into the launching Intent and returns it as RESULT_OK.
            setResult(RESULT_OK, intent);//设置结果码和Intent
        }

    }


    @Override
    protected void DealData(Object t, int status) {
        // Null replies are dropped, so a failed request leaves the screen as it was.
        if (t == null) {
            return;
        }

        switch (status) {

            case JUDGE_ORDER:

                JudgeOrderEntity judgeOrderEntity = (JudgeOrderEntity) t;
                // Only "success" and "failed" change anything. Any other stateInfo leaves the bars
                // and the button unchanged.
                if ("success".equals(judgeOrderEntity.getStateInfo())){
                    Toast.makeText(this,"评价成功",Toast.LENGTH_SHORT).show();
                    publish_judge.setVisibility(View.GONE);
                    // Indicator mode makes the bars read-only, so the published scores cannot be
                    // edited.
                    judge_describe.setIsIndicator(true);
                    judge_quality.setIsIndicator(true);
                    judge_service.setIsIndicator(true);
                    isOrderJudgeComplete = true;

                }else if ("failed".equals(judgeOrderEntity.getStateInfo())){
                    Toast.makeText(this,"评价失败，请重试",Toast.LENGTH_SHORT).show();
                    judge_describe.setIsIndicator(false);
                    judge_quality.setIsIndicator(false);
                    judge_service.setIsIndicator(false);
                    isOrderJudgeComplete = false;
                }


                break;
            case GET_JUDGE:
                JudgeDetailEntity judgeDetailEntity = (JudgeDetailEntity) t;
                JudgeDetailResInfo judgeDetailResInfo = judgeDetailEntity.getResInfo();
                CommentScore commentScore = judgeDetailResInfo.getComment();
                //检查订单是否已评价，若已评价则回显评分并禁止重新评价，若未评价则可点击评价
                if (commentScore==null||commentScore.getRealRate() == null) {
                    publish_judge.setVisibility(View.VISIBLE);
                    judge_describe.setIsIndicator(false);
                    judge_quality.setIsIndicator(false);
                    judge_service.setIsIndicator(false);
                    isOrderJudgeComplete = false;

                }else{
                    // A realRate of "0" is left alone: the bars and the button stay as they are.
                    if (!"0".equals(commentScore.getRealRate())){
                        publish_judge.setVisibility(View.GONE);
                        // The scores arrive as strings. Integer.valueOf throws
                        // NumberFormatException on text that is not a number.
                        int realRate = Integer.valueOf(commentScore.getRealRate());
                        // setRating fires the change listeners, which fill the score labels and
                        // rerun ifSelectRating.
                        judge_describe.setRating(realRate);
                        int serverRate = Integer.valueOf(commentScore.getServerRate());
                        judge_quality.setRating(serverRate);
                        int deliverRate = Integer.valueOf(commentScore.getDeliverRate());
                        judge_service.setRating(deliverRate);
                        judge_describe.setIsIndicator(true);
                        judge_quality.setIsIndicator(true);
                        judge_service.setIsIndicator(true);
                        isOrderJudgeComplete = true;
                    }
                }

                // Keeps the reply's list so that setResult and onActivityResult can read and
                // update item statuses.
                judgeGoodsEntityList = judgeDetailResInfo.getList();
                if (judgeGoodsEntityList != null && !judgeGoodsEntityList.isEmpty()) {
                    // The adapter is created and bound only once. On later replies it is just told
                    // the data changed.
                    if (judgeDetailAdapter == null) {
                        judgeDetailAdapter = new JudgeDetailAdapter(this, judgeGoodsEntityList);
                        judgeGoodsListview.setAdapter(judgeDetailAdapter);
                        // Registers this activity as the adapter's callback, which leads to
                        // publishGoodsComment.
                        judgeDetailAdapter.setOnclicked(this);

                    } else {
                        judgeDetailAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     *商品评价
     * @param judgeGoodsEntity
     */
    @Override
    public void publishGoodsComment(JudgeGoodsEntity judgeGoodsEntity) {
        // Sends the tapped item as "goods_detail". The outcome returns to onActivityResult under
        // PUBLISH_ITEM_COMMENT.
        Intent intent = new Intent(this,GoodsJudgeActivity.class);
        intent.putExtra("goods_detail",judgeGoodsEntity);
        startActivityForResult(intent,PUBLISH_ITEM_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result Intent is handled. The result code is not checked.
        if (data != null) {
            switch (requestCode){
                //商品评价
                case PUBLISH_ITEM_COMMENT:
                    if (judgeGoodsEntityList!=null&&!judgeGoodsEntityList.isEmpty()){
                        JudgeGoodsEntity tempJudgeGoodsEntity = (JudgeGoodsEntity) data.getSerializableExtra("judgeGoodsEntity");
                        // contains relies on JudgeGoodsEntity.equals. The loop then matches by id,
                        // so every entry with that id is marked reviewed.
                        if (judgeGoodsEntityList.contains(tempJudgeGoodsEntity)){
                            for (JudgeGoodsEntity judgeGoodsEntity:judgeGoodsEntityList){
                                if (judgeGoodsEntity.getId().equals(tempJudgeGoodsEntity.getId())){
                                    //将该商品设置为已评论
                                    judgeGoodsEntity.setCommentStatus("1");
                                    judgeDetailAdapter.notifyDataSetChanged();
                                }

                            }

                        }
                    }

                    break;
                default:break;
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The hardware back key also runs setResult before finishing, just like the back row.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
