/*
 * Generic callback that receives either a result value or an integer error code.
 */
package com.valdadex.hospital.common;

public interface ResultCallback<Result> {

	public void onSuccess(Result data);

	public void onFail(int error);
}
