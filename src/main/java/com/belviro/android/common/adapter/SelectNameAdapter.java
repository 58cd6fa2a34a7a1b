/*
 * Backs a list of stored user accounts. Each row shows a circular avatar and the account name,
 * plus a delete area that passes that row's account to the listener registered through
 * setOnClicked. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.belviro.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SelectNameAdapter extends BaseAdapter {

  private Context mContext;
  private List<CurrentUserInfo> list;

  public DeleteAccountInterface deleteAccountInterface;

  public SelectNameAdapter(Context mContext, List<CurrentUserInfo> list) {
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
    // A new row inflates the layout and caches its child views once. A recycled row takes them
    // back from its tag and skips findViewById.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_login, null);

      viewHolder.account_icon = (ImageView) convertView.findViewById(R.id.account_icon);
      viewHolder.account_name = (TextView) convertView.findViewById(R.id.account_name);
      viewHolder.delete_account = (ImageView) convertView.findViewById(R.id.delete_account);
      viewHolder.rl_delete_account = (RelativeLayout) convertView.findViewById(R.id.rl_delete_account);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final CurrentUserInfo currentUserInfo = list.get(position);

    // The avatar URL is LOGIN_HOST followed by the stored head picture path. The default head
    // image shows while the image loads and when loading fails, and the image is cropped to a
    // circle.
    Glide.with(mContext)
        .load(MyApplication.LOGIN_HOST + currentUserInfo.getHeadpic())
        .placeholder(R.mipmap.head_default)
        .error(R.mipmap.head_default)
        .centerCrop()
        .bitmapTransform(new CropCircleTransformation(mContext))
        .into(viewHolder.account_icon);

    viewHolder.account_name.setText(currentUserInfo.getName());

    // The click listener is replaced on every bind, so a recycled row reports the account it now
    // shows and not the one it held before. It calls whichever listener is stored when the click
    // happens.
    viewHolder.rl_delete_account.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        deleteAccountInterface.deleAccount(currentUserInfo);
      }
    });

    return convertView;
  }

  class ViewHolder {

    ImageView account_icon;
    TextView account_name;
    ImageView delete_account;
    RelativeLayout rl_delete_account;
  }

  public interface DeleteAccountInterface {
    void deleAccount(CurrentUserInfo currentUserInfo);
  }

  public void setOnClicked(DeleteAccountInterface deleteAccountInterface) {
    this.deleteAccountInterface = deleteAccountInterface;
  }

  /**
   * This only swaps the reference, and the list view redraws after notifyDataSetChanged is called.
   */
  public void setList(List<CurrentUserInfo> list) {
    this.list = list;
  }
}
