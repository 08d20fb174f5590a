package com.calridex.facecover.inter;

/** How a sign-in of LoginController.login ended. */
public interface LoginCallback {

	/** The account is signed in (Tools.userEntity holds it). */
	void onSuccess();

	/** The server refused the account or could not be reached. */
	void onFailure();
}
