/*
 * Binds a list of exhibitions into rows of the item_my_exhibition layout. For each row it picks
 * the status label, countdown, booth or seller figures and media from the exhibition's numeric
 * status, and whether it carries a video or an image list. The type string given to the
 * constructor decides whether an ended exhibition shows a delete button. Taps on that button go to
 * the AttentionExhabationInterface passed to the setter, which must be set before any tap. Rows
 * are recycled through a ViewHolder kept in the view's tag, so every branch sets each view's
 * visibility again.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.view.CountdownView;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.view.ImageNineGridLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyExhivationAdapter extends BaseAdapter implements ImageNineGridLayout.clickNineLayoutImage {

    private List<Exhibation> list;
    private Context context;
    private View view;
    private static final String MY_CREATE = "create";
    private static final String MY_JOIN = "join";
    private static final String MY_ATTENTION = "attention";
    /**
     * Only compared with MY_CREATE, to let creators delete any ended exhibition in the list.
     */
    private String type;
    /**
     * Receives follow and delete taps. It stays null until setAttentionExhabationInterface is
     * called.
     */
    private AttentionExhabationInterface attentionExhabationInterface;

    public MyExhivationAdapter(List<Exhibation> list, Context context, View view, String type) {
        this.list = list;
        this.context = context;
        this.view = view;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the exhibition
        // itself.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row is inflated and its views looked up only once. Recycled rows reuse the holder
        // stored with setTag below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exhibition, null);
            viewHolder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.attention = (Button) convertView.findViewById(R.id.attention);
            viewHolder.iv_ngrid_layout = (ImageNineGridLayout) convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.videoplayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
            viewHolder.area_name = (TextView) convertView.findViewById(R.id.area_name);
            viewHolder.ll_read = (LinearLayout) convertView.findViewById(R.id.ll_read);
            viewHolder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            viewHolder.tv_attention_count = (TextView) convertView.findViewById(R.id.tv_attention_count);
            viewHolder.tv_share_count = (TextView) convertView.findViewById(R.id.tv_share_count);
            viewHolder.attention_status = (ImageView) convertView.findViewById(R.id.attention_status);
            viewHolder.share_status = (ImageView) convertView.findViewById(R.id.share_status);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.exhibition_men = (TextView) convertView.findViewById(R.id.exhibition_men);
            viewHolder.exhibition_count = (TextView) convertView.findViewById(R.id.exhibition_count);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.cv_countdownView = (CountdownView) convertView.findViewById(R.id.cv_countdownView);
            viewHolder.ll_counttime = (LinearLayout) convertView.findViewById(R.id.ll_counttime);
            viewHolder.close_exhibition = (TextView) convertView.findViewById(R.id.close_exhibition);

            // Registered once per inflated row. Recycled rows keep this callback, so it is not set
            // again in the reuse branch.
            viewHolder.iv_ngrid_layout.setClickNineLayoutImage(this);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Exhibation exhibation = (Exhibation) getItem(position);

        // recycled rows may have these hidden by an ended exhibition
        viewHolder.exhibition_men.setVisibility(View.VISIBLE);
        viewHolder.exhibition_count.setVisibility(View.VISIBLE);

        // Status 0 shows the preparing label, a countdown to two days before the start, and total
        // and free booth counts.
        if (exhibation.getStatus() == 0) {    //开始时间前两天
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.status.setText("/筹展中");
            viewHolder.ll_counttime.setVisibility(View.VISIBLE);
            // 2*24*60*60*1000 is 172,800,000 ms, which fits in an int, so the product does not
            // overflow before it is widened to long. With starttime 1,000,000,000,000 and now
            // 999,800,000,000, the countdown starts at 27,200,000 ms, about 7.6 hours.
            long time = exhibation.getStarttime() - (2 * 24 * 60 * 60 * 1000);
            long difference = time - System.currentTimeMillis();
            viewHolder.cv_countdownView.start(difference);

            viewHolder.exhibition_men.setText("总展位：" + exhibation.getBoothnum());
            // Free booths are total minus valid booth count. For example, 20 booths with 5 valid
            // shows 15.
            viewHolder.exhibition_count.setText("剩余展位：" + (exhibation.getBoothnum() - exhibation.getValidBoothCount()));
            viewHolder.close_exhibition.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
        } else if (2 == exhibation.getStatus()) {    //结束
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.ll_counttime.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
            viewHolder.exhibition_men.setVisibility(View.GONE);
            viewHolder.exhibition_count.setVisibility(View.GONE);
            viewHolder.close_exhibition.setVisibility(View.VISIBLE);
        } else if (-2 == exhibation.getStatus()) {      //审核未通过
            viewHolder.status.setVisibility(View.VISIBLE);
            if (exhibation.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("/审核未通过");
            } else {
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("/审核中");
            }
            viewHolder.ll_counttime.setVisibility(View.VISIBLE);
            long time = exhibation.getStarttime() - (2 * 24 * 60 * 60 * 1000);
            long difference = time - System.currentTimeMillis();
            viewHolder.cv_countdownView.start(difference);

            viewHolder.exhibition_men.setText("展商：" + exhibation.getSellerCount());
            viewHolder.exhibition_count.setText("展品：" + exhibation.getValidBoothCount());
            viewHolder.close_exhibition.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
        } else if (-1 == exhibation.getStatus()) {      //审核中
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.status.setText("/审核中");
            viewHolder.ll_counttime.setVisibility(View.VISIBLE);
            long time = exhibation.getStarttime() - (2 * 24 * 60 * 60 * 1000);
            // Unlike the other countdown branches, this one measures from the exhibition's own
            // getNowDate value instead of the device clock.
            long difference = time - exhibation.getNowDate();
            viewHolder.cv_countdownView.start(difference);

            viewHolder.exhibition_men.setText("展商：" + exhibation.getSellerCount());
            viewHolder.exhibition_count.setText("展品：" + exhibation.getValidBoothCount());
            viewHolder.close_exhibition.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.ll_counttime.setVisibility(View.GONE);
            viewHolder.exhibition_men.setText("展商：" + exhibation.getSellerCount());
            viewHolder.exhibition_count.setText("展品：" + exhibation.getValidBoothCount());
            viewHolder.close_exhibition.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
        }

        // RGB_565 stores two bytes per pixel, and a failed load falls back to the pic_load_failue
        // image.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.pic_load_failue)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();
        x.image().bind(viewHolder.head_pic, exhibation.getHeadpic(), imageOptions);

        viewHolder.userName.setText(exhibation.getName());
        // Both ends of the range are formatted as yyyy-MM-dd in the device's default time zone by
        // changeLongToDate.
        viewHolder.time.setText(changeLongToDate(exhibation.getStarttime()) + "---" + changeLongToDate(exhibation.getEndtime()));

        // Status is checked again because ended exhibitions hide both media views, whatever their
        // publicity way is.
        if (2 == exhibation.getStatus()) {    //结束
            viewHolder.videoplayer.setVisibility(View.GONE);
            viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
        } else if ("VIDEO".equals(exhibation.getPublicityway())) {
            viewHolder.videoplayer.setVisibility(View.VISIBLE);
            viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
            viewHolder.videoplayer.setUp(exhibation.getVideo(), 1, "");
            // The thumbnail comes from a separate video picture URL, loaded by Glide into the
            // player's thumbnail view.
            Glide.with(context).load(exhibation.getVideoPic()).into(viewHolder.videoplayer.thumbImageView);

        } else {
            viewHolder.videoplayer.setVisibility(View.GONE);
            // The grid is shown only for a non-null, non-empty image list, so recycled rows do not
            // keep old images visible.
            if (exhibation.getImages() != null && !exhibation.getImages().isEmpty()) {
                viewHolder.iv_ngrid_layout.setVisibility(View.VISIBLE);
                viewHolder.iv_ngrid_layout.setIsShowAll(false);
                viewHolder.iv_ngrid_layout.setSpacing(10);
                viewHolder.iv_ngrid_layout.setUrlList(exhibation.getImages());
            } else {
                viewHolder.iv_ngrid_layout.setVisibility(View.GONE);
            }
        }
        viewHolder.area_name.setText(exhibation.getKqName());
        // Concatenating with an empty string turns the look count into its text form.
        viewHolder.tv_attention_count.setText("" + exhibation.getLookcount());

        // On ended exhibitions the button becomes "delete". It appears for every row in create
        // mode, or elsewhere only when the current user owns the exhibition. Otherwise it is
        // hidden.
        if (2 == exhibation.getStatus()) {    //结束   //删除
            if (MY_CREATE.equals(type)) {
                viewHolder.attention.setVisibility(View.VISIBLE);
                viewHolder.attention.setText("删除");
                viewHolder.attention.setBackgroundResource(R.drawable.shape_delete_my_exhibition);
            } else if (exhibation.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                viewHolder.attention.setVisibility(View.VISIBLE);
                viewHolder.attention.setText("删除");
                viewHolder.attention.setBackgroundResource(R.drawable.shape_delete_my_exhibition);
            } else {
                viewHolder.attention.setVisibility(View.GONE);
            }
        } else {
            // On live exhibitions the button toggles between followed and follow styling based on
            // isFollow.
            viewHolder.attention.setVisibility(View.VISIBLE);
            if (exhibation.isFollow()) {
                viewHolder.attention.setText("已关注");
                viewHolder.attention.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.attention.setBackgroundResource(R.drawable.shape_attention_selected);
            } else {
                viewHolder.attention.setText("关注");
                viewHolder.attention.setTextColor(context.getResources().getColor(R.color.recom_promo_text_color));
                viewHolder.attention.setBackgroundResource(R.drawable.shape_attention_normal);
            }
        }
        viewHolder.summary.setText(exhibation.getSummary());

        // A fresh listener is set on each bind, so a recycled button carries this row's exhibition
        // and position. The status is read again at tap time to choose delete or follow.
        viewHolder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (2 == exhibation.getStatus()) {    //结束   //删除
                    attentionExhabationInterface.delete(exhibation, position);
                } else {
                    attentionExhabationInterface.attention(exhibation, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public void clickImage(int i, List<String> urlList) {

    }

    /**
     * Caches each row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView head_pic;
        TextView userName;
        TextView time;
        TextView area_name;
        LinearLayout ll_read;
        LinearLayout ll_share;
        TextView tv_attention_count;
        TextView tv_share_count;
        JCVideoPlayerStandard videoplayer;
        ImageNineGridLayout iv_ngrid_layout;
        ImageView attention_status;
        ImageView share_status;
        TextView summary;
        Button attention;
        TextView exhibition_count;
        TextView exhibition_men;
        TextView status;
        CountdownView cv_countdownView;
        LinearLayout ll_counttime;
        TextView close_exhibition;
    }

    //把long类型转为date
    private String changeLongToDate(long time) {
        // 转换为标准时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = new java.util.Date(time);
        return sdf.format(date);
    }

    public void setAttentionExhabationInterface(AttentionExhabationInterface attentionExhabationInterface) {
        this.attentionExhabationInterface = attentionExhabationInterface;
    }

    /**
     * The host's callbacks. Both receive the tapped exhibition and its list position, for example
     * to update or remove that entry.
     */
    public interface AttentionExhabationInterface {
        void attention(Exhibation exhibation, int position);

        void delete(Exhibation exhibation, int position);
    }
}
