package com.welvilio.agent.android.obj.transfer;

/**
 * 服务器上传数据返回对象：结果码（0 成功）和说明
 */
public class UploadDataResponseBean {
	private int rc;
	private String ra;

	public UploadDataResponseBean() {

	}

	public UploadDataResponseBean(int rc, String ra) {
		super();
		this.rc = rc;
		this.ra = ra;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getRa() {
		return ra;
	}

	public void setRa(String ra) {
		this.ra = ra;
	}

	@Override
	public final String toString() {
		return "UploadDataResponseBean [rc=" + rc + ", ra=" + ra + "]";
	}
}
