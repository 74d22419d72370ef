package reactive.core.base.functions;

import io.reactivex.rxjava3.functions.Consumer;

/** A request's result or error callback, passed to subscribe. */
public interface ResponseCallback<T> extends Consumer<T> {
}
