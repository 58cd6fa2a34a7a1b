/*
 * Stand-in for the app's local photo-picker module (me.lxz.photopicker), written from the app's
 * callers. start() opens the system picture chooser (several pictures when more than one may be
 * returned) or the camera, with request code 4; the activity hands the result back through
 * onActivityResult(), the chosen pictures are copied to files in the app's cache and passed to
 * OnPhotoPickFinsh.onPhotoPick(); doProcessedPhotos() then hands them to OnProcessedPhotos.
 */
package me.lxz.photopicker.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickManger {

    /** The request code of the chooser and the camera; the app forwards it to onActivityResult. */
    public static final int REQUEST_CODE = 4;

    public enum Mode {
        /** A multi-picture chooser, with a camera entry when showCamera is on. */
        AS_WEIXIN_IMGCAPTRUE,
        /** The system gallery, one picture. */
        SYSTEM_IMGCAPTRUE,
        /** The system camera. */
        SYSTEM_CAMERA
    }

    public interface OnPhotoPickFinsh {
        void onPhotoPick(List<File> list);
    }

    public interface OnProcessedPhotos {
        void onProcessed(List<File> list);
    }

    private final String name;
    private final Activity activity;
    private final OnPhotoPickFinsh onPhotoPickFinsh;
    private Bundle savedInstanceState;
    private boolean cut;
    private boolean showCamera;
    private int returnFileCount = 1;
    private Mode mode;
    private final ArrayList<File> photos = new ArrayList<File>();

    public PhotoPickManger(String name, Activity activity, Bundle savedInstanceState, OnPhotoPickFinsh onPhotoPickFinsh) {
        this.name = name;
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        this.onPhotoPickFinsh = onPhotoPickFinsh;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setReturnFileCount(int returnFileCount) {
        this.returnFileCount = Math.max(1, returnFileCount);
    }

    /** Restores the state saved by onSaveInstanceState(), if the activity was recreated. */
    public void flushBundle() {
        if (savedInstanceState == null) {
            return;
        }
        String modeName = savedInstanceState.getString(name + ".mode");
        if (modeName != null) {
            mode = Mode.valueOf(modeName);
        }
        returnFileCount = savedInstanceState.getInt(name + ".count", returnFileCount);
        showCamera = savedInstanceState.getBoolean(name + ".camera", showCamera);
        cut = savedInstanceState.getBoolean(name + ".cut", cut);
        ArrayList<String> paths = savedInstanceState.getStringArrayList(name + ".photos");
        photos.clear();
        if (paths != null) {
            for (String p : paths) {
                photos.add(new File(p));
            }
        }
        savedInstanceState = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        if (mode != null) {
            outState.putString(name + ".mode", mode.name());
        }
        outState.putInt(name + ".count", returnFileCount);
        outState.putBoolean(name + ".camera", showCamera);
        outState.putBoolean(name + ".cut", cut);
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : photos) {
            paths.add(f.getAbsolutePath());
        }
        outState.putStringArrayList(name + ".photos", paths);
    }

    public void start(Mode mode) {
        this.mode = mode;
        Intent intent;
        if (mode == Mode.SYSTEM_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mode == Mode.AS_WEIXIN_IMGCAPTRUE && returnFileCount > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, "没有可用的图片应用", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** Takes the chooser's or the camera's result and reports the pictures as files. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        photos.clear();
        if (mode == Mode.SYSTEM_CAMERA) {
            Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (extra instanceof Bitmap) {
                File file = newCacheFile();
                try {
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    photos.add(file);
                } catch (Exception ignored) {
                }
            } else if (data.getData() != null) {
                copyToCache(data.getData());
            }
        } else {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && photos.size() < returnFileCount; i++) {
                    copyToCache(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                copyToCache(data.getData());
            }
        }
        if (!photos.isEmpty() && onPhotoPickFinsh != null) {
            onPhotoPickFinsh.onPhotoPick(new ArrayList<File>(photos));
        }
    }

    /** Hands the picked pictures to the given receiver. */
    public void doProcessedPhotos(OnProcessedPhotos onProcessedPhotos) {
        if (onProcessedPhotos != null) {
            onProcessedPhotos.onProcessed(new ArrayList<File>(photos));
        }
    }

    /** Deletes the picture copies this manager made. */
    public void clearCache() {
        File dir = cacheDir();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        photos.clear();
    }

    public List<File> getPhotos() {
        return new ArrayList<File>(photos);
    }

    private void copyToCache(Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            photos.add(new File(uri.getPath()));
            return;
        }
        File file = newCacheFile();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            photos.add(file);
        } catch (Exception ignored) {
        }
    }

    private File cacheDir() {
        File dir = new File(activity.getCacheDir(), "photopick_" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File newCacheFile() {
        return new File(cacheDir(), "IMG_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg");
    }
}
