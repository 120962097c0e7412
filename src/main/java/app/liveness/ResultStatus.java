/*
 * Outcome states for a liveness result; the constructor argument is never stored.
 */
package app.liveness;

public enum ResultStatus {
    PROCESSING("PROCESSING"),
    DECLINED("DECLINED"),
    SUCCESS("SUCCESS"),
    OPERATOR_REQUIRED("OPERATOR_REQUIRED"),
    FAILED("FAILED");

    ResultStatus(String value) {
    }
}
