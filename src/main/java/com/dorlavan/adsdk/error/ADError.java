/*
 * Holds a numeric code and a description for a failed request or response; newInstance fills both
 * and toString renders them for logs.
 */
package com.dorlavan.adsdk.error;

public class ADError {

	public int mErrorCode = 0;
	public String mErrorDes = "";

	public static ADError newInstance(int errorCode, String errorDescription) {
		ADError error = new ADError();
		error.mErrorCode = errorCode;
		// A null description leaves the empty-string default, so mErrorDes is not null after
		// newInstance.
		if (errorDescription != null) {
			error.mErrorDes = errorDescription;
		}
		return error;
	}

	@Override
	public String toString() {
		StringBuilder values = new StringBuilder();
		values.append("ADError:<");
		values.append("code:");
		values.append(mErrorCode);
		values.append(", description ");
		values.append(mErrorDes);
		values.append(">");

		return values.toString();
	}

}
