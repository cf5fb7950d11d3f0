/*
 * Looks up one setting value for a robot in the settings stored locally for the logged-in user,
 * and falls back to a caller-supplied default.
 */
package cn.zenrerio.padbotremote.utils;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.RobotSettingVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;

/**
 * 设置项
 */
public class RobotSettingUtils {

    public static String getRobotSettingValue(String robotId, String settingType, String defaultValue) {
        String conusername = LoginInfo.getInstance().getUsername();
        RobotSettingResult robotSettingResult = RobotService.getInstance().getRobotSettingFromLocal(PCPadBotApplication.getApp(), conusername, robotId);
        if (robotSettingResult != null && robotSettingResult.getRobotSettingVoList() != null) {
            for (RobotSettingVo robotSettingVo : robotSettingResult.getRobotSettingVoList()) {
                // The first entry whose type equals settingType wins, and later duplicates are
                // ignored; a null settingType throws NullPointerException once an entry is
                // checked.
                if (settingType.equals(robotSettingVo.getSettingType())) {
                    return robotSettingVo.getSettingValue();
                }
            }
        }

        // Reached when nothing is stored, the list is null, or no entry matches.
        return defaultValue;
    }
}
