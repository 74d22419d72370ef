package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * STAND-IN for RxHttp's SimpleParser (not served): turns a successful response's JSON body into T with Gson.
 * T is given, or taken from the type argument of an anonymous subclass ({@code object : SimpleParser<X>() {}}).
 */
public class SimpleParser<T> {
    private final Type type;

    protected SimpleParser() {
        Class<?> c = getClass();
        while (c.getSuperclass() != SimpleParser.class) c = c.getSuperclass();
        type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T onParse(Response response) throws IOException {
        // A non-2xx reply throws a plain IOException here, where RxHttp's parser throws
        // HttpStatusCodeException.
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.request().url());
        String body = response.body().string();
        return type == String.class ? (T) body : GsonUtil.fromJson(body, type);
    }
}
