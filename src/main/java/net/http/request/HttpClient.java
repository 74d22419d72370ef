/*
 * Static entry points to RxHttp: each call starts a new request builder for the given url and
 * returns it for the caller to add parameters to, parse and subscribe.
 */
package net.http.request;

import rxhttp.wrapper.param.RxHttp;

/**
 * The app's request builder: {@code HttpClient.post(url).add(k, v).asClass(X.class)}, then
 * {@code .to(LifecycleBinder.bind(owner)).subscribe(onNext, onError)}. post sends a form; get sends the
 * parameters in the query. Downloads: {@code HttpClient.get(url).asDownload(path)}.
 */
public final class HttpClient {
    public static RxHttp post(String url) {
        return RxHttp.postForm(url);
    }

    public static RxHttp get(String url) {
        return RxHttp.get(url);
    }
}
