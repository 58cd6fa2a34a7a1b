/*
 * Stand-in for the app's local media-picker module (vn.tungdx.mediapicker): open() lets the user
 * choose a video or photo with the system chooser, and getMediaItemSelected() reads the choice
 * out of the result Intent that the calling activity receives.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity {

    private static final String EXTRA_TYPE = "vn.tungdx.mediapicker.type";

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        if (options == null) {
            options = MediaOptions.createDefault();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (options.canSelectVideo() && options.canSelectPhoto()) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(options.canSelectVideo() ? "video/*" : "image/*");
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (options.canSelectMultiple()) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的媒体应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** The items chosen, from the chooser's result; empty when nothing was chosen. */
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (data == null) {
            return items;
        }
        String mime = data.getType();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    items.add(new MediaItem(typeOf(mime, clip.getItemAt(i).getUri().toString()), clip.getItemAt(i).getUri()));
                }
            }
        } else if (data.getData() != null) {
            items.add(new MediaItem(typeOf(mime, data.getData().toString()), data.getData()));
        }
        return items;
    }

    private static int typeOf(String mime, String uri) {
        if ((mime != null && mime.startsWith("video")) || uri.contains("video")) {
            return MediaItem.VIDEO;
        }
        return MediaItem.PHOTO;
    }
}
