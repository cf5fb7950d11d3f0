/*
 * Talks to the navigation server about cruise paths, cruise tasks, cruise records and temperature
 * records, keeps a local JSON copy of the task list, and reshapes map data into robot cruise
 * paths. The request methods share one blocking pattern: build a HashMap of short keys, post it
 * with HttpUtil.postRequest, turn a non-empty body into a result with JsonUtils, and otherwise
 * return a result carrying 90000. Several calls add the logged-in user name from LoginInfo, and
 * the overloads without a serial number pass null for "sn". saveRobotCruiseTaskToLocal and
 * loadRobotCruiseTaskFromLocal share the CRUISE_TASK_KEY entry in LocalDataService.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CruisePathVoResult;
import cn.zenrerio.padbotlib.domain.CruiseRecordVoListResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RequestCruisePathVo;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoListResult;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoResult;
import cn.zenrerio.padbotlib.domain.TemperatureRecordVoListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 地图导航
 *
 */
public class NavigationService {

    /**
     * Created when the class loads and reachable only through getInstance, since the constructor
     * is private.
     */
    private static NavigationService instance = new NavigationService();
    private NavigationService(){

    }

    public static NavigationService getInstance() {
        return instance;
    }

    /**
     * 获取导航温度记录
     *
     * @param pid
     * @param os 当前操作系统
     * @return
     */
    public TemperatureRecordVoListResult getNavigationTemperatureRecords(String pid,int os){
        // No argument is checked, so a null pid still goes into the map; os becomes decimal text
        // through string concatenation.
        Map<String,String> params = new HashMap<>();
        params.put("pid",pid);
        params.put("os",""+os);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadTemperatureRecordForCruiseRecord.action",params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),TemperatureRecordVoListResult.class);
        }else{
            return new TemperatureRecordVoListResult(90000);
        }
    }

    /**
     * Loads cruise records for a robot serial number, with qd passed through unchanged; it follows
     * the same post-and-parse pattern and returns 90000 when nothing comes back.
     */
    public CruiseRecordVoListResult loadRobotCruiseRecord(String sn, String qd,int os){
        Map<String,String> params = new HashMap<>();
        params.put("sn",sn);
        params.put("qd",qd);
        params.put("os",""+os);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadRobotCruiseRecord.action",params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),CruiseRecordVoListResult.class);
        }else{
            return new CruiseRecordVoListResult(90000);
        }
    }

    /**
     * 保存巡航路径
     *
     * @param sn
     * @param requestCruisePathVo
     * @return
     */
       public CruisePathVoResult saveCruisePath(String sn, RequestCruisePathVo requestCruisePathVo){
         // The whole request object is serialized to JSON and sent as the single form field pj,
         // next to the serial number.
         String pj = JsonUtils.objectToJson(requestCruisePathVo);
           Map<String,String> params = new HashMap<>();
        params.put("sn",sn);
        params.put("pj",pj);

           String path = PadBotConstants.SERVER_IP+"indoormap/saveOrUpdateCruisePathBySerialNumber.action";
           // Logs the full parameter map, path JSON included, and the target address at debug
           // level before posting.
           Log.d("yws","保存巡航路径:"+params+"  url:"+path);
           HttpResult result = HttpUtil.postRequest(path,params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),CruisePathVoResult.class);
        }else{
            // CruisePathVoResult is built with its no-argument constructor and then given 90000,
            // giving the same outcome the other result types get through their constructors.
            CruisePathVoResult result1 = new CruisePathVoResult();
            result1.setMessageCode(90000);
            return result1;
        }
    }

    public HandleResult switchRobotCruisePath(String mi, String pi){
        // Both the user name and the login uuid come from LoginInfo at call time; the uuid travels
        // under lu.
        String userName=LoginInfo.getInstance().getUsername();
        String ru=LoginInfo.getInstance().getLoginUuid();
        Map<String,String> params = new HashMap<>();
        params.put("un",userName);
        params.put("lu",ru);
        params.put("mi", mi);
        params.put("pi", pi);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/switchRobotCruisePath.action",params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    public RobotCruiseTaskVoResult saveRobotCruiseTask(RobotCruiseTaskVo vo){
        // Delegates with a null serial number, so the map holds null under sn.
        return saveRobotCruiseTask(vo,null);
    }

    /**
     * 保存巡航任务
     *
     * @param vo
     * @return
     */
    public RobotCruiseTaskVoResult saveRobotCruiseTask(RobotCruiseTaskVo vo, String serialNumber){
        Map<String,String> params = new HashMap<>();
        // Each task field goes in under its own key; the cruise count is turned into text by
        // concatenation, so a count of 3 is sent as "3".
        params.put("ti",vo.getId());
        params.put("pi",vo.getPathId());
        params.put("rd",vo.getRepeatDay());
        params.put("et",vo.getExecuteTime());
        params.put("cc",""+vo.getCruiseCount());
        params.put("rm",vo.getRemark());
        params.put("au",LoginInfo.getInstance().getUsername());
        params.put("sn",serialNumber);
        params.put("sp",vo.getSpeech());//任务开始前语音
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/saveRobotCruiseTask.action",params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),RobotCruiseTaskVoResult.class);
        }else{
            return new RobotCruiseTaskVoResult(90000);
        }
    }

    public HandleResult saveRobotCruiseTaskStateOnRobotSide(String ti, int st){
        // Delegates with a null serial number, the same way as the single-argument
        // saveRobotCruiseTask.
        return saveRobotCruiseTaskState(ti,st,null);
    }

    /**
     * 保存巡航任务状态
     *
     * @param ti 任务id
     * @param st 状态
     * @return
     */
    public HandleResult saveRobotCruiseTaskState(String ti, int st, String serialNumber){
        Map<String,String> params = new HashMap<>();
        params.put("ti",ti);
        // The state code st is sent as decimal text, so 1 becomes "1"; au is the current LoginInfo
        // user name.
        params.put("st",""+st);
        params.put("au",LoginInfo.getInstance().getUsername());
        params.put("sn",serialNumber);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/saveRobotCruiseTaskState.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 获取巡航任务
     *
     * @param
     * @return
     */
    public RobotCruiseTaskVoListResult loadRobotCruiseTask(String serialNumber){
        Map<String,String> params = new HashMap<>();
        params.put("sn",serialNumber);
        // The list result returned here is the same type that saveRobotCruiseTaskToLocal stores
        // and loadRobotCruiseTaskFromLocal reads back.
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/loadRobotCruiseTaskBySerialNumber.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(), RobotCruiseTaskVoListResult.class);
        }else{
            return new RobotCruiseTaskVoListResult(90000);
        }
    }

    /**
     * 删除巡航路径
     *
     * @param sn
     * @param pi
     * @return
     */
    public HandleResult deleteCruisePath(String sn, String pi){
        Map<String,String> params = new HashMap<>();
        params.put("sn",sn);
        params.put("pi",pi);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/deleteCruisePathById.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 切换默认巡航路径
     *
     * @param sn
     * @param pi
     * @return
     */
    public HandleResult switchDefaultCruisePath(String sn, String pi){
        Map<String,String> params = new HashMap<>();
        params.put("sn",sn);
        params.put("pi",pi);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/switchDefaultCruisePath.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 删除巡航任务
     *
     * @param ti
     * @return
     */
    public HandleResult deleteRobotCruiseTask(String ti){
        // Delegates with a null serial number, so the map holds null under sn.
        return deleteRobotCruiseTask(ti,null);
    }

    public HandleResult deleteRobotCruiseTask(String ti, String serialNumber){
        Map<String,String> params = new HashMap<>();
        params.put("ti",ti);
        params.put("au",LoginInfo.getInstance().getUsername());
        params.put("sn",serialNumber);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/deleteRobotCruiseTask.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }


    /**
     * Both local-storage methods use this one key, so each save writes the entry that the load
     * reads.
     */
    private static final String CRUISE_TASK_KEY = "#CRUISE_TASK";

    /**
     * 保存巡航任务到本地
     *
     * @param listResult
     */
    public void saveRobotCruiseTaskToLocal(Context context,RobotCruiseTaskVoListResult listResult){
        // A null list is ignored, which leaves any earlier stored copy as it was.
        if(listResult == null){
            return;
        }
        // The whole result object is serialized, not only its list, so a later load yields a
        // complete RobotCruiseTaskVoListResult.
        String json = JsonUtils.objectToJson(listResult);
        LocalDataService.getInstance().saveLocalData(context,CRUISE_TASK_KEY,json);
    }

    /**
     * 从本地加载巡航任务
     *
     * @return
     */
    public RobotCruiseTaskVoListResult loadRobotCruiseTaskFromLocal(Context context){
        String json = LocalDataService.getInstance().getLocalStringData(context,CRUISE_TASK_KEY);
        if(StringUtils.isNotEmpty(json)){
            return JsonUtils.jsonToObject(json,RobotCruiseTaskVoListResult.class);
        }else{
            // Returns null, not an empty result, when nothing is stored, so callers must check
            // before use.
            return null;
        }
    }

    /**
     * 根据执行时间升序排序
     *
     * @param list
     */
    public void sortRobotCruiseTaskVoList(List<RobotCruiseTaskVo> list){
        // Null or empty lists are left untouched; otherwise the caller's list is reordered in
        // place.
        if(list != null && !list.isEmpty()){
            Collections.sort(list,new Comparator<RobotCruiseTaskVo>(){

                @Override
                public int compare(RobotCruiseTaskVo o1,RobotCruiseTaskVo o2){
                    // This is a plain String comparison, so the order is lexicographic: "10:00"
                    // sorts before "9:30" because '1' comes before '9'. Every task needs a
                    // non-null execute time, or compareTo throws NullPointerException.
                    return o1.getExecuteTime().compareTo(o2.getExecuteTime());
                }
            });
        }

    }



    /**
     * 转换巡航路径
     *
     * @param indoorMapVo
     * @return
     */
    public List<RobotCruisePathVo> getRobotCruisePathVoListByMap(IndoorMapVo indoorMapVo){
        // Builds one RobotCruisePathVo for each cruise path on this map, copying the id, name,
        // start speech and default flag and resolving each cruise point id to one of the map's
        // target points.
        List<RobotCruisePathVo> list = new ArrayList<>();
        // There are no null checks here: the map must supply non-null target point and cruise path
        // lists, or the loops throw NullPointerException.
        List<RobotTargetPointVo> tempList = indoorMapVo.getTargetPointVoList();
        List<CruisePathVo> cruisePathVoList = indoorMapVo.getCruisePathVoList();
        for(CruisePathVo cruisePathVo : cruisePathVoList){
            RobotCruisePathVo robotCruisePathVo = new RobotCruisePathVo();
            robotCruisePathVo.setId(cruisePathVo.getId());
            robotCruisePathVo.setPathName(cruisePathVo.getPathName());
            robotCruisePathVo.setStartSpeech(cruisePathVo.getStartSpeech());
            robotCruisePathVo.setIsDefaultUse(cruisePathVo.isDefaultUse());
            List<CruisePointVo> cruisePointVoList = cruisePathVo.getCruisePointVoList();

            List<RobotTargetPointVo> resultList = new ArrayList<>();
            // Points are resolved in cruise order by a linear scan of the targets, taking the
            // first target whose id equals the point id. Unmatched points are dropped and repeated
            // points repeat, so points [B, A, X, B] against targets [A, B] give [B, A, B].
            for(CruisePointVo cruisePointVo : cruisePointVoList){
                for(RobotTargetPointVo robotTargetPointVo : tempList){
                    // getPointId must not return null, since equals is called on it.
                    if(cruisePointVo.getPointId().equals(robotTargetPointVo.getId())){
                        resultList.add(robotTargetPointVo);
                        break;
                    }
                }
            }
            robotCruisePathVo.setTargetPointVoList(resultList);
            list.add(robotCruisePathVo);
        }

        return list;
    }

    /**
     * Works like getRobotCruisePathVoListByMap, but the paths are matched against the target
     * points of every map in the result combined.
     */
    public List<RobotCruisePathVo> getRobotCruisePathVoList(IndoorMapVoListResult indoorMapVoListResult) {
        List<RobotCruisePathVo> list = new ArrayList<>();
        List<IndoorMapVo> indoorMapVoList = indoorMapVoListResult.getMapVoList();
        List<CruisePathVo> cruisePathVoList = indoorMapVoListResult.getCruisePathVoList();
        List<RobotTargetPointVo> tempList = new ArrayList<>();
        // Missing or empty maps or paths give an empty list instead of an exception.
        if (indoorMapVoList == null || indoorMapVoList.isEmpty() || cruisePathVoList == null || cruisePathVoList.isEmpty()) {
            return list;
        }
        for (IndoorMapVo indoorMapVo : indoorMapVoList) {
            // Targets are joined in map order, so if two maps share a target id, the first map's
            // point wins in the lookup below; each map's target list must be non-null, because
            // addAll throws on null.
            tempList.addAll(indoorMapVo.getTargetPointVoList());
        }

        for (CruisePathVo cruisePathVo : cruisePathVoList) {
            RobotCruisePathVo robotCruisePathVo = new RobotCruisePathVo();
            robotCruisePathVo.setId(cruisePathVo.getId());
            robotCruisePathVo.setPathName(cruisePathVo.getPathName());
            robotCruisePathVo.setStartSpeech(cruisePathVo.getStartSpeech());
            robotCruisePathVo.setIsDefaultUse(cruisePathVo.isDefaultUse());
            List<CruisePointVo> cruisePointVoList = cruisePathVo.getCruisePointVoList();

            List<RobotTargetPointVo> resultList = new ArrayList<>();
            // Uses the same first-match resolution as the single-map version; a path point with no
            // target in any map is skipped.
            for (CruisePointVo cruisePointVo : cruisePointVoList) {
                for (RobotTargetPointVo robotTargetPointVo : tempList) {
                    if (cruisePointVo.getPointId().equals(robotTargetPointVo.getId())) {
                        resultList.add(robotTargetPointVo);
                        break;
                    }
                }
            }
            robotCruisePathVo.setTargetPointVoList(resultList);
            list.add(robotCruisePathVo);
        }

        return list;
    }


}
