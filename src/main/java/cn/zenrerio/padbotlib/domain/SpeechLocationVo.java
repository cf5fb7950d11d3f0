package cn.zenrerio.padbotlib.domain;

/**
 * Location part of a speech answer; no member is read in this app.
 */
public class SpeechLocationVo {
}
