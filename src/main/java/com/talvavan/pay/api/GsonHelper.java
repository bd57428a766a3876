/*
 * Builds one shared Gson instance whose readers for boxed Integer, Long, Float and Double turn any
 * value that fails to convert into -1 instead of throwing, and exposes it directly and through
 * wrappers that parse and serialize with it. The JSON callbacks and converters in this package all
 * fetch this same instance, so every response they parse gets the same -1 fallback.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonHelper {
    /**
     * Created once in the static initializer and never replaced; a Gson instance can be shared
     * across threads.
     */
    private static final Gson gson;

    // Numeric values that cannot be read fall back to -1
    static {
        // Adapters are registered for the boxed classes only, so fields declared as primitive int,
        // long, float or double still use Gson's built-in readers and do not get the -1 fallback.
        gson = new GsonBuilder().registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                return parseValue(json, type, context);
            }

            public Integer parseValue(JsonElement json, Type type, JsonDeserializationContext context) {
                // getAsInt throws for text such as "abc" or for an object or array element, and
                // the catch turns either case into -1, so a real -1 in the data looks the same as
                // a failed read; the Long, Float and Double readers below work the same way.
                try {
                    return json.getAsInt();
                } catch (Exception e) {
                    return -1;
                }
            }

        }).registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                return parseValue(json, type, context);
            }

            public Long parseValue(JsonElement json, Type type, JsonDeserializationContext context) {
                try {
                    return json.getAsLong();
                } catch (Exception e) {
                    return -1L;
                }
            }
        }).registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
            @Override
            public Float deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                return parseValue(json, type, context);
            }

            public Float parseValue(JsonElement json, Type type, JsonDeserializationContext context) {
                try {
                    return json.getAsFloat();
                } catch (Exception e) {
                    return -1F;
                }
            }
        }).registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
            @Override
            public Double deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                return parseValue(json, type, context);
            }

            public Double parseValue(JsonElement json, Type type, JsonDeserializationContext context) {
                try {
                    return json.getAsDouble();
                } catch (Exception e) {
                    return -1D;
                }
            }
        }).create();
    }


    public static Gson getGson() {
        return gson;
    }

    /**
     * Returns null, after printing the trace, when Gson reports malformed JSON or a type mismatch
     * as JsonSyntaxException; any other exception reaches the caller.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same as the Class overload, for generic targets such as a TypeToken's type, where a plain
     * class would lose the type arguments.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

}
