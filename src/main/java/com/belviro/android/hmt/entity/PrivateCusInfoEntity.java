/*
 * Wraps one PicUploadMessage as a single holder; the field stays null until set.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.PicUploadMessage;

public class PrivateCusInfoEntity {
    private PicUploadMessage message;

    public PicUploadMessage getMessage() {
        return message;
    }

    public void setMessage(PicUploadMessage message) {
        this.message = message;
    }
}
