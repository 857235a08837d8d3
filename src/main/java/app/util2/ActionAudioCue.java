package app.util2;

/**
 * What ActivityLifecycleTracker hands on about a payment that it saw: to the Application, when it
 * listens.
 */
public class ActionAudioCue {

    /**
     * Fields are set directly with no checks, so the one who fills PayOrderInfo must keep price at
     * least 1.
     */
    public static class PayOrderInfo {
        /** The order's price, at least 1. */
        public int price;
    }

    public interface PayOrderListener {
        void onPayOrder(PayOrderInfo orderInfo);
    }
}
