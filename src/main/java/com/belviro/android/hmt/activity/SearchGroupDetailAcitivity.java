/*
 * Shows one group's details and lets the user apply to join it. onCreate reads the group from the
 * intent extra "customGroup" and fills the id, name and brief. It then loads the locally stored
 * group records whose userName matches the current user's id into customGroups, and hides the join
 * button when isContain finds the shown group among them. A click on the button sends an
 * "applyGroup" request carrying the group id and shows a progress dialog. reuqestFeedback later
 * toasts the reply, hides that dialog and closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.base.BaseActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.CustomGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/***
 * 群详情页
 */
public class SearchGroupDetailAcitivity extends BaseActivity {
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * when it still refers to this instance.
	 */
	public static SearchGroupDetailAcitivity searchGroupDetailAcitivity;
	private LinearLayout lyBack;
	private Button button;
	private TextView tvGroupId;
	private TextView tvGroupName;
	private TextView tvBrief;
    private TextView  tvTop;
    private ImageView imageView;
	/**
	 * The group being shown, taken from the intent; every later step reads its id.
	 */
	private CustomGroup customGroup;
	/**
	 * Filled once in onCreate and only read by isContain; it stays empty when the query returns
	 * null or fails.
	 */
	private List<CustomGroupEntivity> customGroups = new ArrayList<>();
    /**
     * Stays null until the first button click creates it, which is why reuqestFeedback checks it
     * before hiding.
     */
    private SFProgrssDialog sfProgrssDialog;
    private DbManager db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group_detail);
		searchGroupDetailAcitivity = this;
		tvGroupId = (TextView) findViewById(R.id.tv_group_id);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvBrief = (TextView) findViewById(R.id.tv_group_brief);
		tvTop = (TextView) findViewById(R.id.top_tv);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		button = (Button) findViewById(R.id.bt_add_group);
		imageView = (ImageView) findViewById(R.id.top_iv_right);
		imageView.setVisibility(View.GONE);

		// The extra must be present, since getSerializableExtra returns null otherwise and the
		// next line would throw.
		customGroup = (CustomGroup) getIntent().getSerializableExtra("customGroup");
		// Concatenating with "" turns the int id into text, and a null name or brief shows as
		// "null".
		tvGroupId.setText("" + customGroup.getId());
		tvGroupName.setText("" + customGroup.getName());
		tvBrief.setText("" + customGroup.getBrief());
        db = Dbutils.getInstance().getDM();
        try {
            // Matches the userName column against the user's id, so only this user's saved groups
            // are loaded.
            WhereBuilder b = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
            List<CustomGroupEntivity> customGroupsList = db.selector(CustomGroupEntivity.class).where(b).findAll();
            // On a null result or a DbException the list stays empty, so the join button stays
            // visible.
            if(customGroupsList!=null){
                customGroups.addAll(customGroupsList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // For example, with stored groupIds 3 and 7 and a shown group id of 7, the button is
        // hidden.
        if(isContain(customGroup.getId())){
            button.setVisibility(View.GONE);
        }
        tvTop.setText("群详情");
		lyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallUtils.sendClient("CustomGroupAction", "applyGroup",
						new Class[]{Integer.class}, new Object[]{customGroup.getId()}, SearchGroupDetailAcitivity.this);
                // The dialog opens after the request is sent and stays up until reuqestFeedback
                // hides it.
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(SearchGroupDetailAcitivity.this);
                sfProgrssDialog.showCustomProgrssDialog("");
            }
		});
	}
	/**
	 * May be called from any thread, because the work is posted to the UI thread; it always
	 * finishes the activity, whatever the message says.
	 */
	public void reuqestFeedback(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SearchGroupDetailAcitivity.this, msg,
						Toast.LENGTH_SHORT).show();
                if(sfProgrssDialog!=null)
                    sfProgrssDialog.hideCustomProgressDialog();
                finish();
			}
		});
	}
    /**
     * Scans linearly and stops at the first record whose groupId equals groupId; an empty list
     * gives false.
     */
    public Boolean isContain(int groupId){
       Boolean isContain = false;
        for (CustomGroupEntivity customGroup: customGroups){
            if(customGroup.getGroupId() == groupId){
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here keeps a newer instance's reference intact
        // when an older one is destroyed later.
        if (searchGroupDetailAcitivity == this) {
            searchGroupDetailAcitivity = null;
        }
        super.onDestroy();
    }
}
