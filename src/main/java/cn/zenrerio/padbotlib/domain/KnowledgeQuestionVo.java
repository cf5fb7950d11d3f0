/*
 * Holds one knowledge-base question parsed by Gson from short JSON keys, and moves it between
 * components as a Parcel. writeToParcel writes the ten string fields and the Parcel constructor
 * reads them back in the same order. The platform uses CREATOR to rebuild single instances and
 * arrays.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A question of the knowledge base. state is "0" to "3"; sourceType "0" is a custom question.
 * Parcelable: it is passed between screens under the extra "knowledgeQuestionVo".
 */
public class KnowledgeQuestionVo implements Parcelable {

    /**
     * These short keys are what the JSON must contain. Renaming a Java field does not change
     * parsing, but changing a key does.
     */
    @SerializedName("i")
    private String id;

    @SerializedName("q")
    private String question;

    @SerializedName("a")
    private String answer;

    @SerializedName("in")
    private String imageName;

    @SerializedName("vu")
    private String vedioUrl;

    @SerializedName("c")
    private String command;

    @SerializedName("qb")
    private String qrocdeOrBarcodeText;

    @SerializedName("s")
    private String state;

    @SerializedName("ao")
    private String auditOpinion;

    @SerializedName("st")
    private String sourceType;

    public KnowledgeQuestionVo() {
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected KnowledgeQuestionVo(Parcel in) {
        // Parcel strings carry only position, not names. If two reads were swapped, the answer
        // would land silently in question and the question in answer.
        id = in.readString();
        question = in.readString();
        answer = in.readString();
        imageName = in.readString();
        vedioUrl = in.readString();
        command = in.readString();
        qrocdeOrBarcodeText = in.readString();
        state = in.readString();
        auditOpinion = in.readString();
        sourceType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields survive the round
        // trip.
        dest.writeString(id);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(imageName);
        dest.writeString(vedioUrl);
        dest.writeString(command);
        dest.writeString(qrocdeOrBarcodeText);
        dest.writeString(state);
        dest.writeString(auditOpinion);
        dest.writeString(sourceType);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * The platform looks up this public static field named CREATOR to rebuild instances when
     * unparcelling.
     */
    public static final Creator<KnowledgeQuestionVo> CREATOR = new Creator<KnowledgeQuestionVo>() {
        @Override
        public KnowledgeQuestionVo createFromParcel(Parcel in) {
            return new KnowledgeQuestionVo(in);
        }

        @Override
        public KnowledgeQuestionVo[] newArray(int size) {
            // Only allocates the array; its elements stay null until they are filled.
            return new KnowledgeQuestionVo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getQrocdeOrBarcodeText() {
        return qrocdeOrBarcodeText;
    }

    public void setQrocdeOrBarcodeText(String qrocdeOrBarcodeText) {
        this.qrocdeOrBarcodeText = qrocdeOrBarcodeText;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
