package app.event;

import org.greenrobot.eventbus.k_2;

/**
 * Reports the subscriber methods declared for one subscriber class.
 */
public interface SubscriberInfo {
    k_2[] getSubscriberMethods();

    Class<?> getSubscriberClass();

    SubscriberInfo getSuperSubscriberInfo();
}
