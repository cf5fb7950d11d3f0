/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * told the result of a finished task.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
