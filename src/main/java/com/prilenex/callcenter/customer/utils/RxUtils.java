package com.prilenex.callcenter.customer.utils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Life-cycle helpers for the screens' subscriptions.
 */
public class RxUtils {

    /**
     * An unsubscribed CompositeSubscription accepts no more subscriptions (it unsubscribes them at
     * once), so a fresh one is needed after it has been unsubscribed.
     */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        // A live composite is handed back, so its subscriptions stay together and are unsubscribed
        // as one.
        return subscription;
    }

    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
