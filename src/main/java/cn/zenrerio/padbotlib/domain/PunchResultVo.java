package cn.zenrerio.padbotlib.domain;

/**
 * Reply of the punch records upload; no member is read in this app.
 */
public class PunchResultVo {
}
