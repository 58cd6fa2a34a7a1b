/*
 * Renders exhibition notification messages in the shared message_item_layout, reusing rows through
 * a ViewHolder kept as the view tag. Each row shows the message's head picture cropped to a circle
 * and its title, then fills the text fields according to msgtype. Those types cover review passed
 * or rejected, join applications, deactivation, invitations, deletion, quitting and exhibit
 * application results. The layout's button bar is hidden for every row.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.myArea.MessageExhibition;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyExhibitionMesAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageExhibition> listExhibition;

    public MyExhibitionMesAdapter(Context mContext, List<MessageExhibition> listExhibition) {
        this.mContext = mContext;
        this.listExhibition = listExhibition;
    }

    @Override
    public int getCount() {
        return listExhibition.size();
    }

    @Override
    public Object getItem(int position) {
        return listExhibition.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        final MessageExhibition messageExhibition = listExhibition.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, null);
            holder = new ViewHolder();
            holder.areaHeadPic = (ImageView) convertView.findViewById(R.id.id_img);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv1);
            holder.leftName = (TextView) convertView.findViewById(R.id.tv2);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv3);
            holder.explaText = (TextView) convertView.findViewById(R.id.tv4);
            holder.bt = (LinearLayout) convertView.findViewById(R.id.bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button bar is hidden and explaText is cleared on every bind. That way a recycled row
        // does not keep a status line from an earlier message whose type set one.
        holder.bt.setVisibility(View.GONE);
        holder.explaText.setText("");

        // The head picture is used as a full URL. RGB_565 stores two bytes per pixel with no
        // alpha, half of ARGB_8888, and the circular option crops the avatar.
        String url = messageExhibition.getHeadpic();
        //图片控件

        //设置Options实现圆角功能
        ImageOptions options = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setCircular(true)
                .build();
        x.image().bind(holder.areaHeadPic, url, options);

        // Every msgtype check below compares the literal with equals, so a null msgtype matches
        // nothing. The literals all differ, so at most one branch runs even though they are
        // separate ifs.
        holder.areaName.setText(messageExhibition.getTitle());
        //内容描述
        if ("exhibition_has_passed_on".equals(messageExhibition.getMsgtype())) {
            // Exhibition review results prefix the content with "主展" and put the verdict in
            // explaText.
            holder.rightText.setText("主展" + messageExhibition.getContend());
            holder.explaText.setText("审核已通过");
        }
        if ("exhibition_has_reject".equals(messageExhibition.getMsgtype())) {
            holder.rightText.setText("主展" + messageExhibition.getContend());
            holder.explaText.setText("审核未通过");
        }
        if ("exhibition_apply_exhibit".equals(messageExhibition.getMsgtype())) {
            holder.rightText.setText("主展" + messageExhibition.getContend());
            // For a join application, the applicant's username is followed by "申请加入" (applied to
            // join).
            holder.explaText.setText(messageExhibition.getUsername() + "申请加入");

        }
        if ("exhibition_be_deactivate".equals(messageExhibition.getMsgtype())) {
            // Deactivation, deletion and quit notices use fixed text, and explaText stays empty
            // from the reset above.
            holder.rightText.setText("您的商圈涉嫌欺诈信息，已被停用30天");
        }
        if ("exhibition_invit_join".equals(messageExhibition.getMsgtype())) {
            // For an invitation the second call overwrites the first, so rightText ends up holding
            // just the content.
            holder.rightText.setText("" + messageExhibition.getContend());
            holder.rightText.setText(messageExhibition.getContend());
        }
        if ("exhibition_be_delete".equals(messageExhibition.getMsgtype())) {
            holder.rightText.setText("您的话题存在违规现象，已被删除");

        }
        if ("exhibition_quit".equals(messageExhibition.getMsgtype())) {
            holder.rightText.setText("展会正式退出");

        }

        // Exhibit application results set the title again and show the content without the "主展"
        // prefix.
        if ("exhibition_apply_exhibit_passed".equals(messageExhibition.getMsgtype())) {
            holder.areaName.setText(messageExhibition.getTitle());
            holder.rightText.setText(messageExhibition.getContend());
            holder.explaText.setText("审核已通过");
        }
        if ("exhibition_apply_exhibit_reject".equals(messageExhibition.getMsgtype())) {
            holder.areaName.setText(messageExhibition.getTitle());
            holder.rightText.setText(messageExhibition.getContend());
            holder.explaText.setText("审核未通过");
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views of message_item_layout; the layout's two buttons are not
     * looked up here.
     */
    public static class ViewHolder {
        public ImageView areaHeadPic;
        public TextView areaName;
        public TextView rightText;
        public TextView leftName;
        public TextView explaText;
        public LinearLayout bt;
    }
}
