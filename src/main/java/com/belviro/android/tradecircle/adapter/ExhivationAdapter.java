/*
 * Fills the trade-circle exhibition list, one row per Exhibation, with its image, name, date
 * range, location, view count, summary, follow state, and either a video player or a nine-image
 * grid. Rows with status 0 show a countdown and booth figures, other rows show seller and exhibit
 * counts. Follow taps go to AttentionExhabationInterface. One action view, pupView, is inflated
 * once and shared by all rows. A share tap adds it into that row's container, and a second tap on
 * the same exhibition shrinks it away. rlPupContainer and pupView's tag record where it sits and
 * for which exhibition, and getView consults them when rows are recycled.
 */
package com.belviro.android.tradecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.view.CountdownView;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.view.ImageNineGridLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 贸易圈展会页面adapter
 */
public class ExhivationAdapter extends BaseAdapter implements ImageNineGridLayout.clickNineLayoutImage {

    private List<Exhibation> list;
    private Context context;
    private View view;
    public interface AttentionExhabationInterface{
        void attention(Exhibation exhibation,int position);
    }
    /**
     * Both follow controls call this without a null check, so it must be set before rows can be
     * tapped.
     */
    private AttentionExhabationInterface attentionExhabationInterface;
    /**
     * A single view shared by every row; its tag holds the Exhibation it was last opened for, or
     * null before the first share tap.
     */
    private View pupView;
    private PopupWindow positionPupWindow;
    /**
     * The row container pupView was last added to; null until the first share tap, then replaced
     * on each new opening.
     */
    private RelativeLayout rlPupContainer;
    /**
     * Keyed by object identity, so a reloaded but equal Exhibation gets a fresh base time. Entries
     * are added on the first bind of a status-0 row and not removed in this class.
     */
    private final Map<Exhibation, Long> bindBaseTimes = new IdentityHashMap<Exhibation, Long>();
    public ExhivationAdapter(List<Exhibation> list, Context context,View view){
        this.list = list;
        this.context = context;
        this.view = view;
        initPopWindow();

    }

    /**
     * 初始化popWindow
     */
    private void initPopWindow() {

        // The cast needs the adapter's context to be an Activity, and construction fails
        // otherwise.
        pupView = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_tradecircle_adapter_exhivationadapter_pop, null);
        positionPupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionPupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        positionPupWindow.setBackgroundDrawable(new BitmapDrawable());
        positionPupWindow.setFocusable(true);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row view is inflated and wired only when none is recycled; reused rows get their
        // holder back from the tag.
        if (convertView == null){
            viewHolder =  new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trdecircle_home,null);
            viewHolder.head_pic = (ImageView)convertView.findViewById(R.id.head_pic);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.userName);
            viewHolder.time = (TextView)convertView.findViewById(R.id.time);
            viewHolder.attention = (Button)convertView.findViewById(R.id.attention);
            viewHolder.iv_ngrid_layout = (ImageNineGridLayout)convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.videoplayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
            viewHolder.area_name = (TextView)convertView.findViewById(R.id.area_name);
            viewHolder.ll_read = (LinearLayout)convertView.findViewById(R.id.ll_read);
            viewHolder.ll_share = (LinearLayout)convertView.findViewById(R.id.ll_share);
            viewHolder.tv_attention_count = (TextView)convertView.findViewById(R.id.tv_attention_count);
            viewHolder.tv_share_count = (TextView)convertView.findViewById(R.id.tv_share_count);
            viewHolder.attention_status = (ImageView)convertView.findViewById(R.id.attention_status);
            viewHolder.share_status = (ImageView)convertView.findViewById(R.id.share_status);
            viewHolder.summary=(TextView)convertView.findViewById(R.id.summary);
            viewHolder.exhibition_men=(TextView)convertView.findViewById(R.id.exhibition_men);
            viewHolder.exhibition_count=(TextView)convertView.findViewById(R.id.exhibition_count);
            viewHolder.status=(TextView)convertView.findViewById(R.id.status);
            viewHolder.cv_countdownView=(CountdownView) convertView.findViewById(R.id.cv_countdownView);
            viewHolder.ll_counttime=(LinearLayout)convertView.findViewById(R.id.ll_counttime);
            viewHolder.top=(ImageView)convertView.findViewById(R.id.top);
            viewHolder.attention_iv=(ImageView)convertView.findViewById(R.id.attention_iv);
            viewHolder.slash=(ImageView)convertView.findViewById(R.id.slash);
            viewHolder.showSharePup=(LinearLayout)convertView.findViewById(R.id.ly_show_Share_pup);
            viewHolder.iv_showSharePup=(ImageView)convertView.findViewById(R.id.iv_showSharePup);
            viewHolder.rlPupContainer=(RelativeLayout)convertView.findViewById(R.id.rl_pup_Show_container);

            // The adapter is registered as the grid's image-click callback once per inflated row,
            // since it is the same for every row.
            viewHolder.iv_ngrid_layout.setClickNineLayoutImage(this);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder)convertView.getTag();

        }
        final Exhibation exhibation = (Exhibation)getItem(position);
        // Status 0 rows show the countdown, slash and booth figures; any other status hides those
        // views and shows seller and exhibit counts instead.
        if(exhibation.getStatus()==0){
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.ll_counttime.setVisibility(View.VISIBLE);
            // The countdown targets two days before the start time, measured from getNowDate()
            // plus the time elapsed since the row was first bound. A start 3 days after
            // getNowDate() gives 86,400,000 ms on the first bind.
            // Within the last two days the value is negative and is passed on unchanged.
            long nowDate=exhibation.getStarttime()-2*24*60*60*1000;
            // The first bind records the clock, and later binds subtract the time since then. For
            // example, a row worth 86,400,000 ms at first bind that is scrolled back 60,000 ms
            // later starts at 86,340,000 ms instead of restarting.
            Long baseTime = bindBaseTimes.get(exhibation);
            if (baseTime == null) {
                baseTime = SystemClock.elapsedRealtime();
                bindBaseTimes.put(exhibation, baseTime);
            }
            long residueTime=nowDate-exhibation.getNowDate()-(SystemClock.elapsedRealtime()-baseTime);
            viewHolder.cv_countdownView.start(residueTime);
            viewHolder.slash.setVisibility(View.VISIBLE);
            viewHolder.exhibition_men.setText("总展位："+exhibation.getBoothnum());//展位
            // Remaining booths are total minus valid booths; 20 booths with 7 valid show
            // "剩余展位：13".
            viewHolder.exhibition_count.setText("剩余展位："+(exhibation.getBoothnum()-exhibation.getValidBoothCount()));//剩余展位
        }else{
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.ll_counttime.setVisibility(View.GONE);
            viewHolder.slash.setVisibility(View.GONE);
            viewHolder.exhibition_men.setText("展商："+exhibation.getSellerCount());//商铺
            viewHolder.exhibition_count.setText("展品："+exhibation.getExhibitCount());//展品
        }


       // The pin marker shows only for type "FIXED_EXHIBITION"; the visibility is set both ways
       // because rows are recycled.
       if("FIXED_EXHIBITION".equals(exhibation.getType())){
           viewHolder.top.setVisibility(View.VISIBLE);
       }else {
           viewHolder.top.setVisibility(View.GONE);
       }
        ImageOptions options2=new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.pic_load_failue)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();
        // The exhibition image loads without a circular crop, decodes as RGB_565, may come from
        // the memory cache, and falls back to the failure placeholder.
        x.image().bind(viewHolder.head_pic, exhibation.getHeadpic(),options2);
        viewHolder.userName.setText(exhibation.getName());
        // Both ends of the range go through changeLongToDate and are joined with "---".
        viewHolder.time.setText(changeLongToDate(exhibation.getStarttime())+"---"+changeLongToDate(exhibation.getEndtime()));
        // A "VIDEO" publicity way shows the player with a thumbnail loaded by Glide. Otherwise the
        // grid shows only when the image list is non-null and non-empty; with no images both the
        // player and the grid stay hidden.
        if("VIDEO".equals(exhibation.getPublicityway())){
            viewHolder.videoplayer.setVisibility(View.VISIBLE);
            viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
            viewHolder.videoplayer.setUp(exhibation.getVideo(), 1, "");
            Glide.with(context).load(exhibation.getVideoPic()).into(viewHolder.videoplayer.thumbImageView);
        }else {
            viewHolder.videoplayer.setVisibility(View.GONE);
            if (exhibation.getImages()!=null&&!exhibation.getImages().isEmpty()){
                viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                viewHolder.iv_ngrid_layout.setIsShowAll(false);
                viewHolder.iv_ngrid_layout.setSpacing(10.0F);
                viewHolder.iv_ngrid_layout.setUrlList(exhibation.getImages());
            }else {
                viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
            }

        }

            viewHolder.area_name.setText(exhibation.getKqName());
        viewHolder.tv_attention_count.setText(""+exhibation.getLookcount());
        // The button text, text colour, background and both icons all switch together on isFollow,
        // so a recycled row never keeps the previous item's follow look.
        if(exhibation.isFollow()){
            viewHolder.attention_status.setImageResource(R.mipmap.has_attention_exhibation);
            viewHolder.attention.setText("已关注");
            viewHolder.attention.setBackgroundResource(R.drawable.followed);
            viewHolder.attention.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.attention.setBackgroundResource(R.drawable.shape_attention_selected);
            viewHolder.attention_iv.setImageResource(R.drawable.followed);

        }else {
            viewHolder.attention_status.setImageResource(R.mipmap.read_count_exhibation);
            viewHolder.attention.setText("关注");
            viewHolder.attention.setBackgroundResource(R.drawable.followed);
            viewHolder.attention.setTextColor(context.getResources().getColor(R.color.recom_promo_text_color));
            viewHolder.attention.setBackgroundResource(R.drawable.shape_attention_normal);
            viewHolder.attention_iv.setImageResource(R.drawable.follow);
        }
        viewHolder.summary.setText(exhibation.getSummary());
        // Both follow controls report the same exhibition and position; what following does is up
        // to the callback.
        viewHolder.attention_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentionExhabationInterface.attention(exhibation,position);
            }
        });
        viewHolder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentionExhabationInterface.attention(exhibation,position);
            }
        });

        // A recycled row may still hold the shared pop-up in its container while it now shows
        // another exhibition. When this row's container is the one holding pupView and the tag is
        // null or names a different id, the view is removed. Ids are compared with equals, so
        // getId must not be null.
        Exhibation shownFor = (Exhibation) pupView.getTag();
        if (viewHolder.rlPupContainer == rlPupContainer
                && (shownFor == null || !shownFor.getId().equals(exhibation.getId()))) {
            rlPupContainer.removeView(pupView);
        }
        // The handler captures the final holder, so the pop-up goes into this row's own container
        // even after recycling.
        viewHolder.showSharePup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPupView(viewHolder.rlPupContainer, exhibation);

            }
        });


        return convertView;
    }



    /**
     * The inflated views of one row, kept as the row view's tag by getView.
     */
    public class ViewHolder{
        ImageView head_pic;//展会的图片
        TextView userName;//展会名称
        TextView time;//展会的时间
        Button attention;//是否关注字段
        JCVideoPlayerStandard videoplayer;//视频播放器
        ImageNineGridLayout iv_ngrid_layout;//图片播放器
        TextView area_name;//城区名称，所在地点，位置
        LinearLayout ll_read;//浏览
        LinearLayout ll_share;//分享
        TextView tv_attention_count;//浏览量文字
        TextView tv_share_count;//分享量文字
        ImageView attention_status;//是否关注标签
        ImageView share_status;//分享标签
        TextView summary;//简介
        TextView exhibition_men;//商铺个数
        TextView exhibition_count;//展品个数
        TextView status;//展会生命状态
        LinearLayout ll_counttime;//倒计时
        ImageView top;//置顶
        ImageView attention_iv;//更多关注标
        CountdownView cv_countdownView;//倒计时
        ImageView slash;//斜杠
        LinearLayout showSharePup;
        ImageView iv_showSharePup;
        public RelativeLayout rlPupContainer;
    }

    @Override
    public void clickImage(int position, List<String> urlList) {

    }

    /**
     * A new formatter is made per call, using the default time zone and locale, and epoch
     * milliseconds come out as "yyyy.MM.dd".
     */
    private String changeLongToDate(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time);
        return sdf.format(date);
    }

    public void setAttentionExhabationInterface(AttentionExhabationInterface attentionExhabationInterface) {
        this.attentionExhabationInterface = attentionExhabationInterface;
    }



    /**
     * Toggles the shared pop-up for one exhibition. If pupView is already a child of the last
     * container, it is removed first, with animation when it belongs to the same exhibition. That
     * same-exhibition case then returns, so a second tap closes it. Otherwise the contents are
     * reset, the container and tag are recorded, and the view is added to the left of the share
     * button with a scale-in.
     */
    private void addPupView(RelativeLayout container, Exhibation subjectVo) {

        // Null before the first share tap, so the check for an existing pop-up is skipped then.
        if(rlPupContainer!=null){
            //先检查原先是否已经添加
            for (int i = 0; i < rlPupContainer.getChildCount(); i++) {
                View childAt = rlPupContainer.getChildAt(i);

                if (pupView.equals(childAt)) {//包含了pop，先移除再响应
                    Exhibation subjectTag = (Exhibation) pupView.getTag();
                    // The same exhibition is judged by id, not by object identity, so a reloaded
                    // object still counts as the same item.
                    boolean isSameItem = subjectTag!=null &&  subjectTag.getId().equals(subjectVo.getId());//是否是同一Item作者发起的popWindow
                    clickRemovePupView(isSameItem);

                    if(isSameItem){//如果是同一个item就没必要再重新显示了
                        return;
                    }
                }

            }
        }

        //重置popView
        resetPupView(subjectVo);
        //绑定当前容器
        rlPupContainer = container;
        //动画效果
        ScaleAnimation sShow = new ScaleAnimation(0,1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.ABSOLUTE, 1f);
        // The animation grows the width from 0 to full around the right edge (RELATIVE_TO_SELF
        // 1.0) and leaves the height unchanged, so the pop-up opens leftward from the share button
        // in 150 ms.
        sShow.setDuration(150);
        sShow.setInterpolator(new AccelerateDecelerateInterpolator());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, R.id.ly_show_Share_pup);//在分享按钮之左
        // The tag is set before adding so that later rebinds and taps can tell which exhibition
        // the pop-up belongs to.
        pupView.setTag(subjectVo);
        // addView throws if pupView still has a parent; the removal in the loop above or the
        // rebind check in getView is what detaches it from its previous container.
        rlPupContainer.addView(pupView, params);
        pupView.startAnimation(sShow);

    }

    /**
     * 重置PopView的按钮状态和监听器
     *@param subjectVo
     */
    private void resetPupView(final Exhibation subjectVo) {

        LinearLayout lyCollect = (LinearLayout) pupView.findViewById(R.id.ly_collect);
        LinearLayout lyRecord = (LinearLayout) pupView.findViewById(R.id.ly_record);
        LinearLayout lyShare = (LinearLayout) pupView.findViewById(R.id.ly_share);

        ImageView ivCollect = (ImageView) pupView.findViewById(R.id.iv_collect);
        TextView tvCollect = (TextView) pupView.findViewById(R.id.tv_collect);
        ImageView ivShare = (ImageView) pupView.findViewById(R.id.iv_share);

        // The collect counter shows the exhibition's look count, the same figure as the row's view
        // count.
        tvCollect.setText(subjectVo.getLookcount() + "");

        //record
        lyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //share
        lyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



    }

    /**
     * @param isSameItem 是否是同一Item作者发起的popWindow
     */
    private void clickRemovePupView(boolean isSameItem) {
        // For a different item the removal is immediate, because addPupView re-adds pupView right
        // after and needs it detached. For the same item it shrinks first and is removed only when
        // the animation ends.
        if(!isSameItem) {//不是同一Item作者发起的popWindow

            //直接移除当前
            rlPupContainer.removeView(pupView);

        } else {//是同一Item作者发起的popWindow

            // 缩放动画
            ScaleAnimation sHide = new ScaleAnimation(1.0f, 0, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.ABSOLUTE, 1.0f);
            // This mirrors the show animation, shrinking the width from full to 0 around the right
            // edge over 150 ms.
            sHide.setDuration(150);
            sHide.setInterpolator(new AccelerateDecelerateInterpolator());
            sHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Removal waits until the animation ends so the shrink stays visible; it uses the
                // container recorded at that moment.
                @Override
                public void onAnimationEnd(Animation animation) {
                    //移除Pup
                    rlPupContainer.removeView(pupView);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pupView.startAnimation(sHide);

        }
    }
}
