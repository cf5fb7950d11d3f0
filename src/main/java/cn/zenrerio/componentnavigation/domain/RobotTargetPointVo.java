/*
 * Describes one point a robot can be sent to: its position, heading, stay time, type and display
 * content, plus the ids that tie it to entrances and elevators. Gson fills each field from the
 * short JSON key in its @SerializedName, while Parcelable carries the same fields across
 * processes. compareTo orders points by index alone, so sorting a list of points puts them in
 * ascending index.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RobotTargetPointVo implements Comparable<RobotTargetPointVo>, Parcelable {

  /**
   * --------------------------------------------
   * Primary target point info
   * --------------------------------------------
   */
  @SerializedName("id")
  private String id;
  /**
   * The JSON key is "an", not "name": Gson matches the annotation value, so changing a key stops
   * existing data from filling its field, while renaming the Java field does not.
   */
  @SerializedName("an")
  private String name;
  /**
   * 以毫米为单位
   */
  @SerializedName("cx")
  private int coordinateX;
  /**
   * 以毫米为单位
   */
  @SerializedName("cy")
  private int coordinateY;
  /**
   * 1-360
   */
  @SerializedName("ag")
  private int angle;
  /**
   * 停留时间，秒数
   */
  @SerializedName("st")
  private int stayTime;
  /**
   * 点位的类型，0是路径点，其他为对应的业务点位
   */
  @SerializedName("tt")
  private int targetPointType;
  /**
   * Sort key used by compareTo; for example, points with indexes 5, 1 and 3 sort to 1, 3, 5.
   */
  @SerializedName("ix")
  private int index;
  @SerializedName("dw")
  private String departWord;
  @SerializedName("aw")
  private String answer;
  @SerializedName("ai")
  private String imageName;
  @SerializedName("av")
  private String videoUrl;

  /**
   * --------------------------------------------
   * Other target point info
   * --------------------------------------------
   */
  /**
   * The callbackUrl exists in callbackTarget and conveyorPoint.
   */
  @SerializedName("cu")
  private String callbackUrl;

  /**
   * The entranceId is id of entrance,it exists in entranceOpen type targetPoint.
   */
  @SerializedName("ei")
  private String entranceId;

  /**
   * The entranceGroupId is related by targetPoint and entranceOpen type pointPoint,
   * such as : When enter the duct via elevator, you move back and forth between elevator and floor
   */
  @SerializedName("eg")
  private String entranceGroupId;

  /**
   * When entranceTpe equals to elevator,you must configure elevatorId,so got angle's function.
   */
  @SerializedName("el")
  private String elevatorId;


  /**
   * Reads the sixteen fields in the exact order writeToParcel writes them: two strings, six ints,
   * then eight strings. A mismatch shifts every later field.
   */
  protected RobotTargetPointVo(Parcel in) {
    id = in.readString();
    name = in.readString();
    coordinateX = in.readInt();
    coordinateY = in.readInt();
    angle = in.readInt();
    stayTime = in.readInt();
    targetPointType = in.readInt();
    index = in.readInt();
    departWord = in.readString();
    answer = in.readString();
    imageName = in.readString();
    videoUrl = in.readString();
    callbackUrl = in.readString();
    entranceId = in.readString();
    entranceGroupId = in.readString();
    elevatorId = in.readString();
  }

  /**
   * Leaves every int at 0 and every string null.
   */
  public RobotTargetPointVo() {
  }

  /**
   * Sets only id, name and position. targetPointType stays 0, which the field's comment marks as a
   * path point, and index stays 0 for sorting.
   */
  public RobotTargetPointVo(String id, String name, int coordinateX, int coordinateY) {
    this.id = id;
    this.name = name;
    this.coordinateX = coordinateX;
    this.coordinateY = coordinateY;
  }

  /**
   * Compares by index only, so two points with the same index compare as 0 even when other fields
   * differ. For example, index 2 against 7 returns -1, and 7 against 2 returns 1. Passing null
   * throws NullPointerException at o.getIndex().
   */
  @Override
  public int compareTo(@NonNull RobotTargetPointVo o) {
    if (index > o.getIndex()) {
      return 1;
    } else if (index == o.getIndex()) {
      return 0;
    } else {
      return -1;
    }
  }


  /**
   * writeString accepts null, so unset string fields round-trip as null; the write order here is
   * the layout the Parcel constructor reads against.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.id);
    parcel.writeString(this.name);
    parcel.writeInt(this.coordinateX);
    parcel.writeInt(this.coordinateY);
    parcel.writeInt(this.angle);
    parcel.writeInt(this.stayTime);
    parcel.writeInt(this.targetPointType);
    parcel.writeInt(this.index);
    parcel.writeString(this.departWord);
    parcel.writeString(this.answer);
    parcel.writeString(this.imageName);
    parcel.writeString(this.videoUrl);
    parcel.writeString(this.callbackUrl);
    parcel.writeString(this.entranceId);
    parcel.writeString(this.entranceGroupId);
    parcel.writeString(this.elevatorId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCoordinateX() {
    return coordinateX;
  }

  public void setCoordinateX(int coordinateX) {
    this.coordinateX = coordinateX;
  }

  public int getCoordinateY() {
    return coordinateY;
  }

  public void setCoordinateY(int coordinateY) {
    this.coordinateY = coordinateY;
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }

  public int getStayTime() {
    return stayTime;
  }

  public void setStayTime(int stayTime) {
    this.stayTime = stayTime;
  }

  public int getTargetPointType() {
    return targetPointType;
  }

  public void setTargetPointType(int targetPointType) {
    this.targetPointType = targetPointType;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getDepartWord() {
    return departWord;
  }

  public void setDepartWord(String departWord) {
    this.departWord = departWord;
  }

  public String getAnswer() {
    return answer;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }

  public String getImageName() {
    return imageName;
  }

  public void setImageName(String imageName) {
    this.imageName = imageName;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getEntranceId() {
    return entranceId;
  }

  public void setEntranceId(String entranceId) {
    this.entranceId = entranceId;
  }

  public String getEntranceGroupId() {
    return entranceGroupId;
  }

  public void setEntranceGroupId(String entranceGroupId) {
    this.entranceGroupId = entranceGroupId;
  }

  public String getElevatorId() {
    return elevatorId;
  }

  public void setElevatorId(String elevatorId) {
    this.elevatorId = elevatorId;
  }

  /**
   * Leaves out departWord, callbackUrl, entranceId, entranceGroupId and elevatorId, so log lines
   * built from it do not show them.
   */
  @Override
  public String toString() {
    return "RobotTargetPointVo{" +
        "id='" + id + '\'' +
        ", name='" + name + '\'' +
        ", coordinateX=" + coordinateX +
        ", coordinateY=" + coordinateY +
        ", angle=" + angle +
        ", stayTime=" + stayTime +
        ", targetPointType=" + targetPointType +
        ", index=" + index +
        ", answer='" + answer + '\'' +
        ", imageName='" + imageName + '\'' +
        ", videoUrl='" + videoUrl + '\'' +
        '}';
  }

  /**
   * Rebuilds points through the protected Parcel constructor; newArray only allocates an array of
   * nulls.
   */
  public static final Creator<RobotTargetPointVo> CREATOR = new Creator<RobotTargetPointVo>() {
    @Override
    public RobotTargetPointVo createFromParcel(Parcel in) {
      return new RobotTargetPointVo(in);
    }

    @Override
    public RobotTargetPointVo[] newArray(int size) {
      return new RobotTargetPointVo[size];
    }
  };
}
