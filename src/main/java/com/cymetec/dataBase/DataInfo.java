/*
 * Returns a device identifier cached under "uuid" in a shared preferences file, working it out
 * once and storing it so later calls only read the cache. It tries the telephony device ID first,
 * then ANDROID_ID, then stores a fixed constant.
 */
package com.cymetec.dataBase;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DataInfo {
	public String getSerial(Context context)
	{
		SharedPreferences preferences =context.getSharedPreferences("uuid",0);
		String uuid = "-1";
		uuid = preferences.getString("uuid", uuid);
		// "-1" marks that nothing is stored yet; any other cached value is returned without
		// touching telephony.
		if(uuid.equals("-1"))
		{
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				uuid = tm.getDeviceId();
				if (uuid!=null)//得到设备的唯一标识（IMEI ）
				{  
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("uuid", uuid);
					editor.commit();
				}
				else
				{
					uuid = Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
					if (uuid!=null)//得到设备的唯一标识（Androidid）
					{  
						SharedPreferences.Editor editor=preferences.edit();
						editor.putString("uuid", uuid);
						editor.commit();
					}
					else
					{
						// With both sources null, a fixed constant is stored, so every such device
						// ends up with the same identifier.
						SharedPreferences.Editor editor=preferences.edit();
						uuid = "pksqsGPSpro871006";
						editor.putString("uuid", uuid);
						editor.commit();						
					}
				}
			}catch (Exception e) {
				SharedPreferences.Editor editor=preferences.edit();
				uuid = "pksqsGPSpro100216";
				editor.putString("uuid", uuid);
				editor.commit();	
			}			
			
		}
		return uuid;
	}
}
