package rxhttp.wrapper.param;

import com.common.lib.core.data.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.parse.SimpleParser;

/**
 * STAND-IN for RxHttp's generated request class (not served): a form POST or a GET built with add/addHeader,
 * sent through OkHttp on Schedulers.io() each time the returned Observable is subscribed; disposing cancels
 * the call. A relative URL resolves against ServerConfig.BASE_URL (a leading "/" is dropped); a null
 * parameter value is not sent.
 */
public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final boolean post;
    private String url;
    private final List<String[]> params = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();

    private RxHttp(boolean post, String url) {
        this.post = post;
        this.url = url;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(true, url);
    }

    public static RxHttp get(String url) {
        return new RxHttp(false, url);
    }

    public RxHttp setUrl(String url) {
        this.url = url;
        return this;
    }

    public RxHttp add(String key, Object value) {
        if (value != null) params.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public RxHttp addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) add(e.getKey(), e.getValue());
        return this;
    }

    public RxHttp addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type));
    }

    public <T> Observable<T> asParser(SimpleParser<T> parser) {
        return call(parser::onParse);
    }

    public Observable<String> asDownload(String destPath) {
        return asDownload(destPath, null, null);
    }

    /** Saves the body to destPath and emits that path; progress (0-100) and the result arrive on the given scheduler. */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progress) {
        Observable<String> download = call(response -> {
            // A non-2xx reply throws a plain IOException here, where RxHttp throws its
            // HttpStatusCodeException.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.request().url());
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(destPath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != null && percent != last) {
                        last = percent;
                        Progress p = new Progress(percent);
                        scheduler.scheduleDirect(() -> {
                            try {
                                progress.accept(p);
                            } catch (Throwable t) {
                                RxJavaPlugins.onError(t);
                            }
                        });
                    }
                }
            }
            return destPath;
        });
        return scheduler == null ? download : download.observeOn(scheduler);
    }

    private <T> Observable<T> call(Function<Response, T> handler) {
        return Observable.<T>create(emitter -> {
            Call call = CLIENT.newCall(request());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                emitter.onNext(handler.apply(response));
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request request() {
        String full = url.startsWith("http://") || url.startsWith("https://") ? url
                : ServerConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
        Request.Builder builder = new Request.Builder().headers(headers.build());
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            return builder.url(full).post(form.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(full).newBuilder();
        for (String[] p : params) query.addQueryParameter(p[0], p[1]);
        return builder.url(query.build()).build();
    }
}
