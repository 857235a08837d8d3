/*
 * Exposes a subscriber class, its handler methods and a further SubscriberInfo reached through
 * getSuperSubscriberInfo.
 */
package app.event;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {
    SubscriberMethod[] getSubscriberMethods();

    Class<?> getSubscriberClass();

    SubscriberInfo getSuperSubscriberInfo();
}
