package cn.zenrerio.padbotlib.domain;

/**
 * A cruise path to save; only used as a list element type.
 */
public class SaveRobotCruisePathVo {
}
