package com.belviro.android.video.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that may handle the back key itself. When it starts, it tells its activity (a
 * BackHandledInterface) that it is the selected fragment; the activity then offers it each
 * back press first.
 */
public abstract class BackHandledFragment extends Fragment {

    public interface BackHandledInterface {
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }

    protected BackHandledInterface mBackHandledInterface;

    /**
     * @return true when the fragment used the back press, false to let the activity handle it
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandledInterface) {
            mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }
}
