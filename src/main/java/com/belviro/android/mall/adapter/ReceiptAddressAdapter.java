/*
 * Backs a list of delivery addresses, one row per ReceiptEntityResInfo showing recipient, phone
 * and address text plus edit and delete buttons. The EditOrDeleteAddress callback set through
 * setOnclick decides which rows are enabled and receives every edit and delete tap. It must be
 * installed before the list asks for rows or enabled state, because both paths call it directly.
 * Disabled rows are drawn in the shop_car_none_text_color colour with the alternate icons and
 * unclickable buttons. Enabled rows get their normal styling restored on every bind, because rows
 * are recycled.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;

import java.util.List;

public class ReceiptAddressAdapter extends BaseAdapter {
    private Context context;
    private List<ReceiptEntityResInfo> list;
    private EditOrDeleteAddress editOrDeleteAddress;

    public ReceiptAddressAdapter(Context context, List<ReceiptEntityResInfo> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row is reused as is. Only a new row inflates the layout and looks up its
        // child views, once, caching them in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_* attributes of the item's root view are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_receipt_address, null);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.phoneNumber = convertView.findViewById(R.id.phoneNumber);
            viewHolder.address = convertView.findViewById(R.id.address);
            viewHolder.edit_address = convertView.findViewById(R.id.edit_address);
            viewHolder.delete_address = convertView.findViewById(R.id.delete_address);
            viewHolder.img_edit = convertView.findViewById(R.id.img_edit);
            viewHolder.img_delete = convertView.findViewById(R.id.img_delete);
            viewHolder.tv_edit = convertView.findViewById(R.id.tv_edit);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ReceiptEntityResInfo receiptEntityResInfo = list.get(position);

        //有编辑和删除功能，一般收货人地址可以显示出来
        viewHolder.name.setText(receiptEntityResInfo.getRecipient());
        viewHolder.phoneNumber.setText(receiptEntityResInfo.getMobile());
        // The region address and the detailed address are joined with no separator. For example,
        // "City" and "Road 1" show as "CityRoad 1".
        viewHolder.address.setText(receiptEntityResInfo.getAddress() + receiptEntityResInfo.getDetailedAddress());


        // A fresh listener is set on every bind, so a recycled row always acts on the entity
        // captured for its current position.
        viewHolder.edit_address.setOnClickListener(new View.OnClickListener() {//编辑收货地址点击事件
            @Override
            public void onClick(View v) {

                editOrDeleteAddress.editAddress(receiptEntityResInfo);
            }
        });
        viewHolder.delete_address.setOnClickListener(new View.OnClickListener() {//删除收货地址的点击事件
            @Override
            public void onClick(View v) {
                editOrDeleteAddress.deleteAddress(receiptEntityResInfo);

            }
        });

        // Both branches set every colour, icon and clickable flag, so a recycled row never keeps
        // the styling of the row it showed before.
        if (!isEnabled(position)) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.shop_car_none_text_color));
            viewHolder.phoneNumber.setTextColor(context.getResources().getColor(R.color.shop_car_none_text_color));
            viewHolder.address.setTextColor(context.getResources().getColor(R.color.shop_car_none_text_color));
            viewHolder.img_edit.setImageResource(R.mipmap.edit_receipt_address_enabled);
            viewHolder.tv_edit.setTextColor(context.getResources().getColor(R.color.shop_car_none_text_color));
            viewHolder.img_delete.setImageResource(R.mipmap.delete_receipt_address_enabled);
            viewHolder.tv_delete.setTextColor(context.getResources().getColor(R.color.shop_car_none_text_color));
            // These calls must follow the setOnClickListener calls above, because setting a
            // listener makes a view clickable again.
            viewHolder.edit_address.setClickable(false);
            viewHolder.delete_address.setClickable(false);
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.release_top_text_color));
            viewHolder.phoneNumber.setTextColor(context.getResources().getColor(R.color.release_top_text_color));
            viewHolder.address.setTextColor(context.getResources().getColor(R.color.receipt_address_normal));
            viewHolder.img_edit.setImageResource(R.mipmap.edit_receipt_address);
            viewHolder.tv_edit.setTextColor(context.getResources().getColor(R.color.release_top_text_color));
            viewHolder.img_delete.setImageResource(R.mipmap.delete_receipt_address);
            viewHolder.tv_delete.setTextColor(context.getResources().getColor(R.color.release_top_text_color));
            viewHolder.edit_address.setClickable(true);
            viewHolder.delete_address.setClickable(true);
        }
        return convertView;
    }

    /**
     * Installs the single callback used for the enabled checks and for edit and delete taps; a
     * later call replaces it.
     */
    public void setOnclick(EditOrDeleteAddress editOrDeleteAddress) {
        this.editOrDeleteAddress = editOrDeleteAddress;
    }

    /**
     * Returns the adapter's own list object, so a caller that changes it changes what the rows
     * show and must then notify the adapter.
     */
    public List<ReceiptEntityResInfo> getList() {
        return list;
    }


    class ViewHolder {
        TextView name;
        TextView phoneNumber;
        TextView address;
        LinearLayout edit_address;
        LinearLayout delete_address;
        ImageView img_edit;
        ImageView img_delete;
        TextView tv_edit;
        TextView tv_delete;
    }

    @Override
    public boolean isEnabled(int position) {
        // Overriding BaseAdapter's check makes the list itself treat disabled addresses as not
        // selectable. The answer comes from the callback for the entity at this position.
        ReceiptEntityResInfo receiptEntityResInfo = list.get(position);
        return editOrDeleteAddress.isAddressEnabled(receiptEntityResInfo);
    }

    /**
     * Contract the host implements: it rules which addresses are enabled and handles edit and
     * delete requests for the tapped entity.
     */
    public interface EditOrDeleteAddress {
        boolean isAddressEnabled(ReceiptEntityResInfo receiptEntityResInfo);

        void editAddress(ReceiptEntityResInfo receiptEntityResInfo);

        void deleteAddress(ReceiptEntityResInfo receiptEntityResInfo);
    }
}
