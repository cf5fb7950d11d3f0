package cn.zenrerio.padbotlib.domain;

/**
 * An action of a speech answer's "combo" list; no member is read in this app.
 */
public class ActionVo {
}
