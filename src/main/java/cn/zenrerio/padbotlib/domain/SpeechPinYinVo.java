package cn.zenrerio.padbotlib.domain;

/**
 * Pinyin part of a speech answer; no member is read in this app.
 */
public class SpeechPinYinVo {
}
