/*
 * Shows the signed-in OA user's avatar, name, company and department, and opens company
 * information pages or closes the host activity from four rows. initVariable reads the user from
 * the application singleton. initView inflates the layout, looks up the views and calls initData,
 * which registers this fragment as the click listener for all four rows and fills in the header.
 * onClick maps each row id to a type code that is passed to CompanyInfoActivity.
 */
package com.belviro.android.oa.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.fragment.BaseAppFragment;
import com.belviro.android.oa.activity.CompanyInfoActivity;
import com.belviro.android.oa.entity.OAUser;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PersonalFragment extends BaseAppFragment implements View.OnClickListener {

    private View mainView;
    private RelativeLayout rlCompanyIntroduction;//公司介绍
    private RelativeLayout rlCompanyRule;//公司制度
    private RelativeLayout rlCompanyBenefit;//公司福利
    private RelativeLayout rlLogout;//退出日志系统

    private ImageView ivHeadPic;//头像
    private TextView tvUserName;//个人姓名
    private TextView tvCompanyName;//公司
    private TextView tvApartmentName;//部门

    private OAUser oaUser;//个人信息

    @Override
    public View initView() {
        // Every lookup below must finish before initData runs, because initData dereferences these
        // fields.
        mainView = View.inflate(mActivity, R.layout.fragment_oa_personal, null);
        tvUserName = mainView.findViewById(R.id.tv_user_name);
        tvCompanyName = mainView.findViewById(R.id.tv_company_name);
        tvApartmentName = mainView.findViewById(R.id.tv_apartment_name);
        rlCompanyIntroduction = mainView.findViewById(R.id.rl_company_introduction);
        rlCompanyRule = mainView.findViewById(R.id.rl_company_rule);
        rlCompanyBenefit = mainView.findViewById(R.id.rl_company_benefit);
        rlLogout = mainView.findViewById(R.id.rl_logout_oa);
        ivHeadPic = mainView.findViewById(R.id.iv_head_pic);
        initData();
        return mainView;
    }

    @Override
    public void initVariable() {
        // initData reads this field, so it must be set before initView runs; if it stays null, the
        // header views keep their layout defaults.
        oaUser = MyApplication.instance.getOaUser();
    }

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    public PersonalFragment() {

    }


    private void initData() {

        rlCompanyIntroduction.setOnClickListener(this);
        rlCompanyRule.setOnClickListener(this);
        rlCompanyBenefit.setOnClickListener(this);
        rlLogout.setOnClickListener(this);

        if (oaUser != null) {
            // The avatar URL is the login host prefix joined to the user's picture path, and the
            // image is loaded as a circle.
            x.image().bind(ivHeadPic, MyApplication.LOGIN_HOST+oaUser.getHeadPic(), new ImageOptions.Builder().setCircular(true).build());
            tvUserName.setText(oaUser.getRealname());
            // A missing team gives an empty company name, while a missing department leaves that
            // text unchanged.
            tvCompanyName.setText(oaUser.getTeam() == null ? "" : oaUser.getTeam().getName());
            if (oaUser.getTeamOrganizational() != null) {
                tvApartmentName.setText(oaUser.getTeamOrganizational().getName());
            }
        }

    }

    private void startCompanyActivity(int type) {

        Intent intent = new Intent(mActivity, CompanyInfoActivity.class);
        // The "type" extra selects the page: 0 for the introduction, 1 for rules and 2 for
        // benefits, as mapped in onClick below.
        intent.putExtra("type", type);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_company_introduction:
                startCompanyActivity(0);
                break;
            case R.id.rl_company_rule:
                startCompanyActivity(1);
                break;
            case R.id.rl_company_benefit:
                startCompanyActivity(2);
                break;
            case R.id.rl_logout_oa:

                // Logging out only finishes the host activity; no user state is cleared here.
                mActivity.finish();

                break;

        }
    }


}
