package d8;

import java.io.Serializable;

/**
 * The settings a client sends its requests with; the defaults when built without arguments.
 */
public class RequestConfig implements Serializable {
    /**
     * Keep this at 1; any other value makes instances serialised under 1 fail to deserialise.
     */
    private static final long serialVersionUID = 1;
}
