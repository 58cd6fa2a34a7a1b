/*
 * Backs a reorderable list of friend groups on an EditGroup screen. Each row is inflated from a
 * layout, and taps on the name open a rename dialog while taps on the delete icon open a delete
 * confirmation. Callers pass drag state in through the setters (hidden position, direction flag,
 * row height, showDropItem), then call exchange or exchangeCopy and refrash; getView reads that
 * state to blank the dragged row and slide its neighbours. copyList and pastList save and restore
 * the order through mCopyList. Both dialogs cast the context to EditGroup to dim its window, write
 * to static fields on EditGroup.editGroup and send a Call through Client.INSTANCE.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DragListAdapter extends BaseAdapter
{
	// item显示的内容
	public List<FriendGroup> list;
	// 上下文对象
    private Context context;
	
	private EditGroup editGroup;
	// 正在拖动item对应的list值, 初始化为-1
	private int mInvisilePosition = -1;
	
	// 用来记录是否正在拖动
	private boolean isChanged = true;
	
	/**
	 * Points at the most recently constructed adapter, because each constructor call overwrites
	 * it.
	 */
	public static DragListAdapter dragListAdapter;

	// 这个参数用来控制是否把正在拖动的item隐藏起来, 默认为false
	private boolean mShowItem = false;
	private boolean isSameDragDirection = true;
	/**
	 * Direction flag read by getView: -1 means no animation, 1 slides rows after the hidden one
	 * up, and 0 slides rows before it down.
	 */
	private int mLastFlag = -1;
	private int mDragPosition = -1;
	/**
	 * Row height in pixels, used as the distance each neighbouring row slides.
	 */
	private int mHeight;
	/**
	 * Shared by both dialogs, so every button handler dismisses whichever popup was opened last.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Snapshot of the row order, filled by copyList with the same FriendGroup references that list
	 * holds.
	 */
	private ArrayList<FriendGroup> mCopyList = new ArrayList<FriendGroup>();
	
	private String addName;
	
	/**
	 * Keeps the caller's list reference rather than a copy, so reordering here also changes the
	 * caller's list.
	 */
	public DragListAdapter(Context ctx, List<FriendGroup> list){
		this.list = list;
		this.context = ctx;
		dragListAdapter = this;
		editGroup = new EditGroup();
		
	}
	/**
	 * 显示放下的item
	 * 
	 * @param show
	 */

	public void showDropItem(boolean show)
	{
		mShowItem = show;
	}

	/**
	 * 设置拖动的位置
	 * 
	 * @param position
	 */
	public void setInvisiblePosition(int position)
	{
		mInvisilePosition = position;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}
	

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the groups' own ids, not their positions.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
	 LayoutInflater mInflater = LayoutInflater.from(context);
     // A fresh row is inflated on every call and convertView is not used, so each row's listeners
     // capture the position it was built for.
     final   View view=mInflater.inflate(R.layout.edit_group_item, null);
     final TextView group=(TextView) view.findViewById(R.id.group_name);
     ImageView deleteIcon=(ImageView) view.findViewById(R.id.delete_icon);
        group.setText(list.get(position).getName().toString());
		
        group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow(position,v);
				
			}
		});
        deleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletePopupWindow(position,v);
				
			}
		});

		if (isChanged) {
			  // The row being dragged makes EditGroup.mOK visible. Unless showDropItem(true) was
			  // called, it is also blanked (transparent background, hidden icon and name), which
			  // leaves a gap where the item will drop.
			  if (position == mInvisilePosition)
			  { 
				  EditGroup.mOK.setVisibility(View.VISIBLE);
			    if (!mShowItem)
			    { 
			    	view.findViewById(R.id.drag_item_layout).setBackgroundColor(android.graphics.Color.TRANSPARENT);
			    	view.findViewById(R.id.group_icon).setVisibility(View.INVISIBLE);
			    	group.setVisibility(View.INVISIBLE);
			  
			    }
			  }

			  // For example, with the hidden position 2, mHeight 80 and flag 1, rows 3 and up
			  // slide 80 px up; with flag 0, rows 0 and 1 slide 80 px down.
			  if (mLastFlag != -1)
			  {
			    if (mLastFlag == 1)
			    { 
			      if (position > mInvisilePosition)
			      {
			        Animation upAnimation = getFromSelfAnimation(0, -mHeight);
			        view.startAnimation(upAnimation);
			      }
			    } else if ((mLastFlag == 0) && (position < mInvisilePosition))
			    {
			      Animation downAnimation = getFromSelfAnimation(0, mHeight);
			      view.startAnimation(downAnimation);
			    }
			  }
			  	}
		return view;
	}

	/**
	 * ListView的重新排列
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void exchange(int oldPosition, int newPosition)
	{
		// Inserts a second reference first, then removes the old one, adjusting the index for the
		// shift. For example, [A,B,C,D] with exchange(1,3) gives [A,B,C,D,B], then [A,C,D,B]. With
		// exchange(3,1) it gives [A,D,B,C,D], then [A,D,B,C]. newPosition must be below the size,
		// or the add throws.
		Object oldItem = getItem(oldPosition);
		if (oldPosition < newPosition)
		{
			list.add(newPosition + 1, (FriendGroup)oldItem);
			list.remove(oldPosition);
		}
		else
		{
			list.add(newPosition, (FriendGroup)oldItem);
			list.remove(oldPosition + 1);
		}
		isChanged = true;
	}
	
	/**
	 * Applies the same insert-then-remove move to the snapshot list instead of the shown list.
	 */
	public void exchangeCopy(int oldPosition, int newPosition)
	{
		Object oldCopyItem = getCopyItem(oldPosition);
		if (oldPosition < newPosition)
		{
			mCopyList.add(newPosition + 1, (FriendGroup)oldCopyItem);
			mCopyList.remove(oldPosition);
		}
		else
		{
			mCopyList.add(newPosition, (FriendGroup)oldCopyItem);
			mCopyList.remove(oldPosition + 1);
		}
		isChanged = true;
	}
	
	public Object getCopyItem(int position)
	{
		return mCopyList.get(position);
	}

	/**
	 * 添加便于拖动的item
	 * 
	 * @param position
	 */
	public void addDragItem(int position,Object obj)
	{
		// Replaces the item at position in place, so position must already be a valid index.
		list.remove(position);
		list.add(position, (FriendGroup)obj);
	}
	
	public void copyList()
	{
		// Clearing first keeps repeated snapshots from piling up duplicates.
		mCopyList.clear();
		for (FriendGroup index : list)
		{
			mCopyList.add(index);
		}
	}
	
	public void pastList()
	{
		// Empties the caller's list and refills it from the snapshot. Without an earlier copyList
		// it stays empty.
		list.clear();
		for (FriendGroup index : mCopyList)
		{
			list.add(index);
		}
	}
	
	public void setIsSameDragDirection(boolean paramBoolean)
	{
		isSameDragDirection = paramBoolean;
	}
	
	public void setLastFlag(int paramInt)
	{
		mLastFlag = paramInt;
	}

	public void setHeight(int paramInt)
	{
	  mHeight = paramInt;
	}
	
	  /**
	   * 设置拖动的位置
	   * 
	   * @param currentDragPosition
	   */
	  public void setCurrentDragPosition(int currentDragPosition)
	  {
	    mDragPosition = currentDragPosition;
	  }
	  
	  private Animation getFromSelfAnimation(int x, int y)
	  {
	    // Moves the row from where it is to an absolute (x, y) pixel offset over 100 ms.
	    // Fill-after keeps the row drawn at the shifted spot until the view is rebuilt.
	    TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, y);
	    localTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	    localTranslateAnimation.setFillAfter(true);
	    localTranslateAnimation.setDuration(100L);
	    localTranslateAnimation.setInterpolator(new AccelerateInterpolator());
	    return localTranslateAnimation;
	  }
	  public void deletePopupWindow(final int position, View view){
		  final View  deleteContentView = LayoutInflater.from(context).inflate(R.layout.delete_group_popupwindow_layout, null);
			
		    popupWindow = new PopupWindow(deleteContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT, true);
		    
		    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		  // Dims the activity to 0.6 alpha while the popup is shown, and the dismiss listener puts
		  // alpha back to 1.
		  final WindowManager.LayoutParams params = ((EditGroup)context).getWindow().getAttributes();
		  params.alpha=0.6f;
		  ((EditGroup)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		  ((EditGroup)context).getWindow().setAttributes(params);
		  popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				 params.alpha=1f; 
				 ((EditGroup)context).getWindow().setAttributes(params);
			}
		});
	    Button submit = (Button)deleteContentView.findViewById(
	    		R.id.submit);
	    submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The group id is stored on EditGroup.editGroup before the status check. Groups
				// with status DISDELETEBLE only get a toast; any other group triggers a
				// serverDelete request. The local list is not changed here.
				EditGroup.editGroup.groupId=list.get(position).getId();
				if(list.get(position).getStatus()==EnumGroupStatus.DISDELETEBLE){
					Toast.makeText(context, "抱歉、系统分组不能删除！",
							Toast.LENGTH_SHORT).show();	
					popupWindow.dismiss();	
				}else{
				// Asks the server's FriendGroupAction to run serverDelete with the group id as its
				// single Integer argument, signed with the app's ticket key.
				Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
						"FriendGroupAction", "serverDelete",
						new Class<?>[] { Integer.class}, new Object[] { list.get(position).getId()},
						MyApplication.instance.getTicketKey());
				Client.INSTANCE.writeObject(call,false);	
				popupWindow.dismiss();	
				}
			}
		});
	    
	    Button cancel = (Button)deleteContentView.findViewById(
	    		me.lxz.photopicker.R.id.cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();		
			}
		});
		// Centred in the window that holds the tapped view.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	  }
		  
		
	   
	    private void popupWindow(final int position,View view){
	    	 final View  contentView = LayoutInflater.from(context).inflate(R.layout.rename_popup_layout, null);
	  	   final EditText mGroupName=(EditText) contentView.findViewById(R.id.name_group);
	  	   // The editor opens prefilled with the current name.
	  	   mGroupName.setText(list.get(position).getName());
	  
	  	    
	  	  
	  	    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
	  			  ViewGroup.LayoutParams.WRAP_CONTENT, true);
	  	    
	  	    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
	  	  popupWindow.setBackgroundDrawable(new BitmapDrawable());
	  	
	  	  final WindowManager.LayoutParams params = ((EditGroup)context).getWindow().getAttributes();
	  	  params.alpha=0.6f;
	  	  ((EditGroup)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
	  	  ((EditGroup)context).getWindow().setAttributes(params);
	  	  popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	  		
	  		@Override
	  		public void onDismiss() {
	  			 params.alpha=1f; 
	  			 ((EditGroup)context).getWindow().setAttributes(params);
	  		}
	  	});
	    Button submit = (Button)contentView.findViewById(
	  		  R.id.submit);
	    submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    addName = mGroupName.getText().toString();
				// 系统分组不允许重命名
				if(("陌生人".equals(list.get(position).getName())&&list.get(position).getStatus() ==EnumGroupStatus.DISDELETEBLE)||("我的好友".equals(list.get(position).getName())&&list.get(position).getStatus() ==EnumGroupStatus.DISDELETEBLE)){
				  Toast.makeText(context, "抱歉，系统分组不能重命名！",
					 Toast.LENGTH_SHORT).show();
				 	  }else{
				// Null or empty input falls through to the empty-name toast.
				if(addName!=null && !"".equals(addName)){
				  // A name passes only if every character is a CJK ideograph, letter or digit.
				  // For example, "a!" and "!!" fail.
				  String regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
      		    Pattern p = Pattern.compile(regex,Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				  Matcher m = p.matcher(addName);
				  // Because the pattern is anchored with ^ and $, find succeeds only when the
				  // whole input matches.
				  if(m.find()){
				  if(addName!=null){
					  // The new name is written into the local FriendGroup and onto
					  // EditGroup.editGroup before the request is sent, so the row shows it
					  // without waiting for a reply.
					  mGroupName.setText(addName);
					  EditGroup.editGroup.groupName=mGroupName.getText().toString();
                      list.get(position).setName(EditGroup.editGroup.groupName);
					  EditGroup.editGroup.renameFriendGoup=list.get(position);  
					  // Sends the whole renamed FriendGroup to serverUpdate.
					  Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
								"FriendGroupAction", "serverUpdate",
								new Class<?>[] {FriendGroup.class}, new Object[] {list.get(position)},
								MyApplication.instance.getTicketKey());
						Client.INSTANCE.writeObject(call,false);	
						popupWindow.dismiss();	
				  }else{
					  Toast.makeText(context, "分组名不能为空！",
							  	Toast.LENGTH_SHORT).show();
				  }
				  }else{
					  Toast.makeText(context, "请输入合法字符，组名只能由数字、汉字和字母组成",
							  	Toast.LENGTH_SHORT).show();	  
				  }
				  }else{
					  Toast.makeText(context, "添加分组失败，分组名不能为空！",
							  	Toast.LENGTH_SHORT).show();
				  }
				}
			}
	  	  });	  
	    
	    Button cancel = (Button)contentView.findViewById(
	  		  me.lxz.photopicker.R.id.cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();		
			}
		});
	    	popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	    }
	
	/**
	 * Redraws every row from list, which picks up exchange, pastList or rename changes.
	 */
	public  void refrash(){
		notifyDataSetChanged();
	}
	/**
	 * Swaps the backing list without notifying, so call refrash afterwards.
	 */
	public void setList( List<FriendGroup> list){
		this.list = list;
	}
}
