/*
 * Checks that the dial code is derived from the SIM country: with the emulated SIM country set to
 * "gb", getCountryCode returns "44". It also checks the reverse lookup, where getCountryISO maps
 * the dial code "65" to "SG".
 */
package com.alnevio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelephonyManagerUtilsTest {

	@Test
	public void dialCodeComesFromTheSimCountryThroughCountryCodes() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("gb");
		telephonyManagerUtils utils = new telephonyManagerUtils(context);
		assertEquals("44", utils.getCountryCode());
		assertEquals("SG", utils.getCountryISO("65"));
	}
}
