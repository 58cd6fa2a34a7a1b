/*
 * Stores an incoming government affairs notice by passing it to MessageUtils for save or update.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.hmt.domain.GovernmentAffairsNotice;

public class GovernmentAffairsNoticeProcessor {

    public void inNotice(GovernmentAffairsNotice governmentAffairsNotice){
        MessageUtils.saveOrUpdateGovernmentAffairsNotice(governmentAffairsNotice);
    }

}
