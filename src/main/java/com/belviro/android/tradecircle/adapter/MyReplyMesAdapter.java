/*
 * Renders reply-notification rows: the replier's avatar, name, date and text, then a panel with
 * the replied subject's first image, author and text, then the comment and up to the last two
 * replies. Each comment or reply is built as HTML with anchors whose href is a username. The
 * anchors are then rebuilt as TextViewURLSpan links that open another user's home page. getView
 * reuses a ViewHolder, calls initListener to bind clicks to this row's subject, and then calls
 * process to fill the views. Tapping the panel or the "check all" text opens the topic detail page
 * for the subject's id.
 */
package com.belviro.android.tradecircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.tradecircle.activity.OthersHomeActivity;
import com.belviro.android.tradecircle.activity.TopicDetailActivity;
import com.belviro.android.tradecircle.entity.myArea.CircleSubject;
import com.belviro.android.tradecircle.entity.myArea.Comment;
import com.belviro.android.tradecircle.entity.myArea.CommentReply;
import com.belviro.android.tradecircle.entity.myArea.MessageReplyVo;
import com.belviro.android.tradecircle.utils.TradeDateUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyReplyMesAdapter extends BaseAdapter implements View.OnClickListener {

	public static class ViewHolder {
		 public ImageView replyHeadPic;   		//回复者头像
		 public TextView replyName;     //回复者名称
		 public TextView replyTime;	    //回复时间
		 public TextView replyContend;			//回复内容
	     public TextView  replyBt;				//回复
		 public RelativeLayout  subjectLayout;	//面板对象
		 public ImageView subjectImg;				//面板图片
		 public TextView  subjectName;				//面板作者
		 public TextView  subjectCotend;			//面板内容
		 public TextView  fristReply;				//评论
		 public TextView  replyCheckAll;			//查看全部
		 public TextView  nextLastReply;			//评论
		 public TextView  lastReply;				//评论
	}
	 
	private Context mContext;
	 
	/**
	 * Backs every count and item lookup. It must not be null when the list view asks for rows.
	 */
	private List<MessageReplyVo> listMessageReplyVo;

	public MyReplyMesAdapter(Context mContext, List<MessageReplyVo> listMessageReplyVo) {
		super();
		this.mContext = mContext;
		this.listMessageReplyVo = listMessageReplyVo;
	}
	
	
    public List<MessageReplyVo> getListMessageReplyVo() {
		return listMessageReplyVo;
	}

	/**
	 * Replaces the backing list reference. getCount and getItem read whichever list is set at the
	 * time they run.
	 */
	public void setListMessageReplyVo(List<MessageReplyVo> listMessageReplyVo) {
		this.listMessageReplyVo = listMessageReplyVo;
	}

	@Override
    public int getCount() {
        return listMessageReplyVo.size();
    }

    @Override
    public Object getItem(int position) {
        return listMessageReplyVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	MessageReplyVo messageReplyVo= listMessageReplyVo.get(position);
        ViewHolder holder;
        // Views are looked up only when a row is first inflated. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item_reply_layout, null, false);
            holder = new ViewHolder();
            holder.replyHeadPic = (ImageView) convertView.findViewById(R.id.id_img);
            holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
            holder.replyTime = (TextView) convertView.findViewById(R.id.replyTime);
            holder.replyContend =  (TextView) convertView.findViewById(R.id.reply_content);
            holder.replyBt = (TextView) convertView.findViewById(R.id.replyBt);
            
            holder.subjectImg =  (ImageView) convertView.findViewById(R.id.subjectImg);
            holder.subjectName =  (TextView) convertView.findViewById(R.id.subjectName);
            holder.subjectName =  (TextView) convertView.findViewById(R.id.subjectName);
            holder.subjectCotend = (TextView) convertView.findViewById(R.id.subjectContend);
            
            holder.fristReply = (TextView) convertView.findViewById(R.id.firstReply);
    		holder.replyCheckAll = (TextView) convertView.findViewById(R.id.checkReply);
    		holder.nextLastReply = (TextView)convertView.findViewById(R.id.nextToLastReply);
    		holder.lastReply = (TextView)convertView.findViewById(R.id.lastReply);
    		
            holder.subjectLayout = (RelativeLayout) convertView.findViewById(R.id.subjectLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bind listeners on every call so recycled rows open their own subject
        initListener(holder,messageReplyVo);
        
        process(messageReplyVo,holder);
        
        return convertView;
    }


	/**
	 * Every call installs new listeners that capture the current row's MessageReplyVo, so a
	 * recycled row opens its own subject.
	 */
	private void initListener(final ViewHolder holder,final MessageReplyVo messageReplyVo) {
		holder.replyBt.setOnClickListener(this);
		holder.subjectLayout.setOnClickListener(this);
		// This listener replaces the adapter-wide one set on the line above, so panel taps open
		// the topic detail page.
		holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转面板
				CircleSubject circleSubject = messageReplyVo.getCircleSubject();
				// The cast requires the adapter to be built with an Activity context.
				TopicDetailActivity.startActivity((Activity) mContext,circleSubject.getId());
			}
		});
		
		holder.replyCheckAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转面板
				CircleSubject circleSubject = messageReplyVo.getCircleSubject();
				TopicDetailActivity.startActivity((Activity) mContext,circleSubject.getId());
			}
		});
	}


	/**
	 * 设置控件
	 * @param messageReplyVo
	 * @param holder
	 */
	private void process(MessageReplyVo messageReplyVo, ViewHolder holder) {
		
		// Optional views start hidden on each bind, because a recycled row may still show replies,
		// an image or "check all" from its last item.
		holder.nextLastReply.setVisibility(View.GONE);
		holder.lastReply.setVisibility(View.GONE);
		holder.replyCheckAll.setVisibility(View.GONE);
		
		//隐藏图片
		holder.subjectImg.setVisibility(View.GONE);
		holder.replyBt.setVisibility(View.GONE);
		
		final Comment comment = messageReplyVo.getComment();  		//评论
		final CircleSubject circleSubject = messageReplyVo.getCircleSubject();	//面板
		List<CommentReply> listReply = messageReplyVo.getLists();	//回复	
		
		ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.pic_load_failue)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();
		// The avatar path is appended to LOGIN_HOST, so getReplyHeadPic is expected to be a path
		// on that host. The circular option crops it to a circle.
		x.image().bind(holder.replyHeadPic, MyApplication.LOGIN_HOST+messageReplyVo.getReplyHeadPic(), imageOptions);
		holder.replyName.setText(messageReplyVo.getReplyNickName());
		
		//显示时间
		String createStr = TradeDateUtils.longToStr(messageReplyVo.getMsgtime(), "yyyy.MM.dd");
		holder.replyTime.setText(createStr);
		holder.replyContend.setText(messageReplyVo.getContend()); 	//内容
		
		//显示面板图片
		List<String> subjectImgs = circleSubject.getImages();
		if(subjectImgs!=null&&!subjectImgs.isEmpty()) {
			holder.subjectImg.setVisibility(View.VISIBLE);
			// Only the first subject image is shown, using the same circular options as the
			// avatar.
			x.image().bind(holder.subjectImg, subjectImgs.get(0), imageOptions);
		}
		//面板信息
		holder.subjectName.setText(circleSubject.getUsername());
		holder.subjectCotend.setText(circleSubject.getContend());
		
		//评论
		holder.fristReply.setText(getReplyStr(comment));
		// Must follow setText, since it reads the span ranges back out of the text just set.
		processReplyView(holder.fristReply);
		// The reply count decides what is shown. With 1 reply, only the comment appears. With 2,
		// index 1 goes in lastReply. With 3, indices 1 and 2 are shown. With 5, indices 3 and 4
		// are shown along with "check all". Index 0 is skipped in every branch.
		if(listReply!=null&&!listReply.isEmpty()) {
			int size = listReply.size();
			if(size==2) {
				holder.lastReply.setVisibility(View.VISIBLE);
				CommentReply commentReply = listReply.get(1);
				holder.lastReply.setText(getReplyStr(commentReply));
				processReplyView(holder.lastReply);
			}else if(size==3) {
				holder.nextLastReply.setVisibility(View.VISIBLE);
				CommentReply nextLast = listReply.get(1);
				holder.nextLastReply.setText(getReplyStr(nextLast));
				processReplyView(holder.nextLastReply);
				
				holder.lastReply.setVisibility(View.VISIBLE);
				CommentReply last = listReply.get(2);
				holder.lastReply.setText(getReplyStr(last));
				processReplyView(holder.lastReply);
			}else if(size>3) {
				holder.replyCheckAll.setVisibility(View.VISIBLE);
				holder.nextLastReply.setVisibility(View.VISIBLE);
				CommentReply nextLast = listReply.get(size-2);
				holder.nextLastReply.setText(getReplyStr(nextLast));
				processReplyView(holder.nextLastReply);
				
				holder.lastReply.setVisibility(View.VISIBLE);
				CommentReply last = listReply.get(size-1);
				holder.lastReply.setText(getReplyStr(last));
				processReplyView(holder.lastReply);
				
			}
			
		}
	}

	private Spanned getReplyStr(Comment comment) {
		StringBuffer sb = new StringBuffer();
		// Produces `<a href='username'>nickname </a> content`. The href carries the username that
		// the link click later compares and passes on.
		sb.append("<a style='text-decoration:none;' href='");
		sb.append(htmlEncode(comment.getCommentator()));
		sb.append("'>");
		sb.append(htmlEncode(comment.getNickName()));
		sb.append(" </a> ");
		sb.append(htmlEncode(comment.getContend())); 
		return Html.fromHtml(sb.toString());
	}

	private String htmlEncode(String s) {
		// A null value passes through as null. Anything else has HTML-special characters escaped,
		// so quotes or angle brackets in names or text cannot close the attribute or add markup.
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * 获取回复显示内容
	 * @param commentReply
	 */
	private Spanned getReplyStr(CommentReply commentReply) {
		StringBuffer sb = new StringBuffer();
		// Produces `replier 回复 repliee: content`. Each name is an anchor whose href is that user's
		// username.
		sb.append("<a style='text-decoration:none;' href='");
		sb.append(htmlEncode(commentReply.getReplyname()));
		sb.append("'>");
		sb.append(htmlEncode(commentReply.getReplyNickName()));
		sb.append(" </a>");
		sb.append("回复");
		sb.append("<a style='text-decoration:none;' href='");
		sb.append(htmlEncode(commentReply.getBereplyname()));
		sb.append("'>");
		sb.append(htmlEncode(commentReply.getBereplyNickName()));
		sb.append(" </a>");
		sb.append(":");
		sb.append(htmlEncode(commentReply.getContend())); 
		return Html.fromHtml(sb.toString());
	}

	private void processReplyView(TextView mTextView2) {
		// Setting a movement method first makes the TextView hold its text as a Spannable, which
		// the cast below relies on. It also lets the link spans receive taps.
		mTextView2.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = mTextView2.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) mTextView2.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);

		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		// Removes the copied URLSpans so that only the TextViewURLSpans added below handle styling
		// and clicks.
		stylesBuilder.clearSpans();// should clear old spans
		for (URLSpan url : urlspan) {
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
			// Each new span covers exactly the character range of the URLSpan it replaces.
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTextView2.setText(stylesBuilder);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.replyBt:
			
			break;
		case R.id.subjectLayout:
	
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * A link that opens the profile of the username stored in clickString, drawn in blue without
	 * underline.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private String clickString;

		public TextViewURLSpan(String clickString) {
			this.clickString = clickString;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.blue_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			
			
			// Tapping one's own name does nothing. Any other name opens OthersHomeActivity with
			// that username as the "userName" extra.
			if (!MyApplication.instance.getCurrentUser().getName().equals(clickString)) {
				Intent intent = new Intent(mContext, OthersHomeActivity.class);
				intent.putExtra("userName", clickString);
				mContext.startActivity(intent);
			}

		}

	}
}
