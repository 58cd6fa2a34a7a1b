/*
 * Forwards received broadcasts to one of two callbacks set by the owner: broadcasts with the
 * action "dissolveCircle" go to the dismiss listener, and every other action goes to the join
 * listener.
 */
package com.belviro.android.tradecircle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JoinSuccessReceiver extends BroadcastReceiver {


    private  JoinSuccessListener listener;

    private DismissCircleListener dismissCircleListener;

    public void setListener(JoinSuccessListener listener) {
        this.listener = listener;
    }

    public void setDismissCircleListener(DismissCircleListener dismissCircleListener) {
        this.dismissCircleListener = dismissCircleListener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Both dispatches depend on the join listener being set, so while it is null, dissolve
        // broadcasts are dropped as well.
        if(listener!=null){
            if("dissolveCircle".equals(intent.getAction())){
                if(dismissCircleListener!=null){
                    dismissCircleListener.dismiss(intent);
                }
            }else {
                listener.joinSuccess(intent);
            }
        }
    }



    public interface JoinSuccessListener{
        void joinSuccess(Intent intent) ;
    }

    public interface DismissCircleListener{
        void dismiss(Intent intent) ;
    }


}
