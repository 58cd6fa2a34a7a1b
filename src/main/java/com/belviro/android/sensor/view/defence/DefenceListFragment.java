/*
 * Lists one box device's detectors, loaded from the local DefenceBeanDao by the device serial,
 * with a toggle per row for the single defence mode given in the fragment's arguments. Tapping a
 * toggle sends a setDetectorMode POST. On a parsed reply the fragment posts an
 * EzDetectorDefenceModeChangeEvent and shows the server message, and it flips the toggle back when
 * the code is not "200". The fragment should be made through newInstance, since initview reads the
 * mode and the device from its arguments. initData in turn relies on the rvAdapter and mBoxDevice
 * that initview sets.
 */
package com.belviro.android.sensor.view.defence;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.sensor.DefenceBeanDao;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.adapter.DefenceRvAdapter;
import com.belviro.android.sensor.ezbean.DefenceBean;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class DefenceListFragment extends BaseFragment {
    /**
     * These are the Bundle keys under which newInstance stores the mode and the device.
     */
    public static final String defenceModeStr = "defenceMode";
    public static final String boxDevice="boxDevice";
    private static int defenceMode=-1;
    private EzDeviceListBean.DeviceItem mBoxDevice;
    @BindView(R.id.rv)
    RecyclerView rv;
    private DefenceRvAdapter rvAdapter;

    public DefenceListFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment keeps its arguments when the system recreates it through the empty constructor,
     * so mode and device go into a Bundle rather than straight into fields.
     */
    public static DefenceListFragment newInstance(EzDeviceListBean.DeviceItem box,int mDefenceMode) {
        DefenceListFragment fragment = new DefenceListFragment();
        Bundle args = new Bundle();
        args.putInt(defenceModeStr,mDefenceMode);
        args.putSerializable(boxDevice,box);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_defence_list;
    }

    @Override
    public void initview() {
        if (getArguments() != null) {
            defenceMode = getArguments().getInt(defenceModeStr);
            mBoxDevice=(EzDeviceListBean.DeviceItem)getArguments().getSerializable(boxDevice);
        }
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL
                ,false));
        // The adapter starts empty and gets its rows in initData. It keeps the mode so the click
        // handler can read it back through getDefenceMode.
        rvAdapter=new DefenceRvAdapter(new ArrayList<>(),defenceMode);
        rv.setAdapter(rvAdapter);
        rvAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the toggle's id are handled. Other clickable children of a row are
                // ignored.
                int i = view.getId();
                if(i==R.id.home_tog_defence){
                    ToggleButton homeTog = (ToggleButton) view;
                    DefenceBean defenceBean= (DefenceBean) adapter.getData().get(position);
                    // A ToggleButton has already switched state when its click listener runs, so
                    // isChecked is the new state, sent as 1 for on and 0 for off.
                    changeDefenceMode(homeTog, defenceBean, rvAdapter.getDefenceMode(), homeTog.isChecked() ? 1 : 0);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Rows are looked up by the box's device serial. A null result leaves the list empty.
        List<DefenceBean> defenceBeans=DefenceBeanDao.newInstance().findAll(mBoxDevice.getDeviceSerial());
        if(defenceBeans!=null){
            rvAdapter.setNewData(defenceBeans);
        }
    }

    private void changeDefenceMode(final ToggleButton toggleButton, DefenceBean mSensorItem, int  safeMode,
                                   int  enable) {
        // 列表模式 8/16/0 对应接口模式 0/1/2
        int type=0;
        // Any other mode value leaves type at 0. For example, a tab built with 16 sends type 1.
        if(safeMode==8){
            type=0;
        }else if(safeMode==16){
            type=1;
        }else if(safeMode==0){
            type=2;
        }
        // The request is asynchronous, so the callbacks may run after the fragment has left its
        // activity.
        x.http().post(EzHttpManager.setDetectorMode(
                mSensorItem.getGatewaySerial(), mSensorItem.getDetectorSerial(), type, enable)
                        , new EzResultCallback<String>(getActivity()){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                        // For any code other than "200", the toggle is flipped back to the state
                        // it had before the tap.
                        if(!ezBaseResult.getCode().equals("200")){
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                        // The event is posted whether or not the code was "200".
                        EventBus.getDefault().post(new EzEventMsg.EzDetectorDefenceModeChangeEvent());
                        // getActivity returns null once the fragment is detached, and then the
                        // toast is skipped.
                        if(DefenceListFragment.this.getActivity() != null){
                            Toast.makeText(DefenceListFragment.this.getActivity(),ezBaseResult.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if(DefenceListFragment.this.getActivity() != null){
                            Toast.makeText(DefenceListFragment.this.getActivity(),R.string.net_error,Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }



}
