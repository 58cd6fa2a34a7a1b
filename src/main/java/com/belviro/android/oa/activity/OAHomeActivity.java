/*
 * Main OA screen with three bottom tabs, desk, contacts and personal, switched through a
 * RadioGroup. Each tab's fragment lives in fl_content. A switch hides the other two and shows the
 * chosen one, adding it under its tag the first time it is shown. initVariables first looks the
 * fragments up by tag, so instances restored after recreation are reused. initData wires the
 * listener and checks desk by default, switching to contacts when the intent's "tongxunlu" extra
 * is 1. It then checks location permission. All transactions use the framework getFragmentManager
 * rather than the support manager.
 */
package com.belviro.android.oa.activity;

import android.Manifest;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.com.belviro.R;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.news.fragment.BaseAppFragment;
import com.belviro.android.oa.fragment.CompanyStructFragment;
import com.belviro.android.oa.fragment.DeskFragment;
import com.belviro.android.oa.fragment.PersonalFragment;

public class OAHomeActivity extends OABaseActivity implements View.OnClickListener {

    private RadioGroup rgTabs;
    private RadioButton rbDesk;
    private RadioButton rbContact;
    private RadioButton rbPersonal;

    /**
     * These are passed to android.app.FragmentTransaction hide and show, so they must be framework
     * fragments. Typing all three as BaseAppFragment lets each show method treat them alike.
     */
    private BaseAppFragment deskFragment;
    private BaseAppFragment companyStructFragment;
    private BaseAppFragment personalFragment;


    @Override
    public void initVariables() {
        // After the activity is recreated, the framework manager restores added fragments with
        // their tags. Reusing them here avoids adding a second copy under the same tag.
        deskFragment = (BaseAppFragment) getFragmentManager().findFragmentByTag("tab_desk");
        if (deskFragment == null) {
            // "fg_desk" is an argument to DeskFragment; the transaction tag used for lookup is
            // "tab_desk".
            deskFragment = DeskFragment.newInstance("fg_desk");
        }
        companyStructFragment = (BaseAppFragment) getFragmentManager().findFragmentByTag("tab_contact");
        if (companyStructFragment == null) {
            companyStructFragment = CompanyStructFragment.getInstance(0);
        }
        personalFragment = (BaseAppFragment) getFragmentManager().findFragmentByTag("tab_personal");
        if (personalFragment == null) {
            personalFragment = PersonalFragment.newInstance();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oa_home);
        rgTabs = (RadioGroup) findViewById(R.id.rg_tabs);
        rbDesk = (RadioButton) findViewById(R.id.rb_desk);
        rbContact = (RadioButton) findViewById(R.id.rb_contact);
        rbPersonal = (RadioButton) findViewById(R.id.rb_personal);
    }

    @Override
    public void initData() {

        // Each case runs one show method that hides the other two pages. Only the checked id
        // decides which page is visible.
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId){
                    case R.id.rb_contact:
                        showContactPage();
                        break;
                    case R.id.rb_desk:
                        showDeskPage();
                        break;
                    case R.id.rb_personal:
                        showPersonalPage();
                        break;
                }
            }
        });
        // This fires the listener, assuming desk was not already checked, so desk is the first
        // fragment added.
        rbDesk.setChecked(true);

        // A missing extra defaults to 0, which keeps desk. With 1, the second check fires the
        // listener again: contacts is added and shown, and desk is hidden.
        int tongxunlu = getIntent().getIntExtra("tongxunlu", 0);
        if (tongxunlu==1){
            rbContact.setChecked(true);
        }

        // Runs only after the tabs are set up. 111 is passed straight through to
        // RequestPermissionUtils.
        RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,111);
    }

    /**
     * On first use the fragment is added under "tab_desk" so the tag lookup in initVariables can
     * find it later. After that, only visibility changes, so the fragment keeps its state and
     * view.
     */
    private void showDeskPage(){
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!deskFragment.isAdded()) {
            ft.hide(companyStructFragment)
                    .hide(personalFragment)
                    .add(R.id.fl_content, deskFragment, "tab_desk")
                    .show(deskFragment).commit();
        } else {
            ft.show(deskFragment)
                    .hide(companyStructFragment)
                    .hide(personalFragment).commit();
        }
    }

    /**
     * Same pattern as showDeskPage for the contacts page, using the "tab_contact" tag.
     */
    private void showContactPage(){
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!companyStructFragment.isAdded()) {
            ft.hide(deskFragment)
                    .hide(personalFragment)
                    .add(R.id.fl_content, companyStructFragment, "tab_contact")
                    .show(companyStructFragment).commit();
        } else {
            ft.hide(deskFragment)
                    .hide(personalFragment)
                    .show(companyStructFragment).commit();
        }
    }

    /**
     * Same pattern for the personal page, using the "tab_personal" tag.
     */
    private void showPersonalPage(){
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!personalFragment.isAdded()) {
            ft.hide(deskFragment)
                    .hide(companyStructFragment)
                    .add(R.id.fl_content, personalFragment, "tab_personal")
                    .show(personalFragment).commit();
        }else {
            ft.show(personalFragment)
                    .hide(deskFragment)
                    .hide(companyStructFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
