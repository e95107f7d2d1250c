/*
 * Replacement for the SimpleFacebook library, which no registry serves.
 */
package com.vtc.fb.listeners;

import com.vtc.fb.Permission;

/**
 * SimpleFacebook.login here calls only onLogin and onFail.
 */
public interface OnLoginListener
{
	void onLogin();

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();

	void onNotAcceptingPermissions(Permission.Type type);
}
