/*
 * Checks how DataInfo.getSerial chooses a serial: the device id first, then ANDROID_ID, and
 * otherwise a fixed serial. It keeps the first serial found in the uuid preferences, so later
 * calls return that value whatever the phone now reports. Clearing the preferences makes the next
 * call choose again.
 */
package com.cymetec.dataBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DataInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets each test set the device id and the read-phone-state permission.
	 */
	private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	private final SharedPreferences kept = app.getSharedPreferences("uuid", 0);

	@Test
	public void firstSerialFoundIsKeptAndReturnedAgain() {
		phone.setDeviceId("356938035643809");
		assertEquals("356938035643809", new DataInfo().getSerial(app));
		phone.setDeviceId("490154203237518");
		// The device id has changed, but the kept value is returned.
		assertEquals("356938035643809", new DataInfo().getSerial(app));
		assertEquals("356938035643809", kept.getString("uuid", null));
	}

	@Test
	public void withoutDeviceIdAndroidIdThenFixedSerials() {
		// As Robolectric runs it: no device id and no ANDROID_ID.
		assertEquals("pksqsGPSpro871006", new DataInfo().getSerial(app));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// ANDROID_ID set now is ignored while the fixed serial from the first call is kept;
		// clearing the store lets ANDROID_ID be used and kept.
		assertEquals("pksqsGPSpro871006", new DataInfo().getSerial(app));
		kept.edit().clear().commit();
		assertEquals("9774d56d682e549c", new DataInfo().getSerial(app));
		assertEquals("9774d56d682e549c", kept.getString("uuid", null));
		// Reading the device id refused.
		kept.edit().clear().commit();
		phone.setReadPhoneStatePermission(false);
		// With reading the device id refused, a different fixed serial is returned and kept, even
		// though ANDROID_ID is still set.
		assertEquals("pksqsGPSpro100216", new DataInfo().getSerial(app));
		assertEquals("pksqsGPSpro100216", kept.getString("uuid", null));
	}
}
