/*
 * Collects everything reported for one crash: timing, error naming, the failing thread, app and
 * system versions, run mode, a DeviceStateInfoBean snapshot, an optional ANRLogBean and other
 * threads' data. Fields are filled by the eighteen-argument constructor or by setters, with no
 * validation, and toString renders the nested beans and the OtherThreadBean array so the whole
 * record can be logged in one call.
 */
package com.welvilio.agent.android.obj.data;

import java.util.Arrays;

public class CrashLogBean {

    private long st; // 崩溃开始时间戳

    private String ed; // 错误的详细信息。一般为一个class的全名

    private String en; // 错误名称。一般为一个class的简单名

    private String cb; // 程序崩溃时的错误简述

    private String as; // 程序崩溃时的状态 <前台 | 后台> 参数不做判断

    private DeviceStateInfoBean ds; // 设备状态描述

    private String cg; // 所属崩溃组

    private ANRLogBean ai; // ANR信息

    /**
     * Kept apart from ai, which holds the structured ANR bean; either can be set without the
     * other.
     */
    private String ain; // 发生ANR时记录信息

    private OtherThreadBean[] ot; // 发生crash时的其他线程信息

    private long ti; // 跟当前异常关联的线程Id

    private String tn; // 跟当前异常关联的线程名称

    private String r; // 跟当前异常关联的线程原因

    private String sl; // 跟当前异常关联的线程堆栈

    private String av; // 当前应用的版本号

    private String sv; // 当前系统的版本号

    private String lav; // 最近上传错误那次的程序版本号

    private int am; // 程序运行模式 1 debug | 0 release 参数不做判断

    public CrashLogBean() {
        super();
    }

    /**
     * Parameter order matters: twelve of the eighteen arguments are Strings, so swapping two of
     * them, such as threadName and reason, compiles silently and files text under the wrong field.
     */
    public CrashLogBean(long startTime, String errorDetail, String errorName, String crashBrief, String appStatus, DeviceStateInfoBean deviceState, String crashGroup, ANRLogBean anrInfo, String anrInfoId,
            OtherThreadBean[] otherThreads, long threadId, String threadName, String reason, String stackTrace, String appVersion, String systemVersion, String lastAppVersion, int appMode) {
        super();
        this.st = startTime;
        this.ed = errorDetail;
        this.en = errorName;
        this.cb = crashBrief;
        this.as = appStatus;
        this.ds = deviceState;
        this.cg = crashGroup;
        this.ai = anrInfo;
        this.ain = anrInfoId;
        // The array reference is stored, not copied, so later writes to the caller's array change
        // this record too.
        this.ot = otherThreads;
        this.ti = threadId;
        this.tn = threadName;
        this.r = reason;
        this.sl = stackTrace;
        this.av = appVersion;
        this.sv = systemVersion;
        this.lav = lastAppVersion;
        this.am = appMode;
    }

    public ANRLogBean getAi() {
        return ai;
    }

    public String getAin() {
        return ain;
    }

    public int getAm() {
        return am;
    }

    public String getAs() {
        return as;
    }

    public String getAv() {
        return av;
    }

    public String getCb() {
        return cb;
    }

    public String getCg() {
        return cg;
    }

    public DeviceStateInfoBean getDs() {
        return ds;
    }

    public String getEd() {
        return ed;
    }

    public String getEn() {
        return en;
    }

    public String getLav() {
        return lav;
    }

    /**
     * Returns the same array held inside, so changing its elements alters this bean.
     */
    public OtherThreadBean[] getOt() {
        return ot;
    }

    public String getR() {
        return r;
    }

    public String getSl() {
        return sl;
    }

    public long getSt() {
        return st;
    }

    public String getSv() {
        return sv;
    }

    /**
     * ti is a primitive long, so a crash with no associated thread set shows 0 rather than null.
     */
    public long getTi() {
        return ti;
    }

    public String getTn() {
        return tn;
    }

    public void setAi(ANRLogBean anrInfo) {
        this.ai = anrInfo;
    }

    public void setAin(String anrInfoId) {
        this.ain = anrInfoId;
    }

    public void setAm(int appMode) {
        this.am = appMode;
    }

    public void setAs(String appStatus) {
        this.as = appStatus;
    }

    public void setAv(String appVersion) {
        this.av = appVersion;
    }

    public void setCb(String crashBrief) {
        this.cb = crashBrief;
    }

    public void setCg(String crashGroup) {
        this.cg = crashGroup;
    }

    public void setDs(DeviceStateInfoBean deviceState) {
        this.ds = deviceState;
    }

    public void setEd(String errorDetail) {
        this.ed = errorDetail;
    }

    public void setEn(String errorName) {
        this.en = errorName;
    }

    public void setLav(String lastAppVersion) {
        this.lav = lastAppVersion;
    }

    public void setOt(OtherThreadBean[] otherThreads) {
        this.ot = otherThreads;
    }

    public void setR(String reason) {
        this.r = reason;
    }

    public void setSl(String stackTrace) {
        this.sl = stackTrace;
    }

    public void setSt(long startTime) {
        this.st = startTime;
    }

    public void setSv(String systemVersion) {
        this.sv = systemVersion;
    }

    public void setTi(long threadId) {
        this.ti = threadId;
    }

    public void setTn(String threadName) {
        this.tn = threadName;
    }

    /**
     * Arrays.toString prints each OtherThreadBean through its own toString and yields "null" when
     * ot is null, while ds and ai go through string concatenation, which also prints null as
     * "null"; a partly filled record can therefore still be logged.
     */
    @Override
    public final String toString() {
        return "CrashLogBean [st=" + st + ", ed=" + ed + ", en=" + en + ", cb=" + cb + ", as=" + as + ", ds=" + ds + ", cg=" + cg + ", ai="
                + ai + ", ain=" + ain + ", ot=" + Arrays.toString(ot) + ", ti=" + ti + ", tn=" + tn + ", r=" + r + ", sl=" + sl + ", av=" + av
                + ", sv=" + sv + ", lav=" + lav + ", am=" + am + "]";
    }

}
