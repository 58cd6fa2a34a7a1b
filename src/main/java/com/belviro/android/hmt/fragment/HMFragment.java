/*
 * Shows colleagues grouped by department in an expandable list. initViews stores the fragment in
 * the public static mFragment, builds the view once and asks the server for colleagues. The reply
 * comes back through getData, which keeps both lists and refreshes the adapter. onlineUpdate and
 * offLineUpdate flip a colleague's online flag by user id and redraw. Every adapter change is
 * posted to the UI thread through updateUI, so callers can use these methods from any thread.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.adapter.HMAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.vo.Department;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表fragment
 */
public class HMFragment extends BaseFragment {
    private List<UserIsFriend> userIsFriends;
    private List<Department> departments;
    public static HMFragment mFragment;

    private ExpandableListView mExpandableListView;
    private HMAdapter mHMAdapter;

    private List<UserIsFriend> colleague;
    private View view;
    private ProgressBar progressBar;
    private RelativeLayout hmTopSearch;
    private SFProgrssDialog sfProgrssDialog;
    public HMFragment() {
    }

    @Override
    public View initViews() {
        // Set before the cached-view check, so the static reference points at whichever instance
        // most recently ran initViews.
        mFragment = this;
        if (view != null)
            return view;
        // Starting with empty lists lets the online and offline updates loop harmlessly before the
        // first reply arrives.
        colleague=new ArrayList<>();
        departments=new ArrayList<>();
        view = View.inflate(mActivity, R.layout.fragment_hm, null);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        hmTopSearch = (RelativeLayout) view.findViewById(R.id.ly_head);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        hmTopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hm = new Intent(mActivity,SearchPeopleActivity.class);
                hm.putExtra("pageType","hm");
                startActivity(hm);
            }
        });

        // Runs only on the first build; later calls return the cached view without refetching.
        getServerData();

        return view;
    }


    /**
     * 重写父类获取服务器数据
     */
    @Override
    public void getServerData() {
        getColleagues();
    }


    /**
     * 获取同事任务
     */
    private void getColleagues(){
        // The progress bar stays visible until updateUI hides it, that is, until getData is
        // called.
        progressBar.setVisibility(View.VISIBLE);
        // Empty parameter type and value arrays: the request carries only the ticket key.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "colleagueAction",
                "severGet", new Class[]{  },
                new Object[]{}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }


    /**
     * 接收通知数据
     * @param departments
     * @param userIsFriends
     */
    public void getData(List<Department> departments,List<UserIsFriend> userIsFriends){
        // Keeps the given lists themselves, so the online updates below edit the same objects that
        // were handed to the adapter.
        this.departments = departments;
        this.colleague = userIsFriends;
        updateUI(departments,userIsFriends);
    }

    /**
     * 同事上线
     */
    public void onlineUpdate(String colleagueName){
        // Compares each getUserId with the given name; each match sets the flag and triggers a
        // full redraw, so duplicate ids redraw more than once. A colleague with a null user id
        // throws here.
        for (int i = 0; i < colleague.size(); i++) {
            boolean equals = colleague.get(i).getUserId().equals(colleagueName);
        	if (equals) {
				colleague.get(i).setIsOnline(true);
				updateUI(departments, colleague);
			}
		}
    }

    /**
     *  同事下线
     */
    public void offLineUpdate(String colleagueName) {
    	// Mirror of onlineUpdate that clears the online flag.
    	for (int i = 0; i < colleague.size(); i++) {
    		boolean equal = colleague.get(i).getUserId().equals(colleagueName);
    		if (equal) {
				colleague.get(i).setIsOnline(false);
				updateUI(departments, colleague);
			}
		}
    }

    /**
     * 更新UI
     * @param departments
     * @param userIsFriends
     */
    private void updateUI(final List<Department> departments, final List<UserIsFriend> userIsFriends){
        // The adapter and views may only be touched on the main thread, so the work is posted
        // there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // The first result creates and attaches the adapter; later ones pass new lists to
                // the same adapter through initData and then notify it.
                if(mHMAdapter == null) {
                    mHMAdapter = new HMAdapter(mActivity,departments,userIsFriends);
                    mExpandableListView.setAdapter(mHMAdapter);
                }else {
                    mHMAdapter.initData(departments,userIsFriends);
                    mHMAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
