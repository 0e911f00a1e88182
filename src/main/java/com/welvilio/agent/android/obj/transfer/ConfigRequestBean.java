/*
 * Groups the values of a configuration request: a device state bean, a network state bean, a
 * boolean, arrays of crash log and defined crash log beans, and a long. SDKRequestBean carries one
 * of these beside the header and an upload request. Each part is stored and returned as given.
 */
package com.welvilio.agent.android.obj.transfer;

import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.obj.data.DeviceStateInfoBean;
import com.welvilio.agent.android.obj.data.NetStateInfoBean;

import java.util.Arrays;

/**
 * 
 * 服务器配置请求对象
 * 
 *
 */
public class ConfigRequestBean {
	private DeviceStateInfoBean ds;
	private NetStateInfoBean nsi;
	private boolean r;
	private CrashLogBean[] ci;
	private long emt;
	private DefinedCrashLogBean[] dc;
	
	public ConfigRequestBean() {
		
	}
	
	/**
	 * Both arrays are stored by reference, and null or empty arrays are accepted.
	 */
	public ConfigRequestBean(DeviceStateInfoBean ds,
			NetStateInfoBean nsi, boolean r,
			CrashLogBean[] ci, long emt,DefinedCrashLogBean[] dc) {
		super();
		this.ds = ds;
		this.nsi = nsi;
		this.r = r;
		this.ci = ci;
		this.emt = emt;
		this.dc = dc;
	}

	public CrashLogBean[] getCi() {
		return ci;
	}

	public DefinedCrashLogBean[] getDc() {
		return dc;
	}

	public DeviceStateInfoBean getDs() {
		return ds;
	}

	public long getEmt() {
		return emt;
	}

	/**
	 * The field nsi is read and written through getNs and setNs, while toString labels it nsi.
	 * Bean-style tools that go by accessor names see a property called ns.
	 */
	public NetStateInfoBean getNs() {
		return nsi;
	}

	public boolean isR() {
		return r;
	}

	public void setCi(CrashLogBean[] ci) {
		this.ci = ci;
	}

	public void setDc(DefinedCrashLogBean[] dc) {
		this.dc = dc;
	}

	public void setDs(DeviceStateInfoBean ds) {
		this.ds = ds;
	}

	public void setEmt(long emt) {
		this.emt = emt;
	}

	public void setNs(NetStateInfoBean nsi) {
		this.nsi = nsi;
	}

	public void setR(boolean r) {
		this.r = r;
	}

	@Override
	public final String toString() {
		return "ConfigRequestBean [ds=" + ds + ", nsi=" + nsi
				+ ", r=" + r + ", ci="
				+ Arrays.toString(ci) + ", emt=" + emt + ", dc="
				+ Arrays.toString(dc) + "]";
	}
	
}
