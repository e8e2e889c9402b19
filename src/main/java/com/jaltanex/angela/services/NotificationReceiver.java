/*
 * Posts a notification that opens the splash screen with the received broadcast's extras, unless a
 * stored one-shot flag says to skip it. The flag under "last_visit_time" is used up when read: a
 * true value is reset to false and suppresses only this one broadcast.
 */
package com.jaltanex.angela.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.SplashActivity;
import com.jaltanex.angela.commonclasses.PPSharedPreference;

public class NotificationReceiver extends BroadcastReceiver {

  @Override public void onReceive(final Context context, Intent intent) {
    // A missing key reads as false, so while the flag is never set, every broadcast shows the
    // notification.
    boolean displayNot = PPSharedPreference.getInstance().getPreferences().getBoolean("last_visit_time", false);

    if (displayNot) {
      PPSharedPreference.getInstance().getPreferences().edit().putBoolean("last_visit_time", false).apply();
    } else {
      Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Notification.Builder mBuilder = new Notification.Builder(context);
      mBuilder.setContentTitle("Angela Krislinzki");
      mBuilder.setContentText("");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
      } else {
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
      }

      Intent notificationIntent = new Intent(context, SplashActivity.class).putExtras(intent);

      // Fixed request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
      // extras with those of the newest broadcast.
      PendingIntent intentBack =
          PendingIntent.getActivity(context, 2, notificationIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setSound(notificationSound);
      // The pattern waits 1000 ms, then vibrates for 1000 ms.
      mBuilder.setVibrate(new long[] { 1000, 1000 });
      mBuilder.setContentIntent(intentBack);
      Notification notification = mBuilder.build();
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      // Fixed id 3 makes each new notification replace the earlier one instead of stacking.
      notificationManager.notify(3, notification);


    }
  }
}
