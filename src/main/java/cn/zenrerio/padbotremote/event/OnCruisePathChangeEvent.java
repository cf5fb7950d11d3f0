package cn.zenrerio.padbotremote.event;

/**
 * 巡航路径发生变化
 *
 */
public class OnCruisePathChangeEvent {
}
