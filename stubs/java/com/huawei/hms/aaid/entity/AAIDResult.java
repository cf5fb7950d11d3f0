/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * the anonymous application id.
 */
package com.huawei.hms.aaid.entity;

public class AAIDResult {
    private final String id;

    public AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
