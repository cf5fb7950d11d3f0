package cn.zenrerio.padbotlib.domain;

/**
 * A news item of a speech answer; no member is read in this app.
 */
public class NewsVo {
}
