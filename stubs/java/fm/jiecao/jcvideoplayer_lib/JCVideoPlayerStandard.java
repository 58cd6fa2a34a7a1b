/*
 * Stand-in for the app's local modified JiecaoVideoPlayer module (fm.jiecao.jcvideoplayer_lib):
 * the standard player with a thumbnail (thumbImageView, which the app fills), a title and a start
 * button; tapping the button plays, tapping the video pauses and resumes.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    public ImageView startButton;
    public TextView titleTextView;
    public ProgressBar loadingProgressBar;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds only a thumbnail, title, start button and loading spinner in code; the library
     * inflates a layout that also has a seek bar, play time, fullscreen and back buttons.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        float density = context.getResources().getDisplayMetrics().density;
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        int pad = (int) (8 * density);
        titleTextView.setPadding(pad, pad, pad, pad);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        int size = (int) (56 * density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(View.GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PAUSE) {
                    resumeVideo();
                } else {
                    startVideo();
                }
            }
        });
        // In the library a tap on the video shows or hides its controls and the start button
        // pauses; here the tap itself pauses and resumes.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    pauseVideo();
                } else if (currentState == CURRENT_STATE_PAUSE) {
                    resumeVideo();
                }
            }
        });
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        boolean set = super.setUp(url, screen, objects);
        if (set && titleTextView != null) {
            titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        }
        return set;
    }

    @Override
    protected void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        if (thumbImageView == null) {
            return;
        }
        switch (state) {
            case CURRENT_STATE_PREPARING:
                thumbImageView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                thumbImageView.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                break;
            case CURRENT_STATE_PAUSE:
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                break;
            default:
                thumbImageView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                break;
        }
    }
}
