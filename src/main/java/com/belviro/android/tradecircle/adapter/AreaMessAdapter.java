/*
 * Binds circle notification messages to rows with an avatar, a circle title, up to three text
 * lines and an agree/refuse button bar. getView picks a row's layout by matching the message
 * subtype string. Then, when the message has a status, it sets the two buttons to the pending,
 * rejected or accepted state. Pressing agree or refuse on an invitation or application hands the
 * circle id and the processor to the static AreaFragment.mFragment, and refusing also relabels the
 * row at once. The refuse button's inflated text is kept in the holder so that reused rows can
 * restore it.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.myArea.MessageCircle;
import com.belviro.android.tradecircle.fragment.AreaFragment;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AreaMessAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, read directly on every call, so changes made by the owner need
     * notifyDataSetChanged before they show.
     */
    private List<MessageCircle> listCircle;

    public AreaMessAdapter(Context mContext, List<MessageCircle> listCircle) {
        this.mContext = mContext;
        this.listCircle = listCircle;

    }


    @Override
    public int getCount() {
        return listCircle.size();
    }

    @Override
    public Object getItem(int position) {
        return listCircle.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageCircle message = listCircle.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, null);
            holder = new ViewHolder();
            holder.areaHeadPic = (ImageView) convertView.findViewById(R.id.id_img);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv1);
            holder.leftName = (TextView) convertView.findViewById(R.id.tv2);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv3);
            holder.explaText = (TextView) convertView.findViewById(R.id.tv4);
            holder.agree = (Button) convertView.findViewById(R.id.bt_agree);
            holder.refuse = (Button) convertView.findViewById(R.id.bt_refuse);
            // Read once at inflation, before any setText, so it holds the refuse label from the
            // layout itself and not a status text left over from an earlier binding.
            holder.refuseLabel = holder.refuse.getText();
            holder.bt = (LinearLayout) convertView.findViewById(R.id.bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //头像
        String url = message.getHeadpic();
        // RGB_565 halves the memory per pixel compared with the default four-byte format, and the
        // avatar is drawn as loaded rather than cropped to a circle.
        ImageOptions options = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setCircular(false).build();
        x.image().bind(holder.areaHeadPic, url, options);
        holder.areaName.setText(message.getTitle());

        //被踢
        if ("circle_be_kickout".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);

            holder.rightText.setText("已将你移除圈子");
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }
        //邀请加入
        if ("circle_invit_join".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.VISIBLE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.GONE);
            // The gap between the nickname and the text is a full-width ideographic space, not an
            // ordinary space.
            holder.rightText.setText(message.getPrcessornickname() + "　邀请你加入");
            if(holder.refuse.getText().equals("已拒绝")){
                holder.agree.setVisibility(View.GONE);
                holder.refuse.setVisibility(View.VISIBLE);
                holder.refuse.setText("已拒绝");
            }
        }
        //设置管理员
        if ("circle_set_admin".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);

            holder.rightText.setText("将你设置为管理员");
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }
        //取消管理员
        if ("circle_cancle_admin".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);

            holder.rightText.setText("已取消你的管理员身份");
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }
        //被解散
        if ("circle_dismiss".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.GONE);
            holder.rightText.setText("圈子已被解散");

        }
        //已加入
        if ("circle_has_join".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.GONE);
            holder.rightText.setText(message.getPrcessornickname() + "　已加入");

        }
        //申请加入已被同意
        if ("circle_accept_has_join".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);
            // For an accepted application, the message content becomes the main text and the
            // handler's nickname goes below it.
            holder.rightText.setText(message.getContend());
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }
        //申请加入
        if ("circle_apply_join".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.VISIBLE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);
            // Of the subtypes handled here, this block and the invitation block are the only ones
            // that show the button bar; here the message content fills the explanation line under
            // the applicant's nickname.
            holder.rightText.setText(message.getPrcessornickname() + "　申请加入");
            holder.explaText.setText(message.getContend());
        }
        //被停用
        if ("circle_be_deactivate".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.GONE);
            holder.rightText.setText(message.getContend());
        }
        //被拒绝加入
        if ("circle_be_reject".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);
            holder.rightText.setText("拒绝我加入");
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }
        //主题被删除
        if ("circle_subject_be_delete".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            // This is the only subtype that uses leftName instead of rightText, so the left line
            // carries the message content.
            holder.leftName.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.GONE);
            holder.explaText.setVisibility(View.VISIBLE);
            holder.leftName.setText(message.getContend());
            holder.rightText.setText("申请加入");
            holder.explaText.setText("存在违规现象,已被删除");
        }
        //退出
        if ("circle_signout".equals(message.getSubtype())) {
            holder.bt.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.leftName.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.explaText.setVisibility(View.VISIBLE);
            // The empty-string prefix turns a null content into the text "null" instead of passing
            // null to setText.
            holder.rightText.setText("" + message.getContend());
            holder.explaText.setText("处理人:" + message.getPrcessornickname());
        }

		/*
         * 邀请和申请，按处理状态控制同意、拒绝按钮的显示和文字
		 */
        if (message.getStatus() != null) {
            // Example: a reused row still showing the rejected label gets its original label back
            // from refuseLabel when the new message is unprocessed.
            if (message.getStatus().equals(MessageCircle.STATUS_NO_PROCESS)) {
                holder.agree.setVisibility(View.VISIBLE);
                holder.refuse.setVisibility(View.VISIBLE);
                holder.refuse.setText(holder.refuseLabel);
            }
            // Once a message is rejected or accepted, only the refuse button stays visible and
            // serves as a status label; clicking it sends nothing, because the refuse listener
            // acts only on unprocessed messages.
            if (message.getStatus().equals(MessageCircle.STATUS_REJECT)) {
                holder.agree.setVisibility(View.GONE);
                holder.refuse.setVisibility(View.VISIBLE);
                holder.refuse.setText("已拒绝");
            }
            if (message.getStatus().equals(MessageCircle.STATUS_ACCEPT)) {
                holder.agree.setVisibility(View.GONE);
                holder.refuse.setVisibility(View.VISIBLE);
                holder.refuse.setText("已同意");
            }
        }


        final ViewHolder viewHolder = holder;

        // Unlike refusing, agreeing checks no status and changes no buttons in this row; only the
        // invitation and application subtypes make a call.
        holder.agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 同意
                // 如果是邀请加入
                if ("circle_invit_join".equals(message.getSubtype())) {
                    // The circle id is made a string by concatenation; both calls go through the
                    // static AreaFragment.mFragment, which must be set by the time the button is
                    // pressed.
                    AreaFragment.mFragment.agreeInvit(message.getCircleid() + "", message.getPrcessor());
                }
                //如果是申请加入
                else if ("circle_apply_join".equals(message.getSubtype())) {
                    AreaFragment.mFragment.agreeApply(message.getCircleid() + "", message.getPrcessor());
                }
            }
        });


        // A refusal is sent only for an unprocessed invitation or application. The buttons are
        // relabelled on the row only when it is sent, and the message status itself is not changed here.
        holder.refuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "");
                //只有未处理的邀请或申请才提交拒绝
                if (message.getStatus() != null && message.getStatus().equals(MessageCircle.STATUS_NO_PROCESS)) {
                    //如果是邀请加入
                    if ("circle_invit_join".equals(message.getSubtype())) {

                        AreaFragment.mFragment.refuseInvit(message.getCircleid() + "", message.getPrcessor());
                    }
                    //如果是申请加入
                    else if ("circle_apply_join".equals(message.getSubtype())) {

                        AreaFragment.mFragment.refuseApply(message.getCircleid() + "", message.getPrcessor());
                    }
                    // Because the message status is left as it was, a later rebind of this message
                    // finds it still unprocessed and shows both buttons with the original label
                    // again.
                    viewHolder.agree.setVisibility(View.GONE);
                    viewHolder.refuse.setVisibility(View.VISIBLE);
                    viewHolder.refuse.setText("已拒绝");
                }
            }
        });

        return convertView;
    }

    /**
     * Being static, a holder keeps no reference to the adapter; refuseLabel is not a view but the
     * refuse button's text as inflated.
     */
    public static class ViewHolder {
        public ImageView areaHeadPic;
        public TextView areaName;
        public TextView leftName;
        public TextView rightText;
        public TextView explaText;
        public Button agree;
        public Button refuse;
        public CharSequence refuseLabel;
        public LinearLayout bt;

    }

}
