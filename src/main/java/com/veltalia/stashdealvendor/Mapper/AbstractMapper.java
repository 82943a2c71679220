package com.veltalia.stashdealvendor.Mapper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

/**
 * Base of the API mappers: turns a request's JSON object into the body Retrofit sends.
 */
public abstract class AbstractMapper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected RequestBody toRequestBody(JSONObject jsonObject) {
        return RequestBody.create(JSON, jsonObject.toString());
    }

    protected RequestBody createRequestBody(JSONObject jsonObject) {
        return toRequestBody(jsonObject);
    }
}
