/*
 * Shows a form for a group name and summary and, on submit, sends a creatGroup request for
 * CustomGroupAction through the shared Client. The view is built once and returned again on later
 * initViews calls, so the listener is attached only the first time. This fragment handles no reply
 * to the request.
 */
package com.belviro.android.hmt.fragment;

import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.tools.Client;

public class CreateGroupFragment  extends BaseFragment{

    private View view;
    private EditText edGroupName;
    private EditText edSummary;
    private Button btSubmit;

    @Override
    public View initViews() {
        // Returning the cached view keeps typed text and avoids attaching a second click listener.
        if(view != null)
            return view;

        view = View.inflate(mActivity, R.layout.fragment_group_create,null);
        edGroupName = (EditText) view.findViewById(R.id.ed_group_name);
        // Limits the group name to 20 characters as it is typed; the summary has no limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        edGroupName.setFilters(filters);
        edSummary = (EditText) view.findViewById(R.id.ed_group_summary);
        btSubmit = (Button) view.findViewById(R.id.bt_submit);
        //自定义适应屏幕
        AdapteScreenUtils.adapteScreen(mActivity, btSubmit,340,40);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = edGroupName.getText().toString();
                String summary = edSummary.getText().toString();
                // Whitespace-only input counts as empty, but the text that gets sent is not
                // trimmed.
                if("".equals(groupName.trim()) || "".equals(summary.trim())){
                    ToastTools.show(CreateGroupFragment.this.getActivity(),"请正确填写信息！");
                    return;
                }

                CustomGroup customGroup = new CustomGroup();
                customGroup.setName(groupName);
                customGroup.setBrief(summary);
                // The request is named by action and method strings plus parameter types, and
                // carries the current ticket key from MyApplication.
                Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                        "CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class},
                        new Object[]{customGroup},
                        MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(call,false);
            }
        });
        return view;
    }


}
