package com.calridex.facecover.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Jackson binding between JSON text and the old generation's entities. JSON properties that an
 * entity lacks are skipped. Every method returns null instead of failing.
 */
public final class JsonBinder {

    private static final JsonBinder INSTANCE = new JsonBinder();

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonBinder() {
    }

    public static JsonBinder getInstance() {
        return INSTANCE;
    }

    /** value as JSON text, or null when it cannot be written. */
    public String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            HlLog.d("JsonBinder", "toJson: " + e);
            return null;
        }
    }

    /** The JSON object json as a type, or null when json is empty or does not fit. */
    public <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            HlLog.d("JsonBinder", "fromJson: " + e);
            return null;
        }
    }

    /** The JSON array json as a list of elementType, or null when it is empty or does not fit. */
    public <T> ArrayList<T> stringToList(String json, Class<T> elementType) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json,
                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, elementType));
        } catch (IOException e) {
            HlLog.d("JsonBinder", "stringToList: " + e);
            return null;
        }
    }
}
