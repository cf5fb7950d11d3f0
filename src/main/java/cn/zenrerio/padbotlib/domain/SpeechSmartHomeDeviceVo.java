package cn.zenrerio.padbotlib.domain;

/**
 * A smart home device named in a speech answer; no member is read in this app.
 */
public class SpeechSmartHomeDeviceVo {
}
