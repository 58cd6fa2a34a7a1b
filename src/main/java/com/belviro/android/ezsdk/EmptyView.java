/*
 * Shows a loading or retry message in place of a content view, or hides itself once loading
 * succeeds. Builder collects the context, texts, retry listener and target view. The constructor
 * copies them, and init inflates the layout and fills in any empty texts from string resources.
 * Callers switch states with loading, empty and success, and success also shows the target view.
 * Tapping the text puts back the loading text and then notifies the retry listener.
 */
package com.belviro.android.ezsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.StringUtils;

/**
 * <p>
 * <b>类说明</b>
 * {Empty View}
 * </p>
 */
public class EmptyView extends RelativeLayout {
    /**
     * View made visible by success(); when null, success only hides this view.
     */
    private View mBindView;
    private Context mContext;
    private String mLoadingText, mRetryText;
    private ProgressBar progressBar;
    private TextView textLoading;
    /**
     * Called from the text view's click handler after loading() has already reset the text; when
     * null, a tap only changes the text.
     */
    OnRetryClickLisenter mRetryClickLisenter;

    public EmptyView(Builder builder) {
        super(builder.context);
        mContext = builder.context;
        mLoadingText = builder.loadingText;
        mRetryText = builder.retryText;
        mRetryClickLisenter = builder.retryClickLisenter;
        mBindView = builder.targetView;
        // Runs last so the builder texts are already copied; init replaces only the ones that are
        // null or empty.
        init();
    }

    private void init() {
        // The layout is inflated into this view. Only the progress bar and text view found here
        // are used by the state methods.
        View mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, this, true);
        progressBar = (ProgressBar) mEmptyView.findViewById(R.id.progress_bar);
        textLoading = (TextView) mEmptyView.findViewById(R.id.text_loading);
        // The listener is attached once here and fires on any tap, whichever text is showing.
        textLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
                if (mRetryClickLisenter != null) {
                    mRetryClickLisenter.onRetryClicked();
                }
            }
        });

        // Defaults also apply to an empty string, so setLoadingText("") still ends up with the
        // R.string.empty_loading text.
        if (StringUtils.isEmpty(mLoadingText))
            mLoadingText = mContext.getString(R.string.empty_loading);

        if (StringUtils.isEmpty(mRetryText))
            mRetryText = mContext.getString(R.string.empty_retry);
    }

    public void loading() {
        this.setVisibility(VISIBLE);
        textLoading.setText(mLoadingText);
        invalidate();
    }

    public void updateProgress(int progress) {
        this.setVisibility(VISIBLE);
        textLoading.setText(mLoadingText);
        invalidate();
    }

    /**
     * 加载成功
     */
    public void success() {
        this.setVisibility(GONE);
        if (mBindView != null)
            mBindView.setVisibility(VISIBLE);

        invalidate();
    }


    /**
     * 无数据
     */
    public void empty(String errorMsg) {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // Only null falls back to the retry text; an empty errorMsg is shown as an empty label.
        textLoading.setText(errorMsg == null ? mRetryText : errorMsg);
        textLoading.setEnabled(true);
        invalidate();
    }

    public static class Builder {
        Context context;
        String loadingText;
        String retryText;

        OnRetryClickLisenter retryClickLisenter;
        View targetView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }


        public Builder setRetryText(String retryText) {
            this.retryText = retryText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setRetryClickLisenter(OnRetryClickLisenter retryClickLisenter) {
            this.retryClickLisenter = retryClickLisenter;
            return this;
        }

        public EmptyView build() {
            return new EmptyView(this);
        }
    }

    public interface OnRetryClickLisenter {
        void onRetryClicked();
    }
}
