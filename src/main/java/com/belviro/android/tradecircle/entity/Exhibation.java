/*
 * Exhibition record that adds display data to Exhibition: type, kqName, video and video picture,
 * an image list, counters, nowDate and a follow flag. SearchExhibitionAdapter reads the inherited
 * cover, name, time and summary from it, and ExhibitionVo extends it with users and booths. It
 * declares Serializable, and each field has only a plain getter and setter.
 */
package com.belviro.android.tradecircle.entity;

import java.io.Serializable;
import java.util.List;
import com.belviro.android.tradecircle.entity.myArea.Exhibition;

public class Exhibation extends Exhibition implements Serializable {
    private String type;
    private String kqName;
    private String video;
    private String videoPic;
    /**
     * Holds the list it is given; getImages returns that same list, so changes through either
     * reference show in both.
     */
    private List<String> images;
    /**
     * The counters are primitive ints, so an unset count reads as 0 rather than null.
     */
    private int validBoothCount;
    private int exhibitCount;
    private int sellerCount;
    private int lookcount;
    /**
     * A primitive long that reads as 0 when unset.
     */
    private long nowDate;
    /**
     * Defaults to false when unset.
     */
    private boolean follow;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKqName() {
        return kqName;
    }

    public void setKqName(String kqName) {
        this.kqName = kqName;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getValidBoothCount() {
        return validBoothCount;
    }

    public void setValidBoothCount(int validBoothCount) {
        this.validBoothCount = validBoothCount;
    }

    public int getExhibitCount() {
        return exhibitCount;
    }

    public void setExhibitCount(int exhibitCount) {
        this.exhibitCount = exhibitCount;
    }

    public int getSellerCount() {
        return sellerCount;
    }

    public void setSellerCount(int sellerCount) {
        this.sellerCount = sellerCount;
    }

    public int getLookcount() {
        return lookcount;
    }

    public void setLookcount(int lookcount) {
        this.lookcount = lookcount;
    }

    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(long nowDate) {
        this.nowDate = nowDate;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

}
