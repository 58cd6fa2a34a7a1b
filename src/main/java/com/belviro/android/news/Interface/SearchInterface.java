/*
 * Callbacks for a search screen: taps on two kinds of category item, taps on a history entry, and
 * loading finished.
 */
package com.belviro.android.news.Interface;

import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.Node;

public interface SearchInterface {
    void scClassfyItemClick(ClassfyEntity item, Node node);

    void fiClassfyItemClick(ClassfyEntity item);

    void historyItemClick(String title);

    void loadingFinish();

}
