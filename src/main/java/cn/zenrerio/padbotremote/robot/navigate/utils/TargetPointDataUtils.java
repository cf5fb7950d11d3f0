/*
 * In-place rotation of RobotTargetPointVo lists, using the same three-reversal scheme as
 * CruisePointDataUtils. reverseList swaps an inclusive range inward, leftStepList(n) rotates left
 * by n + 1 and rightStepList(n) rotates right by n + 1, with n in 0..size-1. Example: [A,B,C,D]
 * with leftStepList(0) becomes [B,C,D,A].
 */
package cn.zenrerio.padbotremote.robot.navigate.utils;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;

import java.util.List;

public class TargetPointDataUtils {

    public static void reverseList(int from, int to, List<RobotTargetPointVo> list) {
        int itemSize = (to + 1 - from) / 2;
        for (int i = 0; i < itemSize; i++) {
            RobotTargetPointVo tmp = list.get(from + i);
            list.set(from + i, list.get(to - i));
            list.set(to - i, tmp);
        }
    }

    public static void leftStepList(int n, List<RobotTargetPointVo> rebortTargetPointVos) {
        int total = rebortTargetPointVos.size() - 1;
        reverseList(0, n, rebortTargetPointVos);
        reverseList(n + 1, total, rebortTargetPointVos);
        reverseList(0, total, rebortTargetPointVos);
    }

    /**
     * Example: [A,B,C,D] with n = 0 gives C,B,A,D after the middle reversal, then D,A,B,C.
     */
    public static void rightStepList(int n, List<RobotTargetPointVo> rebortTargetPointVos) {

        int total = rebortTargetPointVos.size() - 1;
        int oppsite = total - n;
        reverseList(oppsite, total, rebortTargetPointVos);
        reverseList(0, oppsite - 1, rebortTargetPointVos);
        reverseList(0, total, rebortTargetPointVos);
    }


}
