/*
 * Wraps the robot's question-and-answer knowledge base endpoints on the PadBotConstants.SERVER_IP
 * server behind one eagerly created singleton. Most methods follow one blocking pattern: check the
 * required arguments, fill a HashMap with short form keys, post it with HttpUtil.postRequest, and
 * turn the response body into a result type with JsonUtils. A failed argument check yields a
 * result built with 40000, and a null or empty response yields one built with 90000. The save,
 * update and delete methods also attach the current login uuid from LoginInfo under key "l".
 * checkLocalQaDbUpdate is the asynchronous exception and hands its reply to a caller-supplied
 * observer.
 */
package cn.zenrerio.padbotlib.service;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVoListResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PathQuestionVoListResult;
import cn.zenrerio.padbotlib.domain.QABaseUpdateVoResult;
import cn.zenrerio.padbotlib.http.BaseObserver;
import cn.zenrerio.padbotlib.http.HttpService;
import cn.zenrerio.padbotlib.http.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 知识库问答业务
 *
 */
public class KnowledgeQuestionService {

    private static final String TAG = "KnowledgeQuestionService";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking; the
     * private constructor keeps this the sole instance.
     */
    private static KnowledgeQuestionService instance = new KnowledgeQuestionService();
    private KnowledgeQuestionService(){

    }

    public static KnowledgeQuestionService getInstance() {
        return instance;
    }

    /**
     * 加载知识库问答
     *
     * @param ru 机器人ID
     * @param os 当前操作系统
     * @return
     */
    public KnowledgeQuestionVoListResult loadKnowledgeQuestion(String ru,int os){
        // Only ru is required; os is then always sent, turned into text by String.valueOf, so 2
        // becomes "2".
        if(StringUtils.isEmpty(ru)){
            return new KnowledgeQuestionVoListResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("ru",ru);
        params.put("os",String.valueOf(os));

        // The call returns an HttpResult directly, so the calling thread waits for the server
        // reply before this method can return.
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "question/loadCustomQuestionList.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            // Any non-empty body goes to JsonUtils as it is; nothing here inspects the parsed
            // object, so whatever JsonUtils yields for malformed JSON reaches the caller.
            return JsonUtils.jsonToObject(result.getEntity(),KnowledgeQuestionVoListResult.class);
        }else{
            // Both a null HttpResult and an empty body land here, so the caller sees the same
            // 90000 result for either case.
            return new KnowledgeQuestionVoListResult(90000);
        }
    }

    //根据地图id获取巡航路径对应的问答
    public PathQuestionVoListResult loadQuestionListByMapId(String ru, String lu, String mi) {
        // All three identifiers are required; if any one is empty, the method returns before any
        // request is made.
        if (StringUtils.isEmpty(ru) || StringUtils.isEmpty(lu) || StringUtils.isEmpty(mi)) {
            return new PathQuestionVoListResult(40000);
        }
        Map<String, String> params = new HashMap<>();
        params.put("ru", ru);
        params.put("lu", lu);
        params.put("mi", mi);
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadQuestionListByNavigateMapId.action", params);

        if (result != null && !StringUtils.isEmpty(result.getEntity())) {
            return JsonUtils.jsonToObject(result.getEntity(), PathQuestionVoListResult.class);
        } else {
            return new PathQuestionVoListResult(90000);
        }
    }


    /**
     * 加载自学习知识问答
     * @param ru 机器人id
     * @param os 当前操作系统
     * @return
     */
    public KnowledgeQuestionVoListResult loadSelfLearnKnowledgeQuestion(String ru, int os){
        // Same shape as loadKnowledgeQuestion but posts to the self-learning question list; both
        // parse into KnowledgeQuestionVoListResult.
        if(StringUtils.isEmpty(ru)){
            return new KnowledgeQuestionVoListResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("ru", ru);
        params.put("os", String.valueOf(os));
        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "question/loadSelfLearnQuestionList.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),KnowledgeQuestionVoListResult.class);
        }else{
            return new KnowledgeQuestionVoListResult(90000);
        }
    }

    /**
     * 保存知识库问答
     *
     * @param u 用户id
     * @param r 机器人id
     * @param q 问题
     * @param a 答案
     * @param in 意图
     * @param vu 视频路径
     * @param cm 评论
     * @param qr 问题备注
     * @return
     */
    public HandleResult saveKnowledgeQuestion(String u,String r,String q,String a,String in,String vu,String cm,String qr){
        // Only u, r and q are checked; a, in, vu, cm and qr may be null or empty and are still put
        // into the map unchanged.
        if(StringUtils.isEmpty(u) || StringUtils.isEmpty(r) || StringUtils.isEmpty(q)){
            return new HandleResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("u",u);
        params.put("r",r);
        params.put("q",q);
        params.put("a",a);
        params.put("in",in);
        params.put("vu",vu);
        params.put("cm",cm);
        params.put("qr",qr);
        // The login uuid is read at call time, so LoginInfo must already hold the logged-in
        // session when this runs.
        params.put("l", LoginInfo.getInstance().getLoginUuid());

        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveKnowledgeQuestion.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 保存知识库语言模板问答
     *
     * @param r 机器人id
     * @param q 问题
     * @param a 答案
     * @param t 类型
     * @param v 系统语音模板版本
     * @return
     */
    public HandleResult saveSpeechKnowledgeQuestion(String r, String q, String a, String t, String v){
        // Here the answer a is required as well, unlike in saveKnowledgeQuestion; t and v pass
        // through unchecked.
        if(StringUtils.isEmpty(r) || StringUtils.isEmpty(q) || StringUtils.isEmpty(a)){
            return new HandleResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("r",r);
        params.put("q",q);
        params.put("a",a);
        params.put("t",t);
        params.put("v",v);
        params.put("l",LoginInfo.getInstance().getLoginUuid());

        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveSpeechKnowledgeQuestion.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 保存机器人重命名
     *
     * @param r 机器人id
     * @param q 问题
     * @param a 答案
     * @param n 机器人重命名
     * @return
     */
    public HandleResult saveKnowledgeQuestionRobotRename(String r,String q,String a,String n){
        // Every argument is required, including the new name n; if any one is empty, 40000 is
        // returned with no request.
        if(StringUtils.isEmpty(r) || StringUtils.isEmpty(q) || StringUtils.isEmpty(a) || StringUtils.isEmpty(n)){
            return new HandleResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("r",r);
        params.put("q",q);
        params.put("a",a);
        params.put("n",n);
        params.put("l",LoginInfo.getInstance().getLoginUuid());

        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveKnowledgeQuestionRobotRename.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 更新知识库问答
     *
     * @param i 主键id
     * @param u 用户id
     * @param r 机器人id
     * @param q 问题
     * @param a 答案
     * @param in 意图
     * @param vu 视频路径
     * @param cm 评论
     * @param qr 问题备注
     * @return
     */
    public HandleResult updateKnowledgeQuestion(String i, String u,String r,String q,String a,String in,String vu,String cm,String qr){
        // Same as saveKnowledgeQuestion plus the key i, which must be non-empty; the optional
        // fields are forwarded unchecked.
        if(StringUtils.isEmpty(i) || StringUtils.isEmpty(u) || StringUtils.isEmpty(r) || StringUtils.isEmpty(q)){
            return new HandleResult(40000);
        }
        Map<String,String> params = new HashMap<>();
        params.put("i",i);
        params.put("u",u);
        params.put("r",r);
        params.put("q",q);
        params.put("a",a);
        params.put("in",in);
        params.put("vu",vu);
        params.put("cm",cm);
        params.put("qr",qr);
        params.put("l", LoginInfo.getInstance().getLoginUuid());

        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateKnowledgeQuestion.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }

    /**
     * 删除知识库问答
     *
     * @param i 主键id
     * @param u 用户id
     * @param r 机器人id
     * @return
     */
    public HandleResult deleteKnowledgeQuestion(String i, String u,String r){
        // No argument check happens here, so empty or null i, u or r values are still put into the
        // map and only the server reply decides the outcome.
        Map<String,String> params = new HashMap<>();
        params.put("i",i);
        params.put("u",u);
        params.put("r",r);
        params.put("l",LoginInfo.getInstance().getLoginUuid());

        HttpResult result = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/deleteKnowledgeQuestion.action", params);
        if(result != null && !StringUtils.isEmpty(result.getEntity())){
            return JsonUtils.jsonToObject(result.getEntity(),HandleResult.class);
        }else{
            return new HandleResult(90000);
        }
    }


    /**
     * 检查本地问答库是否需要更新
     *
     * @param u 用户id
     * @param sn 机器人序列号
     * @param uj 问答库更新信息json
     */
    public void checkLocalQaDbUpdate(String u, String sn, String uj,
                                                           BaseObserver<QABaseUpdateVoResult> observer){
        // The method returns right away; the outcome arrives only through observer.
        Map<String,String> params = new HashMap<>();
        // A null u is sent as an empty string, while sn and uj are put in as given.
        params.put("u",u == null ? "" : u);
        params.put("sn",sn);
        params.put("uj",uj);
        // resetHttp is given the server root before getHttpApi, so the shared HttpService is set
        // to SERVER_IP for this request; the RxUtils transformer is applied before subscribe, and
        // observer receives the QABaseUpdateVoResult on the schedulers it picks.
        HttpService.getInstance()
                .resetHttp(PadBotConstants.SERVER_IP)
                .getHttpApi()
                .checkLocalQaDbUpdate(params)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribe(observer);
    }


    /**
     * Only builds the address of the custom video web page from the server root; no request is
     * made.
     */
    public String getVideoPageUrl(){
        return PadBotConstants.SERVER_IP + "openweb/openWebCustomVideoLoad.action";
    }

}
