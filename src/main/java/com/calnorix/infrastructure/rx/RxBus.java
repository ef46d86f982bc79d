package com.calnorix.infrastructure.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import timber.log.Timber;

/**
 * Event bus: messages sent here are delivered to every subscriber of {@link #toObserverable()}.
 */
public class RxBus {
  /**
   * Serialized so send may be called from any thread; subscribers see only events sent after they
   * subscribe.
   */
  private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

  public void send(Object object) {
    Timber.d("send: ");
    bus.onNext(object);
  }

  public Observable<Object> toObserverable() {
    return bus;
  }
}
