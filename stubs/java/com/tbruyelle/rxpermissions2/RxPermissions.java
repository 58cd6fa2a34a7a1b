/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), written from the app's
 * callers: requestEach() asks the system for the permissions not yet granted (through a headless
 * fragment added to the activity) and emits one Permission per name with the user's answer.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True only when all are granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new io.reactivex.functions.Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission p : list) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /**
     * In this stub the system dialog is requested as soon as requestEach() is called, not when the
     * result is subscribed to as in RxPermissions; each answer comes through a PublishSubject,
     * which passes it only to observers already subscribed.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> results = new ArrayList<Observable<Permission>>();
        List<String> toAsk = new ArrayList<String>();
        final RequestFragment fragment = toAskFragment();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                results.add(Observable.just(new Permission(permission, true)));
            } else if (fragment == null) {
                results.add(Observable.just(new Permission(permission, false)));
            } else {
                PublishSubject<Permission> subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                results.add(subject);
                toAsk.add(permission);
            }
        }
        if (!toAsk.isEmpty()) {
            final String[] names = toAsk.toArray(new String[toAsk.size()]);
            fragment.ask(names);
        }
        return Observable.concat(Observable.fromIterable(results));
    }

    private RequestFragment toAskFragment() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return null;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** The headless fragment that asks and hears the answers. */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 42;
        final java.util.Map<String, PublishSubject<Permission>> subjects = new java.util.HashMap<String, PublishSubject<Permission>>();
        private String[] pending;

        public RequestFragment() {
            setRetainInstance(true);
        }

        void ask(String[] names) {
            if (isAdded()) {
                requestPermissions(names, REQUEST_CODE);
            } else {
                pending = names;
            }
        }

        @Override
        public void onAttach(android.content.Context context) {
            super.onAttach(context);
            if (pending != null) {
                String[] names = pending;
                pending = null;
                requestPermissions(names, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && shouldShowRequestPermissionRationale(permissions[i]);
                subject.onNext(new Permission(permissions[i], granted, rationale));
                subject.onComplete();
            }
        }
    }
}
