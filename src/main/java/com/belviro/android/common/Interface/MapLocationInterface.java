/*
 * Listener that receives either a located area entity or a location error message.
 */
package com.belviro.android.common.Interface;

import com.belviro.android.news.entity.AreaEntity;

public interface MapLocationInterface {
    void onLocationSuccess(AreaEntity entity);

    void onLocationError(String locationError);
}
