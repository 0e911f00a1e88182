/*
 * Holds the body of a configuration response as 23 plain properties: eleven ints, two longs, five
 * strings, three booleans, an int array and a string array. SDKResponseBean carries one of these
 * as its cr part. Every field has a getter and a setter, and nothing here validates, converts or
 * links any value.
 */
package com.welvilio.agent.android.obj.transfer;

import java.util.Arrays;

/**
 * 
 * 服务器配置返回对象，包含服务器返回的包体部分内容
 * 
 *
 */
public class ConfigResponseBean {
	private int rc;
	private String si;
	private long mt;
	private String ra;
	private int[] rcy;
	private boolean nt;
	private long di;
	private String pa;
	private String dk;
	private int ess;
	private int it;
	private int ilt;
	private int nc;
	private boolean ndm;
	private String gia;
	private boolean not;
	private int ds;
	private int ckt;
	private String[] fc;
	private int lth;
	private int hlt;
	private int rol;
	private int rolt;
	
	/**
	 * Leaves numbers at 0, booleans false, and strings and arrays null. A field that is never set
	 * therefore reads the same as one set to 0, false or null.
	 */
	public ConfigResponseBean() {
		
	}
	
	/**
	 * Takes all 23 values in field order. Many neighbouring parameters share a type, such as it,
	 * ilt and nc, so swapping two of them still compiles and silently stores wrong values.
	 */
	public ConfigResponseBean(int rc, String si,
			long mt, String ra, int[] rcy,
			boolean nt, long di,
			String pa, String dk, int ess,
			int it, int ilt, int nc,
			boolean ndm, String gia, boolean not,
			int ds, int ckt, String[] fc,
			int lth, int hlt, int rol,
			int rolt) {
		super();
		this.rc = rc;
		this.si = si;
		this.mt = mt;
		this.ra = ra;
		this.rcy = rcy;
		this.nt = nt;
		this.di = di;
		this.pa = pa;
		this.dk = dk;
		this.ess = ess;
		this.it = it;
		this.ilt = ilt;
		this.nc = nc;
		this.ndm = ndm;
		this.gia = gia;
		this.not = not;
		this.ds = ds;
		this.ckt = ckt;
		this.fc = fc;
		this.lth = lth;
		this.hlt = hlt;
		this.rol = rol;
		this.rolt = rolt;
	}
	
	public int getCkt() {
		return ckt;
	}

	public long getDi() {
		return di;
	}

	public String getDk() {
		return dk;
	}

	public int getDs() {
		return ds;
	}

	public int getEss() {
		return ess;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getFc() {
		return fc;
	}

	public String getGia() {
		return gia;
	}

	public int getHlt() {
		return hlt;
	}

	public int getIlt() {
		return ilt;
	}

	public int getIt() {
		return it;
	}

	public int getLth() {
		return lth;
	}

	public long getMt() {
		return mt;
	}

	public int getNc() {
		return nc;
	}

	public String getPa() {
		return pa;
	}

	public String getRa() {
		return ra;
	}

	public int getRc() {
		return rc;
	}

	/**
	 * Returns the stored int array itself, so writing into it changes this bean.
	 */
	public int[] getRcy() {
		return rcy;
	}

	public int getRol() {
		return rol;
	}

	public int getRolt() {
		return rolt;
	}

	public String getSi() {
		return si;
	}

	/**
	 * Boolean fields use the is prefix, so their bean property names stay ndm, not and nt. The
	 * field name not is legal Java, because not is not a keyword.
	 */
	public boolean isNdm() {
		return ndm;
	}

	public boolean isNot() {
		return not;
	}

	public boolean isNt() {
		return nt;
	}

	public void setCkt(int ckt) {
		this.ckt = ckt;
	}

	public void setDi(long di) {
		this.di = di;
	}

	public void setDk(String dk) {
		this.dk = dk;
	}

	public void setDs(int ds) {
		this.ds = ds;
	}

	public void setEss(int ess) {
		this.ess = ess;
	}

	public void setFc(String[] fc) {
		this.fc = fc;
	}

	public void setGia(String gia) {
		this.gia = gia;
	}

	public void setHlt(int hlt) {
		this.hlt = hlt;
	}

	public void setIlt(int ilt) {
		this.ilt = ilt;
	}

	public void setIt(int it) {
		this.it = it;
	}

	public void setLth(int lth) {
		this.lth = lth;
	}

	public void setMt(long mt) {
		this.mt = mt;
	}

	public void setNc(int nc) {
		this.nc = nc;
	}

	public void setNdm(boolean ndm) {
		this.ndm = ndm;
	}

	public void setNot(boolean not) {
		this.not = not;
	}

	public void setNt(boolean nt) {
		this.nt = nt;
	}

	public void setPa(String pa) {
		this.pa = pa;
	}

	public void setRa(String ra) {
		this.ra = ra;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	/**
	 * Keeps the caller's array reference and accepts null.
	 */
	public void setRcy(int[] rcy) {
		this.rcy = rcy;
	}

	public void setRol(int rol) {
		this.rol = rol;
	}

	public void setRolt(int rolt) {
		this.rolt = rolt;
	}

	public void setSi(String si) {
		this.si = si;
	}

	@Override
	public final String toString() {
		return "ConfigResponseBean [rc=" + rc + ", si=" + si
				+ ", mt=" + mt + ", ra=" + ra + ", rcy="
				+ Arrays.toString(rcy) + ", nt=" + nt
				+ ", di=" + di + ", pa=" + pa + ", dk=" + dk
				+ ", ess=" + ess + ", it=" + it
				+ ", ilt=" + ilt + ", nc=" + nc + ", ndm="
				+ ndm + ", gia=" + gia + ", not=" + not
				+ ", ds=" + ds + ", ckt=" + ckt + ", fc="
				+ Arrays.toString(fc) + ", lth=" + lth
				+ ", hlt=" + hlt + ", rol=" + rol
				+ ", rolt=" + rolt + "]";
	}
	
}
