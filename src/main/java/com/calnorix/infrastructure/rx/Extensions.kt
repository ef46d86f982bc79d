/*
 * Lets a subscription add itself to a composite subscription in call-chain style.
 */
package com.calnorix.infrastructure.rx

import rx.Subscription
import rx.subscriptions.CompositeSubscription

fun Subscription.addTo(compositeSubscription: CompositeSubscription) {
    compositeSubscription.add(this)
}
