/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * the checked error of HMS calls.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
