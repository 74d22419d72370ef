package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** STAND-IN for RxHttp's GsonUtil (not served): JSON to and from objects with one Gson. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
