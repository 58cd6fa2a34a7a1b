package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.common.util.NumberUtils;
import com.belviro.android.hmt.entity.DraftEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.util.AtDBUtils;
import com.belviro.android.hmt.util.DraftDBUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.util.SystemEmotionUtils;
import com.belviro.android.hmt.util.TransferDBUtils;
import com.belviro.enums.EnumNewestType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Conversation list adapter. Each row shows an avatar, a name, a relative time, a preview with
 * coloured tags, and either an unread badge or a multi-select radio.
 */
public class MessageAdapter extends BaseAdapter{

    private List<NewestLocalMessageEntity> list;
    private Context context;


    /**
     * Cleared and set to null by emotionClear(). After that call both maps stay null.
     */
    private Map<String, AnimatedGifDrawable> animatedGifDrawableMap = new HashMap<>();
    private Map<String, Bitmap> staticDrawableMap = new HashMap<>();
    
    public MessageAdapter(List<NewestLocalMessageEntity> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }
    
    public void setList(List<NewestLocalMessageEntity> list) {
        this.list = list;
    }
    
    public List<NewestLocalMessageEntity> getList(){
        return list;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, because size() is read without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups run only when a row is first inflated. Recycled rows reuse the holder stored in
        // the tag, so every field below must be reset on each bind.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_msgs_center, null);
            viewHolder.headPic =  convertView.findViewById(R.id.contactIcon);
            viewHolder.name = convertView.findViewById(R.id.contactname);
            viewHolder.time = convertView.findViewById(R.id.contacttime);
            viewHolder.histroy = convertView.findViewById(R.id.contacthistroy);
            viewHolder.count = convertView.findViewById(R.id.contactcount);
            viewHolder.mutipleRadio = (ImageView) convertView.findViewById(R.id.multiple_radio);
            viewHolder.ivRedPoint = (ImageView) convertView.findViewById(R.id.iv_red_icon);
            viewHolder.ivNodisturb = (ImageView) convertView.findViewById(R.id.iv_no_disturb);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty list or a null entry produces no row view.
        if(list == null || list.size() == 0 || list.get(position) == null) {
            convertView=null;
            return convertView;
        }
        DraftEntity draftEntity = null;
        NewestLocalMessageEntity messageEntity = list.get(position);

        // In multi-select mode the radio takes the badge's place, and the badge is hidden whatever
        // the count.
        if(messageEntity.isMultiple()){
            if(messageEntity.isMultipleSeleted()){
                viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_selected);
            }else{
                viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_no_selected);
            }
            viewHolder.mutipleRadio.setVisibility(View.VISIBLE);
            viewHolder.count.setVisibility(View.GONE);
        }else{
            viewHolder.mutipleRadio.setVisibility(View.GONE);
            viewHolder.count.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 show as is and larger counts show "99+", e.g. 150 -> "99+". Zero
            // or negative hides the badge.
            if(messageEntity.getCount() > 0){
                viewHolder.count.setVisibility(View.VISIBLE);
                if(messageEntity.getCount() <= 99){
                    viewHolder.count.setText(messageEntity.getCount()+ "");
                }else{
                    viewHolder.count.setText("99+");
                }
            }else{
                viewHolder.count.setVisibility(View.GONE);
            }

        }

        //屏蔽群的红点
        if(NewestLocalEventUtils.isGroupShielded(messageEntity)){
            // This must run after the badge block above: shielded groups always hide the badge and
            // show the red dot only when unread count > 0.
            viewHolder.count.setVisibility(View.GONE);
            viewHolder.ivNodisturb.setVisibility(View.VISIBLE);
            if(messageEntity.getCount() > 0){
                viewHolder.ivRedPoint.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivRedPoint.setVisibility(View.GONE);
            }
        }else{
            // Both icons are reset for other rows, since a recycled view may still show them.
            viewHolder.ivNodisturb.setVisibility(View.GONE);
            viewHolder.ivRedPoint.setVisibility(View.GONE);
        }

        // valueOf throws if the stored string is null or is not exactly a constant name.
        switch (EnumNewestType.valueOf(messageEntity.getEnumNewestType())) {
            case GOVERNMENT_AFFAIRS_NOTICE:
                loadHeadPic(R.mipmap.governmonet_affairs, viewHolder);
                break;
            case GROUP:
                // Drafts are fetched only for group and private chats. Other types pass null, so
                // their preview shows the message content.
                draftEntity = new DraftDBUtils().getGroupDraftFromDB(messageEntity.getGroupId());
                if (NumberUtils.isNumber(messageEntity.getGroupId())){//兼容群编号或群id
                    // Numeric group ids get a remote avatar from HMT_HOST; other ids get a fixed
                    // icon.
                    loadHeadPic( MyApplication.HMT_HOST+messageEntity.getHeadPic(), R.mipmap.custom_group, viewHolder);
                }else{
                    loadHeadPic( R.mipmap.group_message, viewHolder);
                }
                break;
            case PRVIVATE:
                draftEntity = new DraftDBUtils().getPrivateDraftFromDB(messageEntity.getFriendName());
                // Private chat avatars come from LOGIN_HOST, with the default head as fallback.
                loadHeadPic(MyApplication.LOGIN_HOST + messageEntity.getHeadPic(), R.mipmap.head_default, viewHolder);
                break;
            case SYSTEM_NOTICE:
                loadHeadPic( R.mipmap.system_notice, viewHolder);
                break;
            case VALIDATE:
                loadHeadPic( R.mipmap.new_friend, viewHolder);
                break;
            case FIRST_CLOUDY_PAY_NOTICE:
                loadHeadPic( R.mipmap.img_first_pay, viewHolder);
                break;
            case OFFICIAL_ACCOUNTS:
                loadHeadPic( R.mipmap.fengyunhao, viewHolder);
                break;
            case GROUP_NOTICE:
                loadHeadPic( R.mipmap.group_notify, viewHolder);
                break;
            case NEWS:
                loadHeadPic( R.mipmap.news_newest, viewHolder);
                break;
            case I369:
                loadHeadPic( R.mipmap.i_369, viewHolder);
                break;
            case WORK_NOTICE:
                loadHeadPic( R.drawable.icon_worknotice, viewHolder);
                break;
            default:
                break;
        }

        // The stored time must match "yyyy-MM-dd HH:mm:ss". It is shown relative to today.
        String time = DateUtils.fromToday(DateUtils.stringToDate(messageEntity.getTime(), "yyyy-MM-dd HH:mm:ss"));
        viewHolder.name.setText(messageEntity.getMarkName());
        viewHolder.time.setText(time);
        viewHolder.histroy.setText(findRedText(messageEntity, draftEntity));

        return convertView;
    }

    /**
     * 根据url加载头像
     * @param headPic
     * @param eorrorResId
     * @param viewHolder
     */
    private void loadHeadPic( String headPic, int eorrorResId, ViewHolder viewHolder) {
        // The same resource serves as placeholder and error image, so a missing URL still shows
        // the fallback, cropped to a circle.
        Glide.with(context)
                .load(headPic)
                .placeholder(eorrorResId)
                .error(eorrorResId)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(context))
                .into(viewHolder.headPic);
    }

    /**
     * 根据资源id加载头像
     * @param ResId
     * @param viewHolder
     */
    private void loadHeadPic( int ResId, ViewHolder viewHolder) {
        // Local icons also go through Glide so they get the same circle crop as remote avatars.
        Glide.with(context)
                .load(ResId)
                .placeholder(ResId)
                .error(ResId)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(context))
                .into(viewHolder.headPic);
    }

    /**
     * Builds the preview in this order: the mention tag or the shielded count, then the transfer
     * tag, then the draft or the content, and finally emoji replacement. Later steps search the
     * text built by earlier ones.
     */
    private SpannableStringBuilder findRedText(NewestLocalMessageEntity messageEntity, DraftEntity draftEntity){
        final int BG_COLOR = Color.parseColor("#c91414");

        String content = messageEntity.getContent();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        int start;
        if(messageEntity.getEnumNewestType().equals(EnumNewestType.GROUP.name()) && messageEntity.isIfAt() && AtDBUtils
              .isHasAt(messageEntity.getGroupId())  ){
            start = sb.length();
            sb.append("[有人@我]");
            // "[有人@我]" is 6 characters, so only the tag is coloured.
            sb.setSpan(new ForegroundColorSpan(BG_COLOR), start, start+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (NewestLocalEventUtils.isGroupShielded(messageEntity) && messageEntity.getCount() > 0){
            // Shown uncoloured, e.g. "[3条]". It appears only when there is no mention tag.
            sb.append("["+messageEntity.getCount()+"条]");
        }

        if(messageEntity.getEnumNewestType().equals(EnumNewestType.PRVIVATE.name()) && TransferDBUtils
              .isHasTransfer(messageEntity.getFriendName())){
            start = sb.length();
            sb.append("[转账]");
            // "[转账]" is 4 characters; the span covers exactly the tag.
            sb.setSpan(new ForegroundColorSpan(BG_COLOR), start, start+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For these three statuses substring(4) strips the leading "[转账]" so the tag never shows
        // twice. For example, "[转账]待你确认收钱" becomes a red tag followed by "待你确认收钱". "待朋友确认收钱" is
        // left as plain text when no tag was added.
        if ("[转账]待你确认收钱".equals(content) || "[转账]待朋友确认收钱".equals(content)
                || "[转账]朋友已确认收钱".equals(content) ) {
            if (sb.toString().contains("[转账]")) {
                content = content.substring(4);
            } else {
                if (!"[转账]待朋友确认收钱".equals(content)) {
                    start = sb.length();
                    sb.append("[转账]");
                    sb.setSpan(new ForegroundColorSpan(BG_COLOR), start, start+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = content.substring(4);

                }
            }
        }

        // A draft replaces the content in the preview. The span covers the 4-character "[草稿]".
        if(draftEntity != null){
            start = sb.length();
            sb.append("[草稿]"+ draftEntity.getContent());
            sb.setSpan(new ForegroundColorSpan(BG_COLOR), start, start+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            if(content == null){
                sb.append("未知消息");
            }else if(messageEntity.isIfAt() || content.contains("@")){
                sb.append(content);
            }else if(!content.startsWith(messageEntity.getUserName())){
                sb.append(content);
            }else{
                int endIndex = content.indexOf(";");
                if(endIndex != -1){
                    String substring1 = content.substring(0, endIndex);
                    if(substring1.length() == messageEntity.getUserName().length()){
                        String substring = content.substring(messageEntity.getUserName().length() + 1, content.length());
                        sb.append(substring);
                    }else{
                        sb.append(content);
                    }
                }else{
                    sb.append(content);
                }
            }

        }

        //处理系统表情
        if (content != null){
            // Tokens are always 8 characters, e.g. "#[ex05]#", which is why the replacement below
            // spans indexStart to indexStart + 8.
            String regex = "\\#\\[ex\\d{2}\\]\\#";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(content);
            while (m.find()){
                String tempText = m.group();
                String replaceConted = tempText.substring(tempText.indexOf("#["));

                String string = SystemEmotionUtils.getStringFromEmotion(replaceConted, context);
                // Matches come from content but are located in sb, so a token not present in sb is
                // skipped. indexOf takes the first remaining occurrence, so repeated tokens are
                // replaced one per match. A null lookup leaves the token as text.
                int indexStart = sb.toString().indexOf(tempText);
                if (string != null && indexStart >= 0 && indexStart + 8 <= sb.length()){
                    sb.replace(indexStart, indexStart + 8, string);
                }

            }
        }
        return sb;
    }

    /**
     * 清理gif及静态图片缓存
     */
    public void emotionClear(){
        // Recycles the cached bitmaps and drops both maps. Because the maps are then null, a
        // second call does nothing.
        if (animatedGifDrawableMap != null){
            for (Map.Entry<String, AnimatedGifDrawable> entry: animatedGifDrawableMap.entrySet() // 遍历GIF
                    ) {
                AnimatedGifDrawable animatedGifDrawable =  entry.getValue();

                animatedGifDrawable.clear();
            }
            if (staticDrawableMap != null){
                for (Map.Entry<String, Bitmap> entry: staticDrawableMap.entrySet() // 遍历静态图片
                        ) {
                    Bitmap bitmap = entry.getValue();
                    // Only bitmaps not yet recycled are recycled.
                    if (!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                animatedGifDrawableMap.clear();
                staticDrawableMap.clear();
                animatedGifDrawableMap = null;
                staticDrawableMap = null;
            }
        }
    }

    class ViewHolder{
        private ImageView ivNodisturb;//会话免打扰
        private ImageView headPic;// 会话头像
        private ImageView mutipleRadio;// 多选框
        private TextView name;// 会话名字
        private TextView time;// 会话时间
        private TextView histroy;// 会话记录
        private TextView count;// 会话计数
        private ImageView ivRedPoint;//红点
    }

}
