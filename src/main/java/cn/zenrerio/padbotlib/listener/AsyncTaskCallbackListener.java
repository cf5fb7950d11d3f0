/*
 * Single-method callback that hands an untyped result object to its implementer.
 */
package cn.zenrerio.padbotlib.listener;

public interface AsyncTaskCallbackListener {
    void onResult(Object result);
}
