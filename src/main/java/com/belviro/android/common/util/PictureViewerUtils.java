/*
 * Shows PhotoEntity pictures in a full-screen popup built in code: a ViewPager of PhotoViews over
 * black, with an "n/total" label at the bottom. showPv builds the popup once, then on each call
 * sets a fresh adapter over the new list and opens the clamped position. Each page loads through
 * xUtils, using the net url when isReal is "YES" and the local url otherwise. After a net picture
 * loads, keepLocally gives its bytes to the RefreshImageListener, and a returned path is written
 * into the entry on the main thread. Tapping a picture dismisses the popup.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belviro.android.hmt.entity.PhotoEntity;
import com.bm.library.PhotoView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A full-screen viewer over a list of pictures: swipe between them, tap to close. A network
 * picture ("YES") that has loaded is handed to the RefreshImageListener, which may keep it locally
 * and return the local path, so the entry turns local ("NO").
 */
public class PictureViewerUtils {

    /**
     * Called off the main thread with the loaded bytes; the returned path becomes the entry's url.
     */
    public interface RefreshImageListener {
        /**
         * positon is the list index, object is the entry's subId and resulte holds the file bytes.
         * url is the entry's local url, not the net url just loaded. Returning null leaves the
         * entry untouched.
         */
        String loadImage(String url, int positon, Object object, byte[] resulte);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private ViewPager viewPager;
    private TextView indexText;
    /**
     * Shared with the adapter and showIndex and replaced by each showPv. Its entries are changed
     * in place once a picture is kept locally.
     */
    private List<PhotoEntity> list;
    private RefreshImageListener refreshImageListener;

    public PictureViewerUtils(Activity activity) {
        this.activity = activity;
    }

    public void setRefreshImageListener(RefreshImageListener refreshImageListener) {
        this.refreshImageListener = refreshImageListener;
    }

    public void showPv(int position, List<PhotoEntity> photos, View parent) {
        // An empty or null list, or a finishing activity, shows nothing and keeps the previous
        // list.
        if (photos == null || photos.isEmpty() || activity.isFinishing()) {
            return;
        }
        this.list = photos;
        // The views are built only on the first call and reused afterwards, so later calls only
        // swap the list and adapter.
        if (popupWindow == null) {
            initPopup();
        }
        // Setting a new adapter makes the pager build its pages from the current list.
        viewPager.setAdapter(new PhotoPagerAdapter());
        // Clamps the start page: with 5 pictures, position 9 opens the fifth and -2 opens the
        // first.
        int current = Math.max(0, Math.min(position, photos.size() - 1));
        viewPager.setCurrentItem(current);
        // The page listener only covers later swipes, so the label for the start page is set here.
        showIndex(current);
        // With MATCH_PARENT size and no gravity at 0,0, the popup covers the window that parent
        // belongs to.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initPopup() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(activity);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(activity);
        indexText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = DiPUtils.dip2px(activity, 24);
        root.addView(indexText, indexParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    private void showIndex(int position) {
        // A single picture gets an empty label. Otherwise the index is shown one-based, so
        // position 0 of 3 reads "1/3".
        indexText.setText(list.size() > 1 ? (position + 1) + "/" + list.size() : "");
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // list is null only before the first showPv.
            return list == null ? 0 : list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view itself is the key object returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(activity);
            PhotoView photoView = new PhotoView(activity);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The spinner stays centred over the picture until onFinished, which runs after
            // success, error or cancel alike.
            final ProgressBar progressBar = new ProgressBar(activity);
            page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final PhotoEntity photo = list.get(position);
            // Only the exact value "YES" marks a network picture; any other value, null included,
            // loads from the local url.
            final boolean isNet = "YES".equals(photo.getIsReal());
            final String url = isNet ? photo.getNetUrl() : photo.getUrl();
            ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
            x.image().bind(photoView, url, options, new Callback.CommonCallback<android.graphics.drawable.Drawable>() {
                @Override
                public void onSuccess(android.graphics.drawable.Drawable result) {
                    // Only net pictures are offered for keeping, and only if a listener is set
                    // when the load succeeds.
                    if (isNet && refreshImageListener != null) {
                        keepLocally(photo, url, position);
                    }
                }

                // A failed load only leaves the page blank once the spinner is hidden.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each destroyed page is removed from the container, since a new page view is built on
            // each instantiate.
            container.removeView((View) object);
        }
    }

    /**
     * Asks xUtils for the picture at url as a file. The work on the bytes then runs on a new plain
     * thread so the main thread is not held up.
     */
    private void keepLocally(final PhotoEntity photo, final String url, final int position) {
        x.image().loadFile(url, new ImageOptions.Builder().build(), new CacheCallBackImple() {
            @Override
            public boolean onCache(final File result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] bytes = readFile(result);
                        // The listener is read again on the worker thread; if it was cleared
                        // meanwhile, nothing is kept.
                        if (bytes == null || refreshImageListener == null) {
                            return;
                        }
                        final String localPath = refreshImageListener.loadImage(photo.getUrl(), position, photo.getSubId(), bytes);
                        if (localPath != null) {
                            // The entry is changed only on the main thread, where the adapter
                            // reads it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // From now on, new pages for this entry load from localPath. A
                                    // page already shown is not reloaded.
                                    photo.setIsReal("NO");
                                    photo.setUrl(localPath);
                                }
                            });
                        }
                    }
                }).start();
                return true;
            }
        });
    }

    /**
     * Reads the whole file into an array sized by its length. A null or missing file, or any IO
     * error, gives null.
     */
    private static byte[] readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // One read may return fewer bytes than asked, so reading repeats until the array is
            // full. If the stream ends early, the rest of the array stays zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing happens on success and on failure alike. A close error is ignored because
            // the result has already been settled.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
