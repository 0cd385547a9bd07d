/*
 * Holds the parsed body, the server message and the raw response text of one successful request.
 * The constructor is private, so instances come only from Builder, and any value not set there
 * stays null.
 */
package com.landelia.http;

public class SuccessResponse<T> {

    private T body;
    private String msg, original;

    private SuccessResponse(T body, String msg, String original) {
        this.body = body;
        this.msg = msg;
        this.original = original;
    }

    public T body() {
        return body;
    }

    public String msg() {
        return msg;
    }

    public static class Builder<T> {
        private T body;
        private String msg, original;

        public Builder<T> setBody(T body) {
            this.body = body;
            return this;
        }

        public Builder<T> setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder<T> setOriginal(String original) {
            this.original = original;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * be reused.
         */
        public SuccessResponse<T> build() {
            return new SuccessResponse<T>(body, msg, original);
        }
    }
}
