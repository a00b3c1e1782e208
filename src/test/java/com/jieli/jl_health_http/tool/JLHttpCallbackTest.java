/*
 * Checks how JLHttpCallback routes replies. A Retrofit response body goes to
 * OnResultCallback.onResult. An HTTP error status, a null body and a transport failure each become
 * an onError call with its own code. seen records each call in order.
 */
package com.jieli.jl_health_http.tool;

import static org.junit.Assert.assertEquals;

import com.jieli.jl_health_http.model.response.BaseResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;

public class JLHttpCallbackTest {

    private final List<String> seen = new ArrayList<>();
    private final JLHttpCallback<BaseResponse> callback = new JLHttpCallback<>(new OnResultCallback<BaseResponse>() {
        @Override
        public void onResult(BaseResponse result) {
            seen.add("result");
        }

        @Override
        public void onError(int code, String message) {
            seen.add(code + " " + message);
        }
    });

    @Test
    public void bodyGoesToOnResult() {
        callback.onResponse(null, Response.success(new BaseResponse()));
        assertEquals(List.of("result"), seen);
    }

    @Test
    public void failuresCarryTheirCode() {
        // A 404 with an empty body gives code 53265 and a message ending in the status.
        callback.onResponse(null, Response.error(404, ResponseBody.create(MediaType.get("text/plain"), "")));
        // A success without a body goes to onError under 53266, not to onResult.
        callback.onResponse(null, Response.success(null));
        // A failure's exception message becomes the error message, under 53264.
        callback.onFailure(null, new IOException("timeout"));
        assertEquals(List.of("53265 Server reply an bad code :404", "53266 response body is null.",
                "53264 timeout"), seen);
    }
}
