/*
 * Wraps only a list of RecorderEntity items, which is stored and returned by reference without
 * copying.
 */
package com.belviro.android.oa.entity;

import java.util.List;

public class PunchResInfoEntity {

    private List<RecorderEntity> listRecorder;

    public List<RecorderEntity> getListRecorder() {
        return listRecorder;
    }

    public void setListRecorder(List<RecorderEntity> listRecorder) {
        this.listRecorder = listRecorder;
    }
}
