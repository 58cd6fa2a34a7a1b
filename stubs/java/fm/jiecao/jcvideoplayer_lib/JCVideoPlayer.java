/*
 * Stand-in for the app's local modified JiecaoVideoPlayer module (fm.jiecao.jcvideoplayer_lib),
 * written from the app's callers: a video view that plays a URL with android.media.MediaPlayer on
 * a SurfaceView, one player at a time (getInstance), with a fullscreen mode laid over the
 * activity's content that backPress() closes, and an OnJCVideoError callback on failure.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int SCREEN_LAYOUT_LIST = 0;
    public static final int SCREEN_LAYOUT_NORMAL = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Whether the activity shows an action bar / status bar that fullscreen should hide. */
    public static boolean ACTION_BAR_EXIST = true;
    /**
     * Neither flag is read in this stub, so its fullscreen leaves the bars shown; the library
     * hides the action bar and status bar on entering fullscreen when they are set.
     */
    public static boolean TOOL_BAR_EXIST = true;

    private static JCVideoPlayer sCurrent;
    private static JCVideoPlayer sFullscreen;
    protected static Context sContext;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public String url = "";
    public Object[] objects;
    protected boolean isCIBN;
    protected OnJCVideoError onJCVideoError;

    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected MediaPlayer mediaPlayer;
    private boolean startWhenSurfaceReady;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        // The library draws video on a TextureView shared through its media manager; this stub
        // gives each player its own SurfaceView and MediaPlayer, so playback waits for the surface
        // to exist.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Sets the video to play; objects[0], when given, is its title. */
    public boolean setUp(String url, int screen, Object... objects) {
        if (url == null) {
            return false;
        }
        if (this == sCurrent && url.equals(this.url) && currentState != CURRENT_STATE_NORMAL) {
            return false;
        }
        releaseMediaPlayer();
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public void setIsCIBN(boolean isCIBN) {
        this.isCIBN = isCIBN;
    }

    public void setOnJCVideoError(OnJCVideoError onJCVideoError) {
        this.onJCVideoError = onJCVideoError;
    }

    public static JCVideoPlayer getInstance() {
        return sCurrent;
    }

    public static boolean isFullScreen() {
        return sFullscreen != null;
    }

    /** Starts (or, while playing, pauses/resumes) the video. */
    public void startVideo() {
        if (url == null || url.length() == 0) {
            return;
        }
        if (sCurrent != null && sCurrent != this) {
            sCurrent.release();
        }
        sCurrent = this;
        if (surfaceHolder == null) {
            startWhenSurfaceReady = true;
            setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
            return;
        }
        prepare();
    }

    private void prepare() {
        releaseMediaPlayer();
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pauseVideo() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    public void resumeVideo() {
        if (mediaPlayer != null && currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops playing and frees the player; the view goes back to its thumbnail. */
    public void release() {
        releaseMediaPlayer();
        if (sCurrent == this) {
            sCurrent = null;
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    private void releaseMediaPlayer() {
        startWhenSurfaceReady = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }

    public static void releaseAllVideos() {
        if (sFullscreen != null) {
            backPress();
        }
        if (sCurrent != null) {
            sCurrent.release();
        }
    }

    /** Closes the fullscreen player if one is open; true when it did. */
    public static boolean backPress() {
        JCVideoPlayer fullscreen = sFullscreen;
        if (fullscreen == null) {
            return false;
        }
        sFullscreen = null;
        fullscreen.release();
        if (fullscreen.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullscreen.getParent()).removeView(fullscreen);
        }
        return true;
    }

    /** Opens a player of the given class over the whole activity and plays the url in it. */
    public static void startFullscreen(Context context, Class<? extends JCVideoPlayer> playerClass, String url, Object... objects) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return;
        }
        backPress();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        try {
            // The library also turns the activity to landscape when opening fullscreen; this stub
            // only lays the new player over the content.
            JCVideoPlayer player = playerClass.getConstructor(Context.class).newInstance(activity);
            content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            sFullscreen = player;
            player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
            player.startVideo();
        } catch (Exception e) {
            sFullscreen = null;
        }
    }

    protected static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows the views of the given state; subclasses show their controls. */
    protected void setUiWitStateAndScreen(int state) {
        currentState = state;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
        if (startWhenSurfaceReady) {
            startWhenSurfaceReady = false;
            prepare();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        mp.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        if (onJCVideoError != null) {
            onJCVideoError.onJCVideoError();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sCurrent == this && sFullscreen != this) {
            release();
        }
    }

    protected static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
