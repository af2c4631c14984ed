/*
 * Started service that refuses binding by returning null from onBind; onStartCommand reads the
 * "Url" extra when an intent is given and returns Service's default result.
 */
package com.elvelin.framework.weiweapon.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WeaponService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getStringExtra("Url");
        }
		return super.onStartCommand(intent, flags, startId);
    }

}
