/*
 * Produces a persistent device identifier. It reads a value from system settings under a primary
 * key, then tries a second settings key, then the telephony device id, then a generated temporary
 * id. It writes whatever it found back under the primary key. The write happens only when the app
 * holds WRITE_SETTINGS; otherwise an error is logged and the lookup chain runs again on the next
 * call.
 */
package com.velviria.core.utdid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

public class Utdid {
	
	private static String generateTempId() {
		// The id is "t" plus the last ten digits of the millisecond clock plus five random digits,
		// 16 characters in all: a clock of 1234567890123 gives "t4567890123" followed by a salt
		// such as "48271".
		String tmpId = System.currentTimeMillis()+"";
		String lastTenDigital = tmpId.substring(tmpId.length() - 10, tmpId.length());
		Random random = new Random();
		String salt = random.nextInt(10) + "" + random.nextInt(10) + "" + random.nextInt(10)
				+ "" + random.nextInt(10) + "" + random.nextInt(10);
		return "t"+lastTenDigital + salt;
	}

	public static String getUtdid(Context context) {
		String utdid = getSetting(context, "hjURMjinfdinGenp");
		if(TextUtils.isEmpty(utdid)){
			utdid = getSetting(context, "dxCRMxhQkdGePGnp");
			
			if(TextUtils.isEmpty(utdid)){
				utdid = getDeviceId(context);
				// Device ids that are null, empty or shorter than ten characters are replaced by
				// the temporary id.
				if(TextUtils.isEmpty(utdid) || utdid.length()< 10) {
					utdid = Utdid.generateTempId();
				}
			}
			// This also copies a value found under the fallback key to the primary key.
			putSetting(context, "hjURMjinfdinGenp", utdid);
		} 
		return utdid;
		
	}
	
	
	private static String getSetting(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(),
                key);
    }


    private static String getDeviceId(Context context) {
    	try{
    		// Any exception, such as a denied phone permission or a missing service, yields an
    		// empty string; the caller treats empty and null alike.
    		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    	}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }


    private static void putSetting(Context context, String key, String value) {
        if (context.getPackageManager().checkPermission("android.permission.WRITE_SETTINGS", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Utdid", "utdid module must have the 'android.permission.WRITE_SETTINGS' permission!!");
        } else {
            Settings.System.putString(context.getContentResolver(), key, value);
        }
    }
}
