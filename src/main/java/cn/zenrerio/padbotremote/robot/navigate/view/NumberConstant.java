/*
 * Holds the localized names for cruise paths one to twenty as a static string array. Index 0 holds
 * the name for path one and index 19 the name for path twenty. The strings are read from the
 * application's resources once, when the class is first initialized. They therefore reflect the
 * locale in effect at that moment, and the application instance must already exist.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;

public class NumberConstant {
    /**
     * Has exactly twenty entries, so indexes 0 to 19 are valid. The array is public and mutable,
     * so any caller can replace an entry for all users of it.
     */
    public static String[] numArray = {
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_one),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_two),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_three),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_four),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_five),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_six),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_seven),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_eight),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_nine),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_ten),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_eleven),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_twelve),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_thirteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_fourteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_fifteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_sixteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_seventeen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_eighteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_nineteen),
            PCPadBotApplication.getApp().getString(R.string.navigate_cruise_path_twenty)
    };
}
