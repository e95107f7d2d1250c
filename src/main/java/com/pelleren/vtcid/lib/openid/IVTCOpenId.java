/*
 * Callback for the status, return code and message of each Facebook step.
 */
package com.pelleren.vtcid.lib.openid;

/**
 * Receives the steps of the Facebook sign-in.
 */
public interface IVTCOpenId
{
	void requestResult(int statusCode, int returnCode, String message);
}
