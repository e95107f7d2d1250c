/*
 * Replacement for the SimpleFacebook library, which no registry serves.
 */
package com.vtc.fb.listeners;

/**
 * Declares no methods, unlike the library's listener, which has onLogout.
 */
public interface OnLogoutListener
{
}
