package cn.zenrerio.padbotlib.domain;

/**
 * Common base of the speech cloud replies (SpeechAnswerResult, SpeechAnswerVo).
 */
public class SpeechChatVo {
}
