package m8;

import java.io.Serializable;

import d8.RequestConfig;

/**
 * A client that keeps the request settings it was built with.
 */
public class BaseClient implements Serializable {
    private static final long serialVersionUID = 1;

    /**
     * Set once; it must itself be Serializable, or serializing the client throws.
     */
    public final RequestConfig requestConfig;

    public BaseClient(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }
}
