/*
 * Captures device state at one moment: location, memory and app CPU, three sensor readings, screen
 * brightness and orientation, GPS, background and charging flags, a combined media string and the
 * kernel version. Fields are filled all at once by the constructor or one at a time by setters,
 * with no range checks; CrashLogBean and InteractResultBean each hold one, and their toString
 * output includes this bean's toString.
 */
package com.welvilio.agent.android.obj.data;

public class DeviceStateInfoBean {

    /**
     * Both coordinates are doubles while the other readings are floats; with the no-argument
     * constructor both stay 0.0, which is itself a valid position, so an unset location cannot be
     * told apart from one at 0,0.
     */
    private double glo; // 经度

    private double gla; // 纬度

    private float ame; // 可用内存

    private float ac; // APP占用CPU

    private float sa; // 线性加速度传感器当前值

    private float sc; // 方向传感器当前值

    private float sas; // 光线传感器当前值

    private int sab; // 屏幕亮度

    private boolean igo; // GPS是否打开 参数不做判断

    private int ot; // 手机当前方向

    private boolean ib; // 是否在后台运行 参数不做判断

    private boolean io; // 是否充电

    private String mi; // 音量和通话状态 <音量,通话状态>

    private String kv; // 内核版本

    public DeviceStateInfoBean() {
        super();
    }

    /**
     * Longitude comes before latitude here, so a latitude-first call compiles and stores the
     * coordinates crosswise; the five consecutive float readings are just as easy to misorder.
     */
    public DeviceStateInfoBean(double longitude, double latitude, float availMemory, float appCpu, float sensorAccel, float sensorCompass, float sensorAmbient, int screenBrightness, boolean gpsOn,
            int orientation, boolean background, boolean charging, String mediaInfo, String kernelVersion) {
        super();
        this.glo = longitude;
        this.gla = latitude;
        this.ame = availMemory;
        this.ac = appCpu;
        this.sa = sensorAccel;
        this.sc = sensorCompass;
        this.sas = sensorAmbient;
        this.sab = screenBrightness;
        this.igo = gpsOn;
        this.ot = orientation;
        this.ib = background;
        this.io = charging;
        this.mi = mediaInfo;
        this.kv = kernelVersion;
    }

    public float getAc() {
        return ac;
    }

    public float getAme() {
        return ame;
    }

    public double getGla() {
        return gla;
    }

    public double getGlo() {
        return glo;
    }

    public String getKv() {
        return kv;
    }

    public String getMi() {
        return mi;
    }

    public int getOt() {
        return ot;
    }

    public float getSa() {
        return sa;
    }

    public int getSab() {
        return sab;
    }

    public float getSas() {
        return sas;
    }

    public float getSc() {
        return sc;
    }

    public boolean isIb() {
        return ib;
    }

    public boolean isIgo() {
        return igo;
    }

    public boolean isIo() {
        return io;
    }

    public void setAc(float appCpu) {
        this.ac = appCpu;
    }

    public void setAme(float availMemory) {
        this.ame = availMemory;
    }

    public void setGla(double latitude) {
        this.gla = latitude;
    }

    public void setGlo(double longitude) {
        this.glo = longitude;
    }

    public void setIb(boolean background) {
        this.ib = background;
    }

    public void setIgo(boolean gpsOn) {
        this.igo = gpsOn;
    }

    public void setIo(boolean charging) {
        this.io = charging;
    }

    public void setKv(String kernelVersion) {
        this.kv = kernelVersion;
    }

    public void setMi(String mediaInfo) {
        this.mi = mediaInfo;
    }

    public void setOt(int orientation) {
        this.ot = orientation;
    }

    public void setSa(float sensorAccel) {
        this.sa = sensorAccel;
    }

    public void setSab(int screenBrightness) {
        this.sab = screenBrightness;
    }

    public void setSas(float sensorAmbient) {
        this.sas = sensorAmbient;
    }

    public void setSc(float sensorCompass) {
        this.sc = sensorCompass;
    }

    /**
     * Prints every field in declaration order; floats and doubles use Java's default text form, so
     * an unset reading shows as 0.0 and an unset flag as false.
     */
    @Override
    public final String toString() {
        return "DeviceStateInfoBean [glo=" + glo + ", gla=" + gla + ", ame=" + ame + ", ac=" + ac + ", sa=" + sa + ", sc=" + sc + ", sas=" + sas
                + ", sab=" + sab + ", igo=" + igo + ", ot=" + ot + ", ib=" + ib + ", io=" + io + ", mi=" + mi + ", kv=" + kv + "]";
    }

}
