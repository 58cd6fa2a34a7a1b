package com.belviro.android.data.event;

/**
 * Empty event classes nested in an interface, and so implicitly public and static; subscribers
 * react to their type alone.
 */
public interface EBCommEvent {


    /**
     * 请求Activity关闭
     */
    class ActFinsh {

    }

    class UpdateDataEvent {

    }
}
