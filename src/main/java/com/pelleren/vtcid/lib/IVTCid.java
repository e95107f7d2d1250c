/*
 * Callback through which the host app receives each result of the library's screens.
 */
package com.pelleren.vtcid.lib;

/**
 * Implemented by the host app to receive the results of the library's screens.
 */
public interface IVTCid
{
	void requestResult(int statusCode, int returnCode, String message);
}
