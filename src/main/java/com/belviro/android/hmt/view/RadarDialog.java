/*
 * A dialog for editing a friend's remark name. It prefills the nickname and shows how many of 20
 * characters remain. On OK it builds a Friend from userid and the edited text, sends it through
 * CallUtils.sendClient as friendAction/serverUpdateFriend, passes the text to an optional
 * OnChangeNickNameListener, and closes. Views are bound in onCreate, so they exist only once the
 * dialog has been shown.
 */
package com.belviro.android.hmt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.Friend;

public class RadarDialog extends Dialog {
	private Context mContext;
	private String userid;
	private String nickname;
	private EditText edit;
	private TextView usable_number;
	/**
	 * Limit for the counter and the trim below; a 5-character nickname shows 15.
	 */
	private int num = 20;
	private TextView iv_cancel;
	private TextView iv_ok;

	/**
	 * This constructor leaves userid, nickname and mContext null.
	 */
	public RadarDialog(Context context) {
		super(context);
	}

	public RadarDialog(Context context, String userid, String nickname) {
		super(context);
		this.mContext = context;
		this.userid = userid;
		this.nickname = nickname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.radar_dialog);

		edit = (EditText) findViewById(R.id.et_radar_dialog);
		usable_number = (TextView) findViewById(R.id.tv_usable_number);
		iv_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		iv_ok = (TextView) findViewById(R.id.tv_dialog_ok);
		edit.setText(nickname);
		usable_number.setText("" + (num - edit.getText().length()));

		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		iv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Friend friend = new Friend();
				friend.setFriendname(userid);
				friend.setMarkname(edit.getText().toString());
				CallUtils.sendClient("friendAction", "serverUpdateFriend",
						new Class[] { Friend.class }, new Object[] { friend },
						mContext);
				// The listener gets the same text that was sent, then the dialog closes.
				if (onChangeNickNameListener != null) {
					onChangeNickNameListener.changeNickName(edit.getText().toString());
				}
				dismiss();
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				wordNum = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter can briefly go negative; 21 characters shows -1 until the trim below
				// shortens the text.
				int number = num - s.length();
				usable_number.setText("" + number);
				selectionStart = edit.getSelectionStart();
				selectionEnd = edit.getSelectionEnd();
				// Over the limit, the character just before the cursor is cut; typing a 21st
				// character at the end removes it.
				if (wordNum.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					// The delete runs this watcher again, which stores the cursor after the cut
					// in selectionEnd.
					int tempSelection = selectionEnd;
					// setText reapplies the trimmed text, and setSelection puts the cursor back
					// where the cut left it.
					edit.setText(s);
					edit.setSelection(tempSelection);
				}
			}
		});

	}

	public interface OnChangeNickNameListener {
		void changeNickName(String nickName);
	}

	public void setOnChangeNickNameListener(
			OnChangeNickNameListener onChangeNickNameListener) {
		this.onChangeNickNameListener = onChangeNickNameListener;
	}

	private OnChangeNickNameListener onChangeNickNameListener;
}
