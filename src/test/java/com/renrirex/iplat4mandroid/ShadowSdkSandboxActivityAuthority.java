/*
 * Makes Robolectric answer every sandbox-activity check with false from SDK 34 on, so activity
 * intents go through normal handling instead of failing inside the framework.
 */
package com.renrirex.iplat4mandroid;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: LocalActivityManager (MainTabActivity's tabs) fails on SDK 35 inside
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent under Robolectric; no intent of this app
 * is a sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Static and protected, matching the framework method's signature as Robolectric requires for
	 * it to replace the real call.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
