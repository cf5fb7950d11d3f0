/*
 * Maps logic-space points to grid cells by dividing each coordinate by the resolution and
 * offsetting from the grid centre.
 */
package cn.zenrerio.padbotremote.robot.navigate.utils;

public class BKSNavigateUtils {

    /**
     * 将逻辑坐标换算为栅格坐标
     */
    public static int[][] getGridCoordinateBKS(double[][] logicClouldData, int width, int height, float resolution) {
        int[][] gridClouldData = null;
        // Null for a null or empty array or a resolution of zero or less.
        if (logicClouldData != null && logicClouldData.length >= 1 && !(resolution <= 0)) {
            int row = logicClouldData.length;
            gridClouldData = new int[row][2];
            // Example: width 400, resolution 0.05 and x 1.0 give 200 + 20 = 220; the cast
            // truncates toward zero.
            for (int i = 0; i < logicClouldData.length; i++) {
                // 屏幕的中点坐标为(width / 2, height / 2)
                gridClouldData[i][0] = (int) (width / 2 + logicClouldData[i][0] / resolution);
                gridClouldData[i][1] = (int) (height / 2 + logicClouldData[i][1] / resolution);
            }
        }
        return gridClouldData;
    }


}
