/*
 * Holds one speech-service result: the service that handled it, an action and text, a code and
 * message, sensor, face, emotion, score, action-code and priority values, and the detailed answer
 * nested as a SpeechAnswerVo. Every field carries an explicit Gson key equal to its name, and each
 * accessor only gets or sets its own field.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechAppVo {

    /**
     * 所属服务
     */
    @SerializedName(value = "service")
    private String service;

    /**
     * 动作指令
     */
    @SerializedName(value = "action")
    private String action;

    /**
     * 文本
     */
    @SerializedName(value = "text")
    private String text;

    /**
     * 返回码
     */
    @SerializedName(value = "code")
    private String code;

    /**
     * 附加信息
     */
    @SerializedName(value = "msg")
    private String msg;

    /**
     * 语音参数
     */
    @SerializedName(value = "speech_param")
    private String speech_param;


    /**
     * 复合指令
     */
    @SerializedName(value = "compound_action")
    private String compound_action;

    /**
     * 传感器类型
     */
    @SerializedName(value = "sensor_type")
    private String sensor_type;

    /**
     * 人脸信息
     */
    @SerializedName(value = "face")
    private String face;

    /**
     * emotion
     */
    @SerializedName(value = "emotion")
    private int emotion;

    /**
     * 分数
     */
    @SerializedName(value = "score")
    private float score;

    /**
     * 业务动作码
     */
    @SerializedName(value = "actionCode")
    private int actionCode;

    /**
     * 优先级
     */
    @SerializedName(value = "priority")
    private int priority;



    /**
     * 回答内容 {@link SpeechAnswerVo}
     */
    @SerializedName(value = "answer")
    private SpeechAnswerVo answer;

    /**
     * Returns the nested answer, which is null when the reply has no answer key, so callers must
     * check before reading its fields.
     */
    public SpeechAnswerVo getAnswer() {
        return answer;
    }

    public void setAnswer(SpeechAnswerVo answer) {
        this.answer = answer;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * code is a String while actionCode is an int. They are separate keys, code and actionCode,
     * and neither is derived from the other.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSpeech_param() {
        return speech_param;
    }

    public void setSpeech_param(String speech_param) {
        this.speech_param = speech_param;
    }

    /**
     * compound_action and speech_param are kept as raw strings; this class does not parse any
     * structure inside them.
     */
    public String getCompound_action() {
        return compound_action;
    }

    public void setCompound_action(String compound_action) {
        this.compound_action = compound_action;
    }

    public String getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(String sensor_type) {
        this.sensor_type = sensor_type;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * emotion, score, actionCode and priority are primitives, so an absent key reads as 0 or 0.0
     * rather than null and looks the same as a real zero.
     */
    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
