/*
 * Mutable result with four optional strings; a client chains the with methods to fill it before
 * passing it on.
 */
package com.soldalin.socialshare.model;

/**
 * Outcome details handed to a ShareCallback. The with/error methods set one value and return this
 * same instance, so a client can reuse one result for every report.
 */
public class ShareResult {

    private String message;
    private String code;
    private String openId;
    private String accessToken;

    /**
     * Same as withMessage: an error is told only by its message, and code stays as it was.
     */
    public ShareResult error(String message) {
        return withMessage(message);
    }

    public ShareResult withMessage(String message) {
        this.message = message;
        return this;
    }

    public ShareResult withOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public ShareResult withAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * code has no chaining form, and because an instance may be reused, it and the other values
     * keep their last setting until they are overwritten.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
