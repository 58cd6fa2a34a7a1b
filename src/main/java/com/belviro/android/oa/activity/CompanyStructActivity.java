/*
 * Hosts a CompanyStructFragment and forwards to it, as arguments, the "type" extra and any
 * previously selected user or user list from the intent.
 */
package com.belviro.android.oa.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.fragment.CompanyStructFragment;

import java.io.Serializable;
import java.util.List;

public class CompanyStructActivity extends OABaseActivity{

    private CompanyStructFragment structFragment;

    @Override
    public void initVariables() {
        // The layout is set here so the fragment container exists before initView looks it up.
        setContentView(R.layout.activity_company_struct);
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type",0);
        // The list must be Serializable to travel in the intent, and the same object is put back
        // into the bundle.
        List<OaUserEntity> oldSelUserList = (List<OaUserEntity>)intent.getSerializableExtra("selectedUserList");
        OaUserEntity oldSelUser = (OaUserEntity)intent.getSerializableExtra("selectedUser");
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        if(oldSelUser != null){
            bundle.putSerializable("selectedUser",oldSelUser);
        }
        if(oldSelUserList != null){
            bundle.putSerializable("selectedUserList", (Serializable) oldSelUserList);
        }
        // A fragment already attached to the container, for example after the activity is
        // recreated, is reused. In that case the new bundle is not applied to it.
        structFragment = (CompanyStructFragment) getFragmentManager().findFragmentById(R.id.fragment_struct);
        if (structFragment == null) {
            structFragment = CompanyStructFragment.getInstance(bundle);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A new fragment is added to the container, and one that is already added is only shown.
        if (!structFragment.isAdded()) {
            transaction.add(R.id.fragment_struct, structFragment).commit();
        }else {
            transaction.show(structFragment).commit();
        }
    }

    @Override
    public void initData() {

    }
}
