package cn.zenrerio.padbotlib.domain;

/**
 * The reference wifi info, kept locally as JSON by RobotService.
 */
public class WifiInfoVo {
}
