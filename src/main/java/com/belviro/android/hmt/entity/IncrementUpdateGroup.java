/*
 * Pairs an IncrementUpdateTips record with a CustomGroupVo so that an incremental update and its
 * group data travel together. Both are plain references, set separately, and either may be null.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.IncrementUpdateTips;

/**
 * @Description: 增量更新组装群实体信息
 */
public class IncrementUpdateGroup {

    private IncrementUpdateTips incrementUpdate;
    private CustomGroupVo customGroupVo;

    public IncrementUpdateTips getIncrementUpdate() {
        return incrementUpdate;
    }

    public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
        this.incrementUpdate = incrementUpdate;
    }

    public CustomGroupVo getCustomGroupVo() {
        return customGroupVo;
    }

    public void setCustomGroupVo(CustomGroupVo customGroupVo) {
        this.customGroupVo = customGroupVo;
    }
}
