/*
 * Checked exception that carries a BillingResult; the exception message is the result's message.
 */
package com.alnorio.TextOnVideo.billing;

public class ApiException extends Exception {

    BillingResult info;

    public ApiException(int code, String message) {
        this(new BillingResult(code, message));
    }

    public ApiException(int code, String message, Exception ex) {
        this(new BillingResult(code, message), ex);
    }

    public ApiException(BillingResult info) {
        this(info, null);
    }

    /**
     * info must not be null, because its message is read before the field is set.
     */
    public ApiException(BillingResult info, Exception ex) {
        super(info.getMessage(), ex);
        this.info = info;
    }

    public BillingResult getInfo() {
        return info;
    }
}
