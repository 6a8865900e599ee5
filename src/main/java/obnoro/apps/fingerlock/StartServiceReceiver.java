/*
 * On each broadcast it starts RetriveRunningAppService unless the list of running services already
 * contains it.
 */
package obnoro.apps.fingerlock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

	public static StartServiceReceiver instance = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    boolean isMyServiceRunning = false;
	    // The name is the app's package name plus the service's simple name, so it matches only
	    // when that class lives directly in this package.
	    String serviceClassName=context.getPackageName()+".RetriveRunningAppService";
	    // Integer.MAX_VALUE places no practical limit on the list, and the loop stops at the first
	    // match.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClassName.equals(service.service.getClassName())) {
	            isMyServiceRunning = true;
	            break;
	        }
	    }
	    if(!isMyServiceRunning) {
	    	context.startService(new Intent(context, RetriveRunningAppService.class));
	    }
	    
	}

}
