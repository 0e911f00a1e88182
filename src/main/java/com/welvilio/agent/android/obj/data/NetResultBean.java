/*
 * Holds the measurements of one network request as a plain mutable bean: its address, status code,
 * timing figures, header and body sizes, error flags, request method, redirect address and device
 * context, plus a nested NetStateInfoBean. Values come in all at once through the full constructor
 * or one by one through the setters. They are read back unchanged through the getters, and no
 * field is computed from another. toString flattens every field, including the nested network
 * state, into one line.
 */
package com.welvilio.agent.android.obj.data;

/**
 * A bean made with the no-argument constructor starts with ru, rhe, mt, rg and rgu as empty
 * strings, while rh, lc, mi, kv and nsi start as null and the numeric and boolean fields start at
 * zero and false.
 */
public class NetResultBean {
	/** 请求url */
	private String ru = "";
	/** 响应状态码 */
	private int si;
	/** 消耗的总时间 */
	private long li;
	/** 超时时间 */
	private int lp;
	/** 传输的总时间 */
	private long ti;
	/** 传输的总包数 */
	private int tp;
	/** 开始时间 */
	private long st;
	/** DNS解析时间 */
	private int dt;
	/** 连接时间 */
	private int ct;
	/** SSL握手时间 */
	private int sti;
	/** 响应起始时间 */
	private int rt;
	/** 第一个包时间 */
	private int rti;
	/** domProcess时间 */
	private int dti;
	/** 结束时间 */
	private long et;
	/** 请求头的值 */
	private String rh;
	/** 请求头的大小 */
	private int rd;
	/** 响应头的值 */
	private String rhe = "";
	/** 响应体的大小 */
	private int rds;
	/** 错误状态 */
	private int ei;
	/** 网络状态信息 */
	private NetStateInfoBean nsi;
	/** 服务器是否出错 */
	private int se;
	/** 是否在后台 */
	private boolean ib;
	/** HTTP请求方式 */
	private String mt = "";
	/** 下载数据量 */
	private long dsi;
	/** 请求体 */
	private String rg = "";
	/** 重定向url */
	private String rgu = "";
	/** 连接wifi状态 */
	private boolean iw;
	/** 位置 */
	private String lc;
	/** 设备信息 */
	private String mi;
	/** 自定义Key-Value值 */
	private String kv;

	public NetResultBean() {}

	/**
	 * Takes all thirty values positionally, in field declaration order. Many neighbours share a
	 * type (dt, ct, sti, rt, rti and dti are all int), so swapping two of them still compiles and
	 * silently stores the figures in the wrong fields.
	 */
	public NetResultBean(String ru, int si, long li, int lp, long ti, int tp, long st, int dt, int ct,
			int sti, int rt, int rti, int dti, long et, String rh, int rd, String rhe, int rds,
			int ei, NetStateInfoBean nsi, int se, boolean ib, String mt, long dsi, String rg, String rgu,
			boolean iw, String lc, String mi, String kv) {
		super();
		// Passing null here replaces the empty-string default, so getRu can return null on a bean
		// built this way; the same holds for rhe, mt, rg and rgu below.
		this.ru = ru;
		this.si = si;
		this.li = li;
		this.lp = lp;
		this.ti = ti;
		this.tp = tp;
		this.st = st;
		this.dt = dt;
		this.ct = ct;
		this.sti = sti;
		this.rt = rt;
		this.rti = rti;
		this.dti = dti;
		this.et = et;
		this.rh = rh;
		this.rd = rd;
		this.rhe = rhe;
		this.rds = rds;
		this.ei = ei;
		this.nsi = nsi;
		this.se = se;
		this.ib = ib;
		this.mt = mt;
		this.dsi = dsi;
		this.rg = rg;
		this.rgu = rgu;
		this.iw = iw;
		this.lc = lc;
		this.mi = mi;
		this.kv = kv;
	}

	public int getCt() {
		return ct;
	}

	public long getDsi() {
		return dsi;
	}

	public int getDt() {
		return dt;
	}

	public int getDti() {
		return dti;
	}

	public int getEi() {
		return ei;
	}

	public long getEt() {
		return et;
	}

	public String getKv() {
		return kv;
	}

	public String getLc() {
		return lc;
	}

	public long getLi() {
		return li;
	}

	public int getLp() {
		return lp;
	}

	public String getMi() {
		return mi;
	}

	public String getMt() {
		return mt;
	}

	/**
	 * Returns the stored reference itself, so changing the returned object also changes what this
	 * bean reports.
	 */
	public NetStateInfoBean getNsi() {
		return nsi;
	}

	public int getRd() {
		return rd;
	}

	public int getRds() {
		return rds;
	}

	public String getRg() {
		return rg;
	}

	public String getRgu() {
		return rgu;
	}

	public String getRh() {
		return rh;
	}

	public String getRhe() {
		return rhe;
	}

	public int getRt() {
		return rt;
	}

	public int getRti() {
		return rti;
	}

	public String getRu() {
		return ru;
	}

	public int getSe() {
		return se;
	}

	public int getSi() {
		return si;
	}

	public long getSt() {
		return st;
	}

	public int getSti() {
		return sti;
	}

	public long getTi() {
		return ti;
	}

	public int getTp() {
		return tp;
	}

	public boolean isIb() {
		return ib;
	}

	public boolean isIw() {
		return iw;
	}

	/**
	 * Setters store the given value with no range or null check; for example, a negative
	 * connection time is kept as it is.
	 */
	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setDsi(long dsi) {
		this.dsi = dsi;
	}

	public void setDt(int dt) {
		this.dt = dt;
	}

	public void setDti(int dti) {
		this.dti = dti;
	}

	public void setEi(int ei) {
		this.ei = ei;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public void setIb(boolean ib) {
		this.ib = ib;
	}

	public void setIw(boolean iw) {
		this.iw = iw;
	}

	public void setKv(String kv) {
		this.kv = kv;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public void setLi(long li) {
		this.li = li;
	}

	public void setLp(int lp) {
		this.lp = lp;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public void setNsi(NetStateInfoBean nsi) {
		this.nsi = nsi;
	}

	public void setRd(int rd) {
		this.rd = rd;
	}

	public void setRds(int rds) {
		this.rds = rds;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public void setRgu(String rgu) {
		this.rgu = rgu;
	}

	public void setRh(String rh) {
		this.rh = rh;
	}

	public void setRhe(String rhe) {
		this.rhe = rhe;
	}

	public void setRt(int rt) {
		this.rt = rt;
	}

	public void setRti(int rti) {
		this.rti = rti;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}

	public void setSe(int se) {
		this.se = se;
	}

	public void setSi(int si) {
		this.si = si;
	}

	public void setSt(long st) {
		this.st = st;
	}

	public void setSti(int sti) {
		this.sti = sti;
	}

	public void setTi(long ti) {
		this.ti = ti;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	@Override
	public final String toString() {
		// Builds one line labelled NetResultBean with each field as name=value in declaration
		// order. Null strings appear as the text null, and nsi is rendered through
		// NetStateInfoBean.toString. Being final, this method cannot be replaced by a subclass.
		return "NetResultBean [ru=" + ru + ", si=" + si + ", li=" + li + ", lp=" + lp + ", ti=" + ti + ", tp=" + tp + ", st="
				+ st + ", dt=" + dt + ", ct=" + ct + ", sti=" + sti + ", rt=" + rt + ", rti=" + rti + ", dti=" + dti + ", et="
				+ et + ", rh=" + rh + ", rd=" + rd + ", rhe=" + rhe + ", rds=" + rds + ", ei=" + ei + ", nsi="
				+ nsi + ", se=" + se + ", ib=" + ib + ", mt=" + mt + ", dsi=" + dsi + ", rg=" + rg + ", rgu=" + rgu
				+ ", iw=" + iw + ", lc=" + lc + ", mi=" + mi + ", kv=" + kv + "]";
	}
}
