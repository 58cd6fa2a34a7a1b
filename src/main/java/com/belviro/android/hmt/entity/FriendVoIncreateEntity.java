/*
 * Pairs listFs, a list of IncrementUpdateFriendVo records, with listGs, a list of
 * IncrementUpdateFriendGroupVo records, as the resInfo payload of FriendVoAbstracIncreateEntity.
 * The two lists are independent, null until set, and returned by reference from their getters.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateFriendGroupVo;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;

import java.util.List;

public class FriendVoIncreateEntity {

    private List<IncrementUpdateFriendVo> listFs;
    private List<IncrementUpdateFriendGroupVo> listGs;

    public List<IncrementUpdateFriendVo> getListFs() {
        return listFs;
    }

    public void setListFs(List<IncrementUpdateFriendVo> listFs) {
        this.listFs = listFs;
    }

    public List<IncrementUpdateFriendGroupVo> getListGs() {
        return listGs;
    }

    public void setListGs(List<IncrementUpdateFriendGroupVo> listGs) {
        this.listGs = listGs;
    }

}
