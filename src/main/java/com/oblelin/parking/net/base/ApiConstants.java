/*
 * Shared network values: the 30-second request timeout, a cipher key, and the response codes, two
 * of which ResponseCallback checks.
 */
package com.oblelin.parking.net.base;

public class ApiConstants {
    public static final int TIMEOUT_MS = 30000;
    public static final String CIPHER_KEY = "CHANGE_ME_KEY_16";
    public static final String SUCCESS_CODE = "8888";

    public static final String TOKEN_INVALID_CODE = "-10000";    //会话过期
    public static final String ERROR_CODE = "500";

    public static final String RELOGIN_CODE = "2002";
}
