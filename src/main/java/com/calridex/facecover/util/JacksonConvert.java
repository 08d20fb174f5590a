/*
 * Retrofit converter that reads response bodies and writes request bodies as JSON through one
 * Jackson ObjectMapper. Reading wraps Jackson failures in ConversionException, and writing
 * serializes to UTF-8 bytes held in a small TypedOutput.
 */
package com.calridex.facecover.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * 使用Jackson解析Json
 */

public class JacksonConvert implements Converter {

    private ObjectMapper mapper;

    public JacksonConvert() {
        this.mapper = new ObjectMapper();
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);//设置容错性，不设置json字段与对象字段不匹配会异常
        // Lets a lone JSON value be read where a list is expected, giving a one-element list; both
        // settings are reapplied to the shared mapper on every call.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            return this.mapper.readValue(body.in(), javaType);
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        String json = null;
        try {
            json = mapper.writeValueAsString(object);
            return new JsonTypedOutput(json.getBytes("UTF-8"));
        } catch (IOException e) {
            // Serialization failures surface as an unchecked AssertionError rather than a checked
            // exception.
            throw new AssertionError(e);
        }

    }

    /**
     * Holds the encoded bytes: length is their count, writeTo sends them unchanged, and there is
     * no file name.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] bytes;

        JsonTypedOutput(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return "application/json; charset=UTF-8";
        }

        @Override
        public long length() {
            return bytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(bytes);
        }
    }

}
