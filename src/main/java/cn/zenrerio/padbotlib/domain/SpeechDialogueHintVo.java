package cn.zenrerio.padbotlib.domain;

/**
 * A speech dialogue hint from the server; no member is read in this app.
 */
public class SpeechDialogueHintVo {
}
