/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * told the error of a failed task.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
