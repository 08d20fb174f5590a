/*
 * Extracts the server's error meta from a failed call: for an HttpException it reads the error
 * body as ErrorResponse JSON and returns its meta, and otherwise, or when reading or parsing fails
 * or the meta is absent, it returns a new empty MetaEntity, so the result is never null.
 */
package com.calridex.facecover.data.remote;

import com.calridex.facecover.data.response.ErrorResponse;
import com.calridex.facecover.data.response.MetaEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorMetaParser {

    /**
     * 解析throwable中的错误信息
     */
    public static MetaEntity parse(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            try {
                Gson gson = new Gson();
                // string() reads the whole body and closes it, so the body can be consumed only
                // once.
                ErrorResponse response = gson.fromJson(httpException.response().errorBody().string(), ErrorResponse.class);
                if (response != null && response.getMeta() != null) {
                    return response.getMeta();
                }
            } catch (IOException | JsonParseException e) {
            }
        }
        return new MetaEntity();
    }

}
