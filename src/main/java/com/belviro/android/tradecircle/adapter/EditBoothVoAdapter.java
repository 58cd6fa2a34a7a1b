/*
 * Lists booths for editing in a ListView, each row showing the booth's picture and title, its
 * owner's round avatar and name, and a delete icon. getView inflates a row only when no recycled
 * view is given, and otherwise reuses the ViewHolder kept in the view's tag. Tapping delete hands
 * the booth and its row position to the DeleteBooth callback set through setDeleteBooth. The
 * adapter keeps the list passed in rather than a copy, so getCount and getItem read whatever that
 * list holds at call time.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EditBoothVoAdapter extends BaseAdapter {
    private List<ExhibitionBoothVo> list;
    private Context context;
    /**
     * Set through setDeleteBooth and called with no null check, so it must be set before any
     * delete icon can be tapped.
     */
    private DeleteBooth deleteBooth;
    public EditBoothVoAdapter(Context context, List<ExhibitionBoothVo> list){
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
        // The id is just the row position, not a booth identifier, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and cached in the holder; recycled rows skip
        // findViewById entirely.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_bnooth,null);
            viewHolder.delete = (ImageView)convertView.findViewById(R.id.delete);
            viewHolder.exhabation_pic = (ImageView)convertView.findViewById(R.id.exhabation_pic);
            viewHolder.exhabation_name = (TextView)convertView.findViewById(R.id.exhabation_name);
            viewHolder.userPic = (ImageView)convertView.findViewById(R.id.userPic);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.userName);
            viewHolder.drage_img = (ImageView)convertView.findViewById(R.id.drage_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final ExhibitionBoothVo exhibitionBoothVo = list.get(position);
        x.image().bind(viewHolder.exhabation_pic,exhibitionBoothVo.getHeadPic());
        viewHolder.exhabation_name.setText(exhibitionBoothVo.getTitle());
        // Avatar options: a circular crop, a placeholder on failure, and RGB_565 decoding, which
        // uses 2 bytes per pixel instead of 4.
        ImageOptions options2=new ImageOptions.Builder().setCircular(true)

                .setFailureDrawableId(R.mipmap.pic_load_failue)
                .setConfig(Bitmap.Config.RGB_565)
                .build();
        // The owner's head picture path is appended to LOGIN_HOST to form the URL, so getUser()
        // must not be null.
        x.image().bind(viewHolder.userPic, MyApplication.LOGIN_HOST+exhibitionBoothVo.getUser().getHeadpic(),options2);
        viewHolder.userName.setText(exhibitionBoothVo.getUserName());
        // A new listener is set on every bind because a recycled row must capture this row's booth
        // and position; keeping the old listener would delete the booth the row showed before.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBooth.delete(exhibitionBoothVo,position);
            }
        });
        return convertView;
    }
      class ViewHolder{
        ImageView drage_img;
        ImageView delete;
        ImageView exhabation_pic;
        TextView exhabation_name;
        ImageView userPic;
        TextView userName;

    }
    /**
     * Receives the booth and its position in the list; removing it and refreshing the list is left
     * to the implementer.
     */
    public interface DeleteBooth{
        void delete(ExhibitionBoothVo exhibitionBoothVo, int position);
    }

    public void setDeleteBooth(DeleteBooth deleteBooth) {
        this.deleteBooth = deleteBooth;
    }
}
