/*
 * Base for RxJava observers: the subscription's Disposable is not kept and completion is ignored,
 * so subclasses supply only onNext and onError.
 */
package reactive.core.base.observer;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** An Observer that needs only onNext and onError; onSubscribe and onComplete do nothing unless overridden. */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
