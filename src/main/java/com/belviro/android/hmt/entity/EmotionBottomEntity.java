/*
 * One item of the bottom emotion bar. It is either a local drawable resource id or a network
 * DynamicEntity, and it carries a selection flag.
 */
package com.belviro.android.hmt.entity;

/**
 * 底部表情实体
 */
public class EmotionBottomEntity {

    private boolean isSelected;
    private boolean isNet;
    private int resId;

    private DynamicEntity emotionEntity;

    /**
     * Local item: isNet is false and emotionEntity stays null.
     */
    public EmotionBottomEntity(int resId){
        this.resId = resId;
        this.isNet = false;
    }

    /**
     * Network item: isNet is true and resId stays 0.
     */
    public EmotionBottomEntity(DynamicEntity entity){
        this.emotionEntity = entity;
        this.isNet = true;
    }

    public DynamicEntity getEmotionEntity() {
        return emotionEntity;
    }

    public void setEmotionEntity(DynamicEntity emotionEntity) {
        this.emotionEntity = emotionEntity;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Two items are equal only when both are network items whose entity URLs match ignoring case.
     * Local items never compare equal, whatever their resId, and two network items throw
     * NullPointerException if either entity or its URL is null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj instanceof EmotionBottomEntity){
            EmotionBottomEntity tmp = (EmotionBottomEntity) obj;
            if (this.isNet && tmp.isNet() && tmp.getEmotionEntity().getUrl().equalsIgnoreCase(this.getEmotionEntity().getUrl())){
                isEquals = true;
            }
        }
        return isEquals;
    }
}
