/*
 * Describes a failed request: a numeric code, an OnHttpRequest.Error category, a display message
 * and the original text. The constructor is private, so instances come only from the nested
 * Builder. Fragments read type() to choose between an empty view and a failure indicator, and show
 * msg() in a toast.
 */
package com.landelia.http;

public class ErrorResponse {

    private OnHttpRequest.Error type;
    private String msg,original;
    private int code;

    private ErrorResponse(int code, OnHttpRequest.Error type, String msg,String original) {
        this.code = code;
        this.type = type;
        this.msg = msg;
        this.original=original;
    }

    public int code() {
        return code;
    }

    public OnHttpRequest.Error type() {
        return type;
    }

    public String msg() {
        return msg;
    }

    public String original(){
        return original;
    }

    /**
     * Fields left unset stay 0 or null. Each build() captures the current values, so one Builder
     * can produce several responses.
     */
    public static class Builder {
        private int code;
        private OnHttpRequest.Error type;
        private String msg,original;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setOriginal(String original){
            this.original=original;
            return this;
        }

        public Builder setType(OnHttpRequest.Error type) {
            this.type = type;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public ErrorResponse build() {
            return new ErrorResponse(code, type, msg,original);
        }
    }
}
