package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * Data the client's server answered with, and its status code.
 */
@Keep
public class EFRSDKResponseData {
    public String data;
    public int statusCode;

    /**
     * Stores the server's data and status code as given, without checking either.
     */
    public EFRSDKResponseData(String data, int statusCode) {
        this.data = data;
        this.statusCode = statusCode;
    }
}
