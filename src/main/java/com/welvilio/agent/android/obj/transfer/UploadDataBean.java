/*
 * Holds one unit of upload data: a string, two longs, three single beans and seven arrays of
 * result, crash, session, webview and defined log beans. UploadDataRequestBean carries an array of
 * these as its d part. Nothing here fills, checks or links the parts; each one is stored and
 * returned exactly as given, and arrays are shared by reference.
 */
package com.welvilio.agent.android.obj.transfer;

import com.welvilio.agent.android.obj.data.ActionActivityResultBean;
import com.welvilio.agent.android.obj.data.ActivityResultBean;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedLogBean;
import com.welvilio.agent.android.obj.data.InteractResultBean;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.agent.android.obj.data.SessionBean;
import com.welvilio.agent.android.obj.data.WebviewCrashBean;
import com.welvilio.agent.android.obj.data.WebviewResultBean;

import java.util.Arrays;

/**
 * 
 * 单个上传数据的对象
 * 
 *
 */
public class UploadDataBean {
	private String si;
	private long mt;
	private ActivityResultBean ar;
	private NetResultBean[] nr;
	/**
	 * Here ci is a single CrashLogBean, while ConfigRequestBean's ci is an array of them.
	 */
	private CrashLogBean ci;
	private SessionBean[] s;
	private ActionActivityResultBean[] aar;
	private long cmt;
	private InteractResultBean i;
	private WebviewResultBean[] wr;
	private WebviewCrashBean[] wc;
	private DefinedCrashLogBean[] dci;
	private DefinedLogBean[] dl;
	
	/**
	 * Leaves both longs at 0 and every reference null until the setters run.
	 */
	public UploadDataBean() {
		
	}
	
	/**
	 * The only parameters that share a type are the longs mt and cmt, in the second and eighth
	 * places. Swapping those two compiles, while mixing up any other pair does not.
	 */
	public UploadDataBean(String si, long mt,
			ActivityResultBean ar, NetResultBean[] nr,
			CrashLogBean ci, SessionBean[] s,
			ActionActivityResultBean[] aar, long cmt,
			InteractResultBean i,
			WebviewResultBean[] wr,
			WebviewCrashBean[] wc,
			DefinedCrashLogBean[] dci, DefinedLogBean[] dl) {
		super();
		this.si = si;
		this.mt = mt;
		this.ar = ar;
		this.nr = nr;
		this.ci = ci;
		this.s = s;
		this.aar = aar;
		this.cmt = cmt;
		this.i = i;
		this.wr = wr;
		this.wc = wc;
		this.dci = dci;
		this.dl = dl;
	}
	
	/**
	 * Array getters such as this one return the stored array itself, so callers writing into it
	 * change this bean.
	 */
	public ActionActivityResultBean[] getAar() {
		return aar;
	}

	public ActivityResultBean getAr() {
		return ar;
	}

	public CrashLogBean getCi() {
		return ci;
	}

	public long getCmt() {
		return cmt;
	}

	public DefinedCrashLogBean[] getDci() {
		return dci;
	}

	public DefinedLogBean[] getDl() {
		return dl;
	}

	public InteractResultBean getI() {
		return i;
	}

	public long getMt() {
		return mt;
	}

	public NetResultBean[] getNr() {
		return nr;
	}

	public SessionBean[] getS() {
		return s;
	}

	public String getSi() {
		return si;
	}

	public WebviewCrashBean[] getWc() {
		return wc;
	}

	public WebviewResultBean[] getWr() {
		return wr;
	}

	/**
	 * Keeps the caller's array reference and accepts null or an empty array.
	 */
	public void setAar(
			ActionActivityResultBean[] aar) {
		this.aar = aar;
	}

	public void setAr(ActivityResultBean ar) {
		this.ar = ar;
	}

	public void setCi(CrashLogBean ci) {
		this.ci = ci;
	}

	public void setCmt(long cmt) {
		this.cmt = cmt;
	}

	public void setDci(DefinedCrashLogBean[] dci) {
		this.dci = dci;
	}

	public void setDl(DefinedLogBean[] dl) {
		this.dl = dl;
	}

	public void setI(InteractResultBean i) {
		this.i = i;
	}

	public void setMt(long mt) {
		this.mt = mt;
	}

	public void setNr(NetResultBean[] nr) {
		this.nr = nr;
	}

	public void setS(SessionBean[] s) {
		this.s = s;
	}

	public void setSi(String si) {
		this.si = si;
	}

	public void setWc(WebviewCrashBean[] wc) {
		this.wc = wc;
	}

	public void setWr(WebviewResultBean[] wr) {
		this.wr = wr;
	}

	@Override
	public final String toString() {
		return "UploadDataBean [si=" + si + ", mt=" + mt
				+ ", ar=" + ar + ", nr="
				+ Arrays.toString(nr) + ", ci=" + ci + ", s="
				+ Arrays.toString(s) + ", aar="
				+ Arrays.toString(aar) + ", cmt=" + cmt
				+ ", i=" + i + ", wr="
				+ Arrays.toString(wr) + ", wc="
				+ Arrays.toString(wc) + ", dci="
				+ Arrays.toString(dci) + ", dl="
				+ Arrays.toString(dl) + "]";
	}

}
