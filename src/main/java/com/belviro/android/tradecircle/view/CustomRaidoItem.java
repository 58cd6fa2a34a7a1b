/*
 * Compound item that inflates custom_radio_item into itself and forwards each click on it to every
 * registered OnItemClickListener in the order added; its checked flag is plain state that
 * setChecked changes without notifying anyone.
 */
package com.belviro.android.tradecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRaidoItem extends RelativeLayout {
	
	private boolean isChecked ;
	/**
	 * Created in initView, which every constructor calls, so listeners can be added right after
	 * construction. A listener added twice is called twice per click.
	 */
	private List<OnItemClickListener> listenerList;
	private OnItemClickListener itemClickListener ;
	public interface OnItemClickListener{
		void itemClick();
	}
	
	public interface OnCheckedChangeListener{
		public void onCheckedChanged(CustomRaidoItem item , boolean isChecked);
	}
	
	public void addOnItemClickListener(OnItemClickListener onItemclickListener){
		listenerList.add(onItemclickListener);
	}
	
	public void removeItemClickListener(OnItemClickListener onItemClickListener){
		// ArrayList.remove matches by equality; removing an absent listener leaves the list
		// unchanged.
		listenerList.remove(onItemClickListener);
	}
	

	public CustomRaidoItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public CustomRaidoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomRaidoItem(Context context) {
		super(context);
		initView(context);
	}
	
	public void initView(Context context){
		listenerList = new ArrayList<OnItemClickListener>();
		
		// With this as root, inflate attaches the layout and returns this item, so the click
		// listener below is set on the item itself.
		View view = View.inflate(context, R.layout.custom_radio_item, this);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners must not add or remove listeners while being called, or the for-each
				// iterator throws ConcurrentModificationException.
				for (OnItemClickListener listener : listenerList) {
					listener.itemClick();
				}
				
			}
		});
		
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
