package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/** STAND-IN for RxLife's ObservableLife (not served): an Observable bound to a Lifecycle, to subscribe to. */
public final class ObservableLife<T> {
    private final Observable<T> upstream;

    ObservableLife(Observable<T> upstream, Lifecycle lifecycle) {
        this.upstream = Observable.defer(() -> {
            Disposable[] subscription = new Disposable[1];
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) subscription[0].dispose();
            };
            return upstream.doOnSubscribe(d -> {
                subscription[0] = d;
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) d.dispose();
                else lifecycle.addObserver(observer);
            }).doFinally(() -> lifecycle.removeObserver(observer));
        });
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return upstream.subscribe(onNext);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return upstream.subscribe(onNext, onError);
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(observer);
    }
}
