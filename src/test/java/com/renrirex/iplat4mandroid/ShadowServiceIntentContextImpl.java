/*
 * Applies Robolectric's implicit service intent check only when the app's target SDK is 21 or
 * higher, so lower targets can start or stop services by implicit intent.
 */
package com.renrirex.iplat4mandroid;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part: Robolectric refuses every implicit service intent, while Android refuses them only
 * from target SDK 21 (LOLLIPOP); this app targets 19, where stopping one is allowed.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceIntentContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// The target SDK is read at each call, so a test that raises targetSdkVersion gets the
		// strict check back.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(service);
	}
}
