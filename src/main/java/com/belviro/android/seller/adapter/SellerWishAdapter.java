/*
 * Fills a ListView with wish-list entries. Each row's buttons and markers depend on a page index
 * fixed at construction and on the entry's validity and status. getView reuses rows through a
 * tag-held ViewHolder and works in order: colours and markers, then the contact block, then the
 * text, and last the click handlers, which capture the row's entity. A click either opens the
 * phone dialer or goes to the Select callback with a flag, so setClicked must be called before any
 * button is tapped. setList swaps the backing list and leaves redrawing to the caller.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.SellwishDetailEntity;

import java.util.List;

public class SellerWishAdapter extends BaseAdapter {
    private Context context;
    private List<SellwishDetailEntity> list;
    /**
     * Receives button taps; it stays null until setClicked is called.
     */
    private Select select;
    /**
     * Page index fixed for the adapter's lifetime: 0, 1 and 2 each get their own button set, and
     * only page 1 shows contact details and dials the phone.
     */
    private int currentPage;

    public SellerWishAdapter(Context context, List<SellwishDetailEntity> list,int currentPage) {
        this.context = context;
        this.list = list;
        this.currentPage = currentPage;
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
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;
        // A fresh row is inflated and its child views cached only when no recycled view is given;
        // a recycled row gets its holder back from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_wish, null);
            viewHolder.wish_title = (TextView) convertView.findViewById(R.id.wish_title);
            viewHolder.wish_remark = (TextView) convertView.findViewById(R.id.wish_remark);
            viewHolder.wish_publish_time = (TextView) convertView.findViewById(R.id.wish_publish_time);
            viewHolder.avaliable_time = (TextView) convertView.findViewById(R.id.avaliable_time);
            viewHolder.attentionWish = (Button) convertView.findViewById(R.id.attentionWish);
            viewHolder.hasWish = (Button) convertView.findViewById(R.id.hasWish);
            viewHolder.has_attention = (ImageView) convertView.findViewById(R.id.has_attention);
            viewHolder.has_reply = (ImageView) convertView.findViewById(R.id.has_reply);
            viewHolder.has_expired = (ImageView) convertView.findViewById(R.id.has_expired);
            viewHolder.ll_reply_contact = (LinearLayout) convertView.findViewById(R.id.ll_reply_contact);
            viewHolder.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
            viewHolder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            viewHolder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);

            viewHolder.line = convertView.findViewById(R.id.line);//分割线
            viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
            viewHolder.tv_3  = (TextView) convertView.findViewById(R.id.tv_3);
            viewHolder.tv_4  = (TextView) convertView.findViewById(R.id.tv_4);
            viewHolder.tv_5  = (TextView) convertView.findViewById(R.id.tv_5);
            viewHolder.tv_6  = (TextView) convertView.findViewById(R.id.tv_6);
            viewHolder.tv_7  = (TextView) convertView.findViewById(R.id.tv_7);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        final SellwishDetailEntity sellwishDetailEntity = list.get(position);

        // A negative validity marks an expired wish: both buttons and the attention and reply
        // markers are hidden, only the expired marker shows, and the text turns grey.
        long l = sellwishDetailEntity.getValidityLong();

        if (l < 0) {
            viewHolder.has_attention.setVisibility(View.GONE);
            viewHolder.attentionWish.setVisibility(View.GONE);
            viewHolder.hasWish.setVisibility(View.GONE);
            viewHolder.has_reply.setVisibility(View.GONE);
            viewHolder.has_expired.setVisibility(View.VISIBLE);

            //设置文字颜色灰色
            setTextColor(viewHolder,context.getResources().getColor(R.color.shop_car_none_text_color));
        } else {
            //设置文字颜色为黑色
            setTextColor(viewHolder,context.getResources().getColor(R.color.wish_text_color));

            // After the shared colour is applied, the title, tv_5 and content get their own
            // colours, so on active wishes they stand out from the rest of the text.
            viewHolder.wish_title.setTextColor(context.getResources().getColor(R.color.release_top_text_color));
            viewHolder.tv_5.setTextColor(context.getResources().getColor(R.color.mall_bg));
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.mall_bg));

            // Each branch below sets all four buttons and markers, because rows are reused and any
            // view left unset would keep the previous row's state.
            viewHolder.has_expired.setVisibility(View.GONE);
            if(currentPage==0)//在售
            {
                // Status 3 shows only the attention marker, status 2 only the reply marker, and
                // any other status shows both buttons with no marker.
                if (sellwishDetailEntity.getStatues() == 3) {//有人关注
                    viewHolder.has_attention.setVisibility(View.VISIBLE);
                    viewHolder.attentionWish.setVisibility(View.GONE);
                    viewHolder.hasWish.setVisibility(View.GONE);
                    viewHolder.has_reply.setVisibility(View.GONE);
                } else if (sellwishDetailEntity.getStatues() == 2){//有回复
                    viewHolder.has_attention.setVisibility(View.GONE);//其他按钮都隐藏
                    viewHolder.attentionWish.setVisibility(View.GONE);
                    viewHolder.hasWish.setVisibility(View.GONE);
                    viewHolder.has_reply.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.has_attention.setVisibility(View.GONE);
                    viewHolder.attentionWish.setVisibility(View.VISIBLE);
                    viewHolder.hasWish.setVisibility(View.VISIBLE);
                    viewHolder.has_reply.setVisibility(View.GONE);
                }
            }else if(currentPage==1){//求购中
                // Page 1 shows only attentionWish, relabelled for dialing; hasWish gets a new
                // label but stays hidden.
                viewHolder.has_attention.setVisibility(View.GONE);
                viewHolder.has_reply.setVisibility(View.GONE);
                viewHolder.attentionWish.setVisibility(View.VISIBLE);
                viewHolder.hasWish.setVisibility(View.GONE);
                viewHolder.attentionWish.setText("拨打电话");
                viewHolder.hasWish.setText("在线联系");
            }else if(currentPage==2){
                // Page 2 shows only the hasWish button.
                viewHolder.has_attention.setVisibility(View.GONE);
                viewHolder.attentionWish.setVisibility(View.GONE);
                viewHolder.hasWish.setVisibility(View.VISIBLE);
                viewHolder.has_reply.setVisibility(View.GONE);
            }

        }
        // This depends on the page alone, not on expiry, so expired wishes on page 1 still show
        // name, mobile, area and content.
        if(currentPage==1) {//求购中拨打电话要显示联系人和电话
            viewHolder.ll_reply_contact.setVisibility(View.VISIBLE);
            viewHolder.ll_content.setVisibility(View.VISIBLE);
            viewHolder.contact_name.setText(sellwishDetailEntity.getUserName());
            viewHolder.mobile.setText(sellwishDetailEntity.getMobile());
            viewHolder.shop_address.setText(sellwishDetailEntity.getAreaName());
            viewHolder.content.setText(sellwishDetailEntity.getInfoSalesContent());
            viewHolder.line.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ll_reply_contact.setVisibility(View.GONE);
            viewHolder.ll_content.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        }

        viewHolder.wish_title.setText(sellwishDetailEntity.getTitle());
        viewHolder.wish_remark.setText(sellwishDetailEntity.getContent());
        viewHolder.wish_publish_time.setText(sellwishDetailEntity.getDate());
        // The validity value is followed by the day suffix, so 7 shows as 7天.
        viewHolder.avaliable_time.setText(sellwishDetailEntity.getValidity() + "天");

        // A new listener is attached on every bind so that it captures this position's entity; a
        // listener kept from an earlier bind would act on the entity that first used the row.
        viewHolder.attentionWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 1 the button opens the dialer with the entity's mobile number filled in,
                // without placing the call; on any other page it reports flag 0 to the callback.
                if(currentPage==1)//求购中拨打电话
                {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sellwishDetailEntity.getMobile()));
                    // NEW_TASK lets the dial intent start even when the context is not an
                    // Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }else {
                    select.attention(sellwishDetailEntity, 0);
                }
            }
        });

        viewHolder.hasWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button reports flag 1 on every page where it is visible.
                select.attention(sellwishDetailEntity, 1);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder{
        TextView wish_title;//心愿单标题
        TextView wish_remark;//备注
        TextView wish_publish_time;//发布时间
        TextView avaliable_time;//有效期
        Button attentionWish;//按钮(有兴趣,拨打电话)
        Button hasWish;//按钮(在线联系)
        ImageView has_attention;//有人关注标示
        ImageView has_reply;//有回复标示
        ImageView has_expired;//过期标示
        LinearLayout ll_reply_contact;//联系人和电话
        LinearLayout ll_content;//求购商品内容
        TextView contact_name;//联系人
        TextView mobile;//手机号码
        TextView shop_address;//公司地址
        TextView content;//求购商品内容

        View line;//分割线
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;
        TextView tv_6;
        TextView tv_7;
    }

    /**
     * Gives every text view in the row one colour, including the contact fields and tv_1 to tv_7;
     * getView then recolours some of them on active wishes.
     */
    private void setTextColor(ViewHolder  viewHolder,int color){
        viewHolder.wish_title.setTextColor(color);
        viewHolder.wish_remark.setTextColor(color);
        viewHolder.wish_publish_time.setTextColor(color);
        viewHolder.avaliable_time.setTextColor(color);

        viewHolder.contact_name.setTextColor(color);
        viewHolder.mobile.setTextColor(color);
        viewHolder.shop_address.setTextColor(color);
        viewHolder.content.setTextColor(color);

        viewHolder.tv_1.setTextColor(color);
        viewHolder.tv_2.setTextColor(color);
        viewHolder.tv_3.setTextColor(color);
        viewHolder.tv_4.setTextColor(color);
        viewHolder.tv_5.setTextColor(color);
        viewHolder.tv_6.setTextColor(color);
        viewHolder.tv_7.setTextColor(color);
    }



    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the ListView
     * to redraw.
     */
    public void setList(List<SellwishDetailEntity> list) {
        this.list = list;
    }

    public void setClicked(Select select) {
        this.select = select;
    }

    /**
     * Callback for the two row buttons: flag 0 comes from attentionWish when not on page 1, and
     * flag 1 comes from hasWish.
     */
    public interface Select{
        void attention(SellwishDetailEntity sellwishDetailEntity, int flag);
    }
}
