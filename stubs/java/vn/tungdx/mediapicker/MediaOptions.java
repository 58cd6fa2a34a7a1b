/*
 * Stand-in for the app's local media-picker module (vn.tungdx.mediapicker): what to pick (photos
 * or videos, how many), built with MediaOptions.Builder.
 */
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaOptions implements Parcelable {

    private final boolean canSelectPhoto;
    private final boolean canSelectVideo;
    private final boolean canSelectMultiple;

    private MediaOptions(Builder builder) {
        this.canSelectPhoto = builder.canSelectPhoto;
        this.canSelectVideo = builder.canSelectVideo;
        this.canSelectMultiple = builder.canSelectMultiple;
    }

    protected MediaOptions(Parcel in) {
        canSelectPhoto = in.readInt() == 1;
        canSelectVideo = in.readInt() == 1;
        canSelectMultiple = in.readInt() == 1;
    }

    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    public boolean canSelectVideo() {
        return canSelectVideo;
    }

    public boolean canSelectMultiple() {
        return canSelectMultiple;
    }

    public static MediaOptions createDefault() {
        return new Builder().build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectPhoto ? 1 : 0);
        dest.writeInt(canSelectVideo ? 1 : 0);
        dest.writeInt(canSelectMultiple ? 1 : 0);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean canSelectPhoto = true;
        private boolean canSelectVideo = false;
        private boolean canSelectMultiple = false;

        public Builder selectVideo() {
            canSelectVideo = true;
            canSelectPhoto = false;
            return this;
        }

        public Builder selectPhoto() {
            canSelectPhoto = true;
            canSelectVideo = false;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            canSelectPhoto = true;
            canSelectVideo = true;
            return this;
        }

        public Builder canSelectMultiPhoto(boolean multiple) {
            canSelectMultiple = multiple;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multiple) {
            canSelectMultiple = multiple;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
