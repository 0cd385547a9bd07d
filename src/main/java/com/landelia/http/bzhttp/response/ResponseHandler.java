/*
 * Turns OkHttp callbacks into success or failure events on the main thread for one request. The
 * reply is an envelope: public_response carries a status code, and a key derived from the request
 * method carries the payload. Subclasses provide only makeJavaBean, which turns that payload into
 * the result type. Network failures, parse failures, non-20000 codes and payloads that
 * makeJavaBean rejects each become an ErrorResponse.
 */
package com.landelia.http.bzhttp.response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landelia.apps.AppUtils;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HttpHandler;
import com.landelia.http.bzhttp.request.BzRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseHandler<T> implements HttpHandler<T> {
    private boolean debug = false;

    @Override
    public okhttp3.Callback onCallback(BzRequest bzRequest, OnHttpRequest onHttpRequest) {
        return new okhttp3.Callback() {
            // Stays null unless code is 20000 and makeJavaBean succeeds; the main-thread dispatch
            // in finally uses that null check to choose between onSuccess and onFailed.
            private SuccessResponse<T> successResponse;
            private ErrorResponse errorResponse;

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread, so posting an empty message to a Handler
                // on the main Looper moves onFailed onto the UI thread.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        // Every transport failure maps to code 9999 with a fixed message, and the
                        // IOException itself is not passed on.
                        ErrorResponse errorResponse = new ErrorResponse.Builder().setCode(9999).setMsg("网络错误").build();
                        onHttpRequest.onFailed(errorResponse);
                    }
                }.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, which is then used both for parsing and for
                // the original field of the result.
                String responseStr = response.body().string();
                try {
                    TypeReference<Map<String, String>> type_map = new TypeReference<Map<String, String>>() {
                    };
                    // For example, method user/login gives the key user_login_response.
                    String json_response = parseResponse(bzRequest.getMethod());
                    Map<String, String> map = JSON.parseObject(responseStr, type_map);
                    String public_response = map.get("public_response");
                    String method_response = map.get(json_response);
                    String sign = map.get("sign");

                    AppUtils.logE("method_response", bzRequest.getMethod() + ":" + method_response);
                    Map<String, String> publicMap = JSON.parseObject(public_response, type_map);
                    String code = publicMap.get("code");

                    // Only code 20000 counts as success. The payload parse has its own catch, so a
                    // bad payload gives the format-error message instead of the generic parse
                    // error, both with code 9999.
                    if ("20000".equals(code)) {
                        try {
                            T javaBean = makeJavaBean(method_response);
                            successResponse = new SuccessResponse.Builder<T>().setBody(javaBean).setMsg("").setOriginal(responseStr).build();
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorResponse = new ErrorResponse.Builder().setCode(9999).setMsg("返回的数据格式不正确").setOriginal(responseStr).build();
                        }
                    } else {
                        // Any other code becomes a logic error carrying that number and the
                        // payload's sub_msg. A non-numeric code throws NumberFormatException,
                        // which the outer catch turns into a parse error.
                        Integer codeint = Integer.valueOf(code);
                        Map<String, String> method_map = JSON.parseObject(method_response, type_map);
                        String msg = method_map.get("sub_msg");
                        errorResponse = new ErrorResponse.Builder().setCode(codeint).setType(OnHttpRequest.Error.logicError).setOriginal(responseStr).setMsg(msg).build();
                    }
                } catch (Exception e) {
                    // Any exception in the envelope handling ends here, and the raw body is logged
                    // in place of the payload.
                    AppUtils.logE("method_response", bzRequest.getMethod() + ":" + responseStr);
                    e.printStackTrace();
                    errorResponse = new ErrorResponse.Builder().setCode(9999).setMsg("解析异常").setOriginal(responseStr).build();
                } finally {
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            if (successResponse != null) {
                                onHttpRequest.onSuccess(successResponse);
                            } else {
                                onHttpRequest.onFailed(errorResponse);
                            }
                        }
                    }.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 解码响应中 Base64 编码的调试字段
     */
    private String debug(String response) {
        TypeReference<Map<String, String>> type_map = new TypeReference<Map<String, String>>() {
        };
        Map<String, String> debugMap = JSON.parseObject(response, type_map);
        String errorBody = AppUtils.decodeBase64(debugMap.get("get"));
        String errorMsg = AppUtils.decodeBase64(debugMap.get("msg"));
        return errorBody;
    }

    /**
     * 构建响应数据的键名
     *
     * @param method 方法名
     * @return 将 "/" 替换为 "_" 后加上 "_response" 后缀
     */
    private String parseResponse(String method) {
        method = method.replace("/", "_");
        return method + "_response";
    }
}
