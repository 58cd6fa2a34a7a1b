/*
 * Binds Android views to RxJava streams from RxBinding: click throttling, visibility or enabled
 * state driven by text, and a countdown that ticks once per second. isDoubleClick works apart from
 * these by comparing call times against one static timestamp shared by every caller. The binding
 * methods subscribe at once and return nothing; countDown alone returns its Disposable, which the
 * caller disposes to stop the timer early.
 */
package com.belviro.android.oa.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

import java.util.concurrent.TimeUnit;

/**
 * @Description RxView工具类
 */

public class RxViewUtils {

    public static final int SPACE_TIME = 500 ;
    //限制快速点击
    private static long lastClickTime ;

    /**
     * 限制View防止快速被点击
     * @param view
     * @param onClickListener
     */
    public static void aviodDoubleClick(View view, Consumer onClickListener) {
        // throttleFirst passes the first click and drops the rest for one second: clicks at 0, 300
        // and 1200 ms reach the listener at 0 and 1200.
        RxView.clicks(view)
                .throttleFirst(1*1000, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(onClickListener);
    }

    /**
     * Synchronized on the class so that concurrent callers read and update the shared timestamp
     * one at a time.
     */
    public synchronized static boolean isDoubleClick(int spaceTime) {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        // A gap of at most spaceTime counts as a repeat, and the timestamp moves on every call:
        // with 500, calls 300 ms and then 600 ms apart report true and then false. The first call
        // reports false because the field starts at 0.
        if (currentTime - lastClickTime > spaceTime){
            isClick2 = false;
        }else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }

    public static void bindVisble(EditText et, final OnEditTextChangeLisenter lisenter, final View bindView){
        // textChanges emits the current text on subscription, so the listener and the visibility
        // update run once at once and then again on every edit.
        RxTextView.textChanges(et)
                .forEach(new io.reactivex.functions.Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        lisenter.onEditTextChanged(charSequence);
                        // RxView.visibility shows the view for non-empty text and sets it to GONE
                        // when the text is empty.
                        RxView.visibility(bindView).accept(!TextUtils.isEmpty(charSequence));
                    }
                });
    }

    public interface OnEditTextChangeLisenter{
        void onEditTextChanged(CharSequence charSequence);
    }

    /**
     * 验证信息在输入一定长度之后在绑定框显示，没有输入则不显示
     * @param et
     * @param length
     * @param bindView
     */
    public static void bindVisble(EditText et, final int length, final View bindView){
        RxTextView.textChanges(et)
                .forEach(new io.reactivex.functions.Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // With length 6, five characters hide the view and six show it; empty text
                        // stays hidden even when length is 0.
                        RxView.visibility(bindView).accept(!TextUtils.isEmpty(charSequence) && charSequence.length() >= length);
                    }
                });
    }

    /**
     * 根据参数来动态监听多个EditText验证信息
     * @param cardOwner 姓名
     * @param etCardNum 身份证
     * @param phoneNum 电话
     * @param verificationCode 验证码
     * @param bindView 绑定View
     */
    public static void combineLatest(EditText cardOwner, EditText etCardNum, EditText phoneNum, EditText verificationCode, final View bindView){
        Observable<CharSequence> cardOwnerObs = RxTextView.textChanges(cardOwner);
        Observable<CharSequence> cardNumObs = RxTextView.textChanges(etCardNum);
        Observable<CharSequence> phoneNumObs = RxTextView.textChanges(phoneNum);
        Observable<CharSequence> verificationCodeObs = RxTextView.textChanges(verificationCode);
        // combineLatest waits until every field has emitted, which textChanges does on
        // subscription, so the enabled state is set at once and recomputed on any edit.
        Observable.combineLatest(cardOwnerObs,cardNumObs,phoneNumObs,verificationCodeObs, new Function4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence cardOwner, CharSequence cardNum, CharSequence phoneNum, CharSequence verificationCode) throws Exception {
                // Only emptiness is checked, so text made of whitespace counts as filled.
                return !TextUtils.isEmpty(cardOwner) && !TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verificationCode);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                RxView.enabled(bindView).accept(aBoolean);
            }
        });
    }


    /**
     * 倒计时，每秒回调剩余秒数，结束后回调完成
     * @param seconds 倒计时秒数
     * @param countingListener 每秒回调剩余秒数
     * @param completeListener 倒计时结束回调
     * @return Disposable
     */
    public static Disposable countDown(final int seconds, final Consumer<Long> countingListener, final Action completeListener) {
        // Emits 0 to seconds one second apart, starting at once; for 3 the listener gets 3, 2, 1,
        // 0 and then the complete action runs. A value of -1 completes with no ticks, and anything
        // lower makes intervalRange throw IllegalArgumentException.
        return Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countingListener.accept(seconds - aLong);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        completeListener.run();
                    }
                })
                .subscribe();
    }
}
