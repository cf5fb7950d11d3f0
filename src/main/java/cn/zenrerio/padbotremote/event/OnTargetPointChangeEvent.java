package cn.zenrerio.padbotremote.event;

/**
 * 目标点发生变化
 *
 */
public class OnTargetPointChangeEvent {
}
