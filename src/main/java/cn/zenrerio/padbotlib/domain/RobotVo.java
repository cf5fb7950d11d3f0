/*
 * Describes a robot by combining measured values (version, voltage, infrared reading, MAC address
 * and signal strength in dBm) with identifying data (serial number, Bluetooth service and
 * characteristic UUIDs, model, and supported tablet type). The serial number and the Bluetooth and
 * model fields come from JSON through short Gson keys, while the unannotated fields use their own
 * names. Two instances are equal when their serial numbers match, and sorting orders them by
 * signal strength, lowest dBm first.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人信息
 */
public class RobotVo implements Comparable<Object> {
    /**
     * 版本缺省为 0
     */
    private int robotVersion = 0;

    /**
     * 所监测到的机器人电压
     */
    private int robotVoltage;

    /**
     * 所检测到的机器人室内红外值
     */
    private String robotInfra;

    /**
     * 机器人的MAC地址
     */
    private String robotAddress;

    /**
     * 机器人Dbm
     */
    private int robotDbm;

    /**
     * 出厂序列号
     */
    @SerializedName("r")
    private String serialNumber;

    /**
     * 蓝牙
     */
    @SerializedName("bu")
    private String bluetoothUuid;

    /**
     * 蓝牙服务
     */
    @SerializedName("su")
    private String serviceUuid;

    /**
     * 通知特性
     */
    @SerializedName("nu")
    private String notifyCharactUuid;

    /**
     * 写特性
     */
    @SerializedName("wu")
    private String writeCharactUuid;

    /**
     * 读特性
     */
    @SerializedName("ru")
    private String readCharactUuid;

    /**
     * 机器人型号
     */
    @SerializedName("m")
    private String model;

    /**
     * 机器人型号名称
     */
    @SerializedName("mn")
    private String modelName;

    /**
     * 平板的支持类型
     */
    @SerializedName("st")
    private String supportType;

    @Override
    public boolean equals(Object object) {
        // Compares serial numbers only, so two objects with different addresses or signal values
        // still count as equal. This object's serial number must be non-null; a null argument or
        // an object of another type gives false.
        return object != null && object instanceof RobotVo && serialNumber.equals(((RobotVo) object).getSerialNumber());
    }

    @Override
    public int compareTo(Object obj) {
        // Orders by ascending robotDbm. For example, comparing -50 with -70 returns 20, so the -70
        // robot sorts first. The argument must be a RobotVo, or the cast throws
        // ClassCastException.
        return robotDbm - ((RobotVo) obj).getRobotDbm();
    }

    public int getRobotDbm() {
        return robotDbm;
    }

    public void setRobotDbm(int robotDbm) {
        this.robotDbm = robotDbm;
    }

    public int getRobotVersion() {
        return robotVersion;
    }

    public void setRobotVersion(int robotVersion) {
        this.robotVersion = robotVersion;
    }

    public int getRobotVoltage() {
        return robotVoltage;
    }

    public void setRobotVoltage(int robotVoltage) {
        this.robotVoltage = robotVoltage;
    }

    public String getRobotInfra() {
        return robotInfra;
    }

    public void setRobotInfra(String robotInfra) {
        this.robotInfra = robotInfra;
    }

    public String getRobotAddress() {
        return robotAddress;
    }

    public void setRobotAddress(String robotAddress) {
        this.robotAddress = robotAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBluetoothUuid() {
        return bluetoothUuid;
    }

    public void setBluetoothUuid(String bluetoothUuid) {
        this.bluetoothUuid = bluetoothUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getNotifyCharactUuid() {
        return notifyCharactUuid;
    }

    public void setNotifyCharactUuid(String notifyCharactUuid) {
        this.notifyCharactUuid = notifyCharactUuid;
    }

    public String getWriteCharactUuid() {
        return writeCharactUuid;
    }

    public void setWriteCharactUuid(String writeCharactUuid) {
        this.writeCharactUuid = writeCharactUuid;
    }

    public String getReadCharactUuid() {
        return readCharactUuid;
    }

    public void setReadCharactUuid(String readCharactUuid) {
        this.readCharactUuid = readCharactUuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }
}
