package cn.zenrerio.padbotremote.newphoto.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screens opened so far, kept so they can all be closed together.
 */
public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
}
