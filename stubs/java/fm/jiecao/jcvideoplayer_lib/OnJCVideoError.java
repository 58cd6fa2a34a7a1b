/*
 * Stand-in for the app's local modified JiecaoVideoPlayer module (fm.jiecao.jcvideoplayer_lib):
 * the callback the app sets to hear that a video failed to play.
 */
package fm.jiecao.jcvideoplayer_lib;

public interface OnJCVideoError {
    void onJCVideoError();
}
