package cn.zenrerio.padbotlib.domain;

/**
 * A video of a PlayPlanVoResult ("vl"); no member is read in this app.
 */
public class PlayVideoVo {
}
