/*
 * Keeps the RxLife dependency behind one static method that call sites use inside .to(...) on an
 * Observable.
 */
package base.rx.life;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Binds a request to a screen: {@code .to(LifecycleBinder.bind(this))} delivers on the main thread and drops
 * the request when the activity or fragment is destroyed.
 */
public final class LifecycleBinder {
    public static <T> ObservableConverter<T, ObservableLife<T>> bind(LifecycleOwner owner) {
        // The converter fits only Observable; other reactive types would need their own method.
        return RxLife.toMain(owner);
    }
}
