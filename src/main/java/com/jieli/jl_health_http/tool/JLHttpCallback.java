/*
 * Turns Retrofit replies into a single result-or-error callback. A reply that is not 2xx, or that
 * has no body, is sent through onFailure with its own HttpThrowable code, so the caller sees one
 * error path. A null callback drops every outcome.
 */
package com.jieli.jl_health_http.tool;

import com.jieli.jl_health_http.model.HttpThrowable;
import com.jieli.jl_health_http.model.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求结果回调
 *
 */
public class JLHttpCallback<T extends BaseResponse> implements Callback<T> {

    private final OnResultCallback<T> callback;

    public JLHttpCallback(OnResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Any status outside 2xx becomes a failure; for example, HTTP 404 gives code 53265 and a
        // message ending in ":404".
        if (!response.isSuccessful()) {
            onFailure(call, new HttpThrowable(53265, "Server reply an bad code :" + response.code()));
            return;
        }
        T body = response.body();
        if (body != null) {
            if (null != callback) callback.onResult(body);
        } else {
            onFailure(call, new HttpThrowable(53266, "response body is null."));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // This is the default code for throwables that are not HttpThrowable, such as network
        // exceptions, whose message may be null.
        int code = 53264;
        String message = t.getMessage();
        if(t instanceof HttpThrowable) {
            HttpThrowable httpThrowable = (HttpThrowable) t;
            code = httpThrowable.getCode();
            message = httpThrowable.getMessage();
        }
        if (null != callback) callback.onError(code, message);
    }
}
