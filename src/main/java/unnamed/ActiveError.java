/*
 * One failure reason, TIMEOUT, whose code string is its own name.
 */
package unnamed;

/**
 * Why activating a device failed.
 */
public enum ActiveError {
    TIMEOUT("TIMEOUT");

    private final String errorCode;

    ActiveError(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
