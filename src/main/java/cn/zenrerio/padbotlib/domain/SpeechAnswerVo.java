/*
 * Holds the answer part of a speech-service reply as Gson fills it from JSON. Each kind of content
 * has its own field, such as weather, cookbook, picture book, music, news, pinyin, strokes,
 * navigation or smart-home lists. A field stays null, or 0 for the numbers, when the reply does
 * not carry that key. No method here reads one field to choose another; each accessor only gets or
 * sets its own field.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * It shares the SpeechChatVo base with SpeechAnswerResult, so code that takes a SpeechChatVo
 * accepts either type.
 */
public class SpeechAnswerVo extends SpeechChatVo {

    /**
     * The keys here equal the field names. Because the annotation fixes each key, renaming the
     * Java field would not change the JSON name it maps to.
     */
    @SerializedName(value = "tosave")
    private String tosave;
    @SerializedName(value = "rtype")
    private String rtype;
    @SerializedName(value = "navigation")
    private String navigation;
    @SerializedName(value = "content")
    private String content;
    /**
     * This is a primitive int, so a reply without image_duration reads as 0, the same as an
     * explicit 0.
     */
    @SerializedName(value = "image_duration")
    private int image_duration;
    @SerializedName(value = "translation")
    private String translation;

    public String getTosave() {
        return tosave;
    }

    public void setTosave(String tosave) {
        this.tosave = tosave;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImage_duration() {
        return image_duration;
    }

    public void setImage_duration(int image_duration) {
        this.image_duration = image_duration;
    }


    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * 问题
     */
    private String question;

    /**
     * 回答
     */
    private String answer;

    /**
     * 应用类别
     */
    private String activity;

    /**
     * 应用标识
     */
    private String topic;


    /**
     * 室内信息
     */
    @SerializedName(value = "indoor")
    private SpeechIndoorVo indoor;


    /**
     * 菜谱
     */
    @SerializedName(value = "cookbook")
    private SpeechCookbookVo cookbook;


    /**
     * 儿童绘本
     */
    @SerializedName(value = "cartoon")
    private SpeechCartoonVo cartoon;


    /**
     * 日程提醒
     */
    @SerializedName(value = "datetime")
    private SpeechScheduleVo datetime;


    /**
     * 定位
     */
    @SerializedName(value = "location")
    private SpeechLocationVo location;


    /**
     * 天气
     */
    @SerializedName(value = "weather")
    private List<SpeechWeatherVo> weather;

    /**
     * 组合动作
     */
    @SerializedName(value = "combo")
    private List<ActionVo> combo;

    /**
     * 新闻
     */
    @SerializedName(value = "news")
    private List<NewsVo> news;

    /**
     * 音乐
     */
    @SerializedName(value = "songdetail")
    private SpeechMusicVo songdetail;


    /**
     * 音频
     */
    @SerializedName(value = "xmly")
    private SpeechXmlyVo xmly;

    /**
     * 汉语拼音
     */
    @SerializedName(value = "pinyin")
    private SpeechPinYinVo pinyin;


    /**
     * 笔顺查询
     */
    @SerializedName(value = "strokes")
    private SpeechStrokesVo strokes;


    /**
     * 图片链接
     */
    @SerializedName(value = "pic_url")
    private String pic_url;

    /**
     * 视频链接
     */
    @SerializedName(value = "video_url")
    private String video_url;

    /**
     * 触发动作的引导语
     */
    @SerializedName(value = "trigger_action")
    private String trigger_action;


    /**
     * 导航路径ID
     */
    @SerializedName(value = "navigation_path_id")
    private String navigation_path_id;

    /**
     * 视频标题
     */
    @SerializedName(value = "video_title")
    private String video_title;


    /**
     * 动作指令
     */
    @SerializedName(value = "command")
    private String command;


    /**
     * 回调地址
     */
    @SerializedName(value = "callback_url")
    private String callback_url;


    /**
     * 代码
     */
    @SerializedName(value = "code")
    private String code;


    /**
     * 动作
     */
    private String action;


    /**
     * 动作类型
     */
    private String action_type;

    /**
     * 对接第三方智能家居的类型
     */
    private String thirdpartyType;
    /**
     * 对接第三方智能家居的用户ID
     */
    private String thirdpartyUserId;

    /**
     * 对接第三方智能家居的用户令牌
     */
    private String thirdpartyUserToken;

    /**
     * 完成状态
     */
    private String status;
    /**
     * 过期时间
     */
    private long expiredTime;

    /**
     * 智能家居设备列表
     */
    private List<SpeechSmartHomeDeviceVo> deviceVoList;

    /**
     * 遥控器列表
     */
    @SerializedName(value = "remoteVoList")
    private List<SpeechSmartHomeRemoteVo> remoteVoList;

    /**
     * 智能家居场景列表
     */
    private List<SpeechSmartHomeSceneVo> sceneVoList;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * indoor, cookbook, cartoon, datetime and location each hold one nested object built from the
     * JSON object under that key. datetime maps to SpeechScheduleVo, not to a date type.
     */
    public SpeechIndoorVo getIndoor() {
        return indoor;
    }

    public void setIndoor(SpeechIndoorVo indoor) {
        this.indoor = indoor;
    }

    public SpeechCookbookVo getCookbook() {
        return cookbook;
    }

    public void setCookbook(SpeechCookbookVo cookbook) {
        this.cookbook = cookbook;
    }

    /**
     * SpeechCartoonVo is Parcelable, so this part of an answer can be passed through an Android
     * Parcel on its own.
     */
    public SpeechCartoonVo getCartoon() {
        return cartoon;
    }

    public void setCartoon(SpeechCartoonVo cartoon) {
        this.cartoon = cartoon;
    }

    public SpeechScheduleVo getDatetime() {
        return datetime;
    }

    public void setDatetime(SpeechScheduleVo datetime) {
        this.datetime = datetime;
    }

    public SpeechLocationVo getLocation() {
        return location;
    }

    public void setLocation(SpeechLocationVo location) {
        this.location = location;
    }

    /**
     * weather, combo and news are lists built from JSON arrays. When the key is absent they are
     * left null, not empty, so callers must check for null before iterating.
     */
    public List<SpeechWeatherVo> getWeather() {
        return weather;
    }

    public void setWeather(List<SpeechWeatherVo> weather) {
        this.weather = weather;
    }

    public List<ActionVo> getCombo() {
        return combo;
    }

    public void setCombo(List<ActionVo> combo) {
        this.combo = combo;
    }

    public List<NewsVo> getNews() {
        return news;
    }

    public void setNews(List<NewsVo> news) {
        this.news = news;
    }

    /**
     * songdetail and xmly each hold one nested object; the music field's key is songdetail.
     */
    public SpeechMusicVo getSongdetail() {
        return songdetail;
    }

    public void setSongdetail(SpeechMusicVo songdetail) {
        this.songdetail = songdetail;
    }

    public SpeechXmlyVo getXmly() {
        return xmly;
    }

    public void setXmly(SpeechXmlyVo xmly) {
        this.xmly = xmly;
    }

    public SpeechPinYinVo getPinyin() {
        return pinyin;
    }

    public void setPinyin(SpeechPinYinVo pinyin) {
        this.pinyin = pinyin;
    }

    public SpeechStrokesVo getStrokes() {
        return strokes;
    }

    public void setStrokes(SpeechStrokesVo strokes) {
        this.strokes = strokes;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * trigger_action, navigation_path_id, video_title, command and callback_url are stored as
     * plain strings; nothing in this class parses or follows them.
     */
    public String getTrigger_action() {
        return trigger_action;
    }

    public void setTrigger_action(String trigger_action) {
        this.trigger_action = trigger_action;
    }

    public String getNavigation_path_id() {
        return navigation_path_id;
    }

    public void setNavigation_path_id(String navigation_path_id) {
        this.navigation_path_id = navigation_path_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * thirdpartyType, thirdpartyUserId and thirdpartyUserToken have no annotation, so their keys
     * are the camel-case field names. By contrast, the annotated fields such as pic_url use
     * snake_case keys.
     */
    public String getThirdpartyType() {
        return thirdpartyType;
    }

    public void setThirdpartyType(String thirdpartyType) {
        this.thirdpartyType = thirdpartyType;
    }

    public String getThirdpartyUserId() {
        return thirdpartyUserId;
    }

    public void setThirdpartyUserId(String thirdpartyUserId) {
        this.thirdpartyUserId = thirdpartyUserId;
    }

    /**
     * action and action_type are not annotated, so the JSON must use exactly action and
     * action_type as the keys.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getThirdpartyUserToken() {
        return thirdpartyUserToken;
    }

    public void setThirdpartyUserToken(String thirdpartyUserToken) {
        this.thirdpartyUserToken = thirdpartyUserToken;
    }

    /**
     * status is not annotated and is kept as a string, so any completion states arrive as whatever
     * text the reply sends.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * expiredTime is a primitive long that stays 0 when the reply has no expiredTime key.
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * deviceVoList and sceneVoList use their field names as keys, and remoteVoList has an
     * annotation with the same name. The three lists therefore read the keys deviceVoList,
     * remoteVoList and sceneVoList.
     */
    public List<SpeechSmartHomeDeviceVo> getDeviceVoList() {
        return deviceVoList;
    }

    public void setDeviceVoList(List<SpeechSmartHomeDeviceVo> deviceVoList) {
        this.deviceVoList = deviceVoList;
    }

    public List<SpeechSmartHomeRemoteVo> getRemoteVoList() {
        return remoteVoList;
    }

    public void setRemoteVoList(List<SpeechSmartHomeRemoteVo> remoteVoList) {
        this.remoteVoList = remoteVoList;
    }

    public List<SpeechSmartHomeSceneVo> getSceneVoList() {
        return sceneVoList;
    }

    public void setSceneVoList(List<SpeechSmartHomeSceneVo> sceneVoList) {
        this.sceneVoList = sceneVoList;
    }
}
