/*
 * Lazily creates one shared EventBus on the first call and returns that same instance afterwards.
 */
package com.seldetec.common.widget;

import org.greenrobot.eventbus.EventBus;

public class Bus {

    private static EventBus sInstance;

    public static EventBus getEventBus() {
        if (sInstance == null)
            sInstance = new EventBus();

        return sInstance;
    }

}
