/*
 * Plain client built on BaseClient, with a constructor that uses a default RequestConfig.
 */
package net;

import d8.RequestConfig;

import m8.BaseClient;

public class DefaultClient extends BaseClient {
    private static final long serialVersionUID = 1;

    /**
     * Uses a new RequestConfig built with its no-argument constructor.
     */
    public DefaultClient() {
        this(new RequestConfig());
    }

    public DefaultClient(RequestConfig requestConfig) {
        super(requestConfig);
    }
}
