/*
 * Fills a grid with entries that each show a drawable, a title and a tip that appears when the
 * entry's app package is not installed on the device. Entries whose package name is "self" never
 * get the tip. Every other entry is checked through YuJiTools each time its row is bound.
 */
package com.belviro.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.YunJiEntity;
import com.belviro.android.common.util.YuJiTools;

import java.util.List;

public class YujiAdapter extends BaseAdapter {

  private Context mContext;
  private List<YunJiEntity> list;

  public DeleteAccountInterface deleteAccountInterface;

  public YujiAdapter(Context mContext, List<YunJiEntity> list) {
    this.mContext = mContext;
    this.list = list;
  }

  @Override public int getCount() {
    return list.size();
  }

  @Override public Object getItem(int position) {
    return list.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // A row is inflated once and its views are cached in a ViewHolder tag, and recycled rows reuse
    // the cached views.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.gridviewitem, null);

      viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
      viewHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);
      viewHolder.iv_invalidate_tips = (TextView) convertView.findViewById(R.id.iv_invalidate_tips);


      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final YunJiEntity currentUserInfo = list.get(position);

    // getImgFlag is used directly as a drawable resource id.
    viewHolder.itemImage.setImageResource(currentUserInfo.getImgFlag());

    viewHolder.itemName.setText(currentUserInfo.getTitle());
    // The tip is hidden first because rows are recycled. Otherwise a row that showed the tip for
    // an uninstalled app would keep it for the next entry.
    viewHolder.iv_invalidate_tips.setVisibility(View.GONE);
    // For example, package "self" keeps the tip hidden with no lookup, and any other name shows
    // the tip only when isAppInstalled returns false.
    if(!"self".equals(currentUserInfo.getPackageName())){
      if (!YuJiTools.isAppInstalled(mContext,currentUserInfo.getPackageName())){
        viewHolder.iv_invalidate_tips.setVisibility(View.VISIBLE);
      }
    }

    return convertView;
  }

  class ViewHolder {

    ImageView itemImage;
    TextView itemName;
    TextView iv_invalidate_tips;

  }

  public interface DeleteAccountInterface {
    void deleAccount(CurrentUserInfo currentUserInfo);
  }

  public void setOnClicked(DeleteAccountInterface deleteAccountInterface) {
    this.deleteAccountInterface = deleteAccountInterface;
  }


}
