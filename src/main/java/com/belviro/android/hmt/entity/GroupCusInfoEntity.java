/*
 * Wraps a single PicGroupMessage in a holder with one getter and one setter and adds no logic.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.PicGroupMessage;

public class GroupCusInfoEntity {

    private PicGroupMessage message;

    public PicGroupMessage getMessage() {
        return message;
    }

    public void setMessage(PicGroupMessage message) {
        this.message = message;
    }
}
