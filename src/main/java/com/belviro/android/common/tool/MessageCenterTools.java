/*
 * Both overloads ignore their message argument and return null, so callers get no
 * NewestLocalMessageEntity from either.
 */
package com.belviro.android.common.tool;

import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;

public class MessageCenterTools {

    public static NewestLocalMessageEntity getLocalCenterMessage(SuperGroupMessage message) {
        return null;
    }

    public static NewestLocalMessageEntity getLocalCenterMessage(SuperPrivateMessage message) {
        return null;
    }
}
