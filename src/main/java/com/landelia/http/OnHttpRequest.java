/*
 * Result callback that receives either a SuccessResponse or an ErrorResponse; Error tags failures
 * as empty data or a server logic error.
 */
package com.landelia.http;

public interface OnHttpRequest<T> {

    void onSuccess(SuccessResponse<T> response);

    void onFailed(ErrorResponse response);

    enum Error {
        nullError, logicError
    }
}
