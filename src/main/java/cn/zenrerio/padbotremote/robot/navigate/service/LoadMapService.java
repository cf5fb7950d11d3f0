/*
 * Loads the robot's indoor map list off the calling thread and reports the outcome to a listener.
 * Each loadMapFromServer call starts a new LoadMapAndTargetPointAsyncTask. Its background step
 * asks RobotService for the map list by serial number and, on message code 10000, stores it in the
 * shared DataContainer. The post-execute step then makes exactly one listener call: a null result
 * gives failure code 90000, code 10000 gives success, and any other code gives failure with that
 * code.
 */
package cn.zenrerio.padbotremote.robot.navigate.service;

import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.domain.DataContainer;

public class LoadMapService {

    private static LoadMapService instance;

    private LoadMapService() {
    }

    /**
     * Lazily creates the single shared instance, rechecking null inside the class lock so two
     * threads passing the first check together still create only one.
     */
    public static LoadMapService getInstance() {
        if (instance == null) {
            synchronized (LoadMapService.class) {
                if (instance == null) {
                    instance = new LoadMapService();
                }
            }
        }
        return instance;
    }


    /**
     * 负责从服务端加载地图数据
     *
     * @param serialNumber
     * @param loadMapListener
     */
    public void loadMapFromServer(String serialNumber, LoadMapListener loadMapListener) {
        // A fresh task per call, so each load carries its own serial number and listener.
        LoadMapAndTargetPointAsyncTask loadMapAndTargetPointAsyncTask = new
                LoadMapAndTargetPointAsyncTask(serialNumber, loadMapListener);
        loadMapAndTargetPointAsyncTask.executeTask();
    }

    public interface LoadMapListener {
        /**
         * 加载地图成功
         *
         * @param indoorMapVoListResult
         */
        void onLoadMapSuccessfully(IndoorMapVoListResult indoorMapVoListResult);

        /**
         * 加载地图失败
         *
         * @param messageCode
         */
        void onLoadMapUnsuccessfully(int messageCode);
    }


    public class LoadMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {

        private String serialNumber;
        private LoadMapListener loadMapListener;

        public LoadMapAndTargetPointAsyncTask(String serialNumber, LoadMapListener loadMapListener) {
            this.serialNumber = serialNumber;
            this.loadMapListener = loadMapListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected IndoorMapVoListResult doInBackground(Void... voids) {

            IndoorMapVoListResult result = RobotService.getInstance().loadMapList(serialNumber);
            // The cache is filled in the background step, so DataContainer already holds the maps
            // when onPostExecute reports success; a failed load leaves any earlier cache in place.
            if (result != null && result.getMessageCode() == 10000) {
                DataContainer.getInstance().setIndoorMapVoListResult(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {
            // Every branch checks the listener, so a null listener still loads and caches the maps
            // but reports nothing.
            if (result == null) {
                if (loadMapListener != null) {
                    // 请求无结果，按超时处理
                    loadMapListener.onLoadMapUnsuccessfully(90000);
                }
            } else if (result.getMessageCode() == 10000) {
                if (loadMapListener != null) {
                    loadMapListener.onLoadMapSuccessfully(result);
                }
            } else {
                if (loadMapListener != null) {
                    loadMapListener.onLoadMapUnsuccessfully(result.getMessageCode());
                }
            }


        }
    }
}
