/*
 * Callback that delivers an untyped result together with a string named agt.
 */
package cn.zenrerio.padbotlib.listener;

public interface SmartHomeCallBackListener {
    void onResult(Object result, String agt);
}
