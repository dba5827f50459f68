package com.belnovio.android.net.share;

/**
 * Samba logins; the app's provider asks the user for one through showSambaAuthoDialog and
 * answers on a SambaAuthorizeCallback.
 */
public class SambaAuthorizeManager {

	public interface SambaAuthorizeCallback {
	}
}
