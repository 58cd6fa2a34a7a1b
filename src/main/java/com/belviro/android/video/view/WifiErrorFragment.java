/*
 * Shows the Wi-Fi error layout, whose button opens the system Wi-Fi settings so the user can join
 * the box network by hand. VideoMainActivity adds and removes this fragment under the "error" tag.
 */
package com.belviro.android.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;

public class WifiErrorFragment extends Fragment {

    @BindView(R.id.indicator)
    ImageView indicator;
    @BindView(R.id.to_setting)
    Button toSetting;
    @BindView(R.id.tv_error)
    TextView tvError;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_error, container, false);
        ButterKnife.bind(this,view);
        return view;
    }


    /**
     * Only opens the settings screen; returning does not retry, and any switch back to content
     * comes from the activity.
     */
    @OnClick(R.id.to_setting)
    public void onViewClicked() {
        Intent setIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(setIntent);
    }
}
