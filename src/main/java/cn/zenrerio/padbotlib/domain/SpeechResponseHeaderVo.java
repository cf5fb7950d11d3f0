package cn.zenrerio.padbotlib.domain;

/**
 * Header of a speech cloud reply; no member is read in this app.
 */
public class SpeechResponseHeaderVo {
}
