package cn.zenrerio.padbotremote.event;

/**
 * 阻挡
 *
 */
public class OnFontBlockEvent {
}
