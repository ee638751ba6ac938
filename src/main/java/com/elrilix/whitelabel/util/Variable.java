/*
 * Wraps a BehaviorSubject seeded with an initial value: reads come straight from the subject, and
 * writes go through its serialized view.
 */
package com.elrilix.whitelabel.util;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

/**
 * A value that can be watched: asObservable() replays the current value to each new subscriber and
 * then every later one. Written in Java so callers can use both value and getValue()/setValue().
 */
public class Variable<T> {
  private final BehaviorSubject<T> subject;

  // Writes may come from any thread; the serialized view keeps onNext calls from overlapping.
  private final SerializedSubject<T, T> serialized;

  public Variable(T initial) {
    // Seeding means every new subscriber receives the initial value at once, even before any
    // setValue call.
    subject = BehaviorSubject.create(initial);
    serialized = subject.toSerialized();
  }

  public T getValue() {
    return subject.getValue();
  }

  public void setValue(T value) {
    serialized.onNext(value);
  }

  public Observable<T> asObservable() {
    // The wrapper hides the subject, so callers can watch values but cannot emit them.
    return subject.asObservable();
  }
}
