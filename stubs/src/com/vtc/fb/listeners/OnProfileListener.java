/*
 * Replacement for the SimpleFacebook library, which no registry serves.
 */
package com.vtc.fb.listeners;

import com.vtc.fb.entities.Profile;

/**
 * Has only onComplete, so a failed request has no way to be reported.
 */
public interface OnProfileListener
{
	void onComplete(Profile profile);
}
