package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/**
 * What the SDK is initialised with: the signed configuration and the HMAC secret key.
 */
@Keep
public class EFRSDKConfigurationData {
    /**
     * Both fields start null until the caller assigns them.
     */
    public EFRSDKResponseData configuration;
    public SecretKey secretKey;
}
