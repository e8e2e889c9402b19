/*
 * Keeps a draggable floating icon on screen while the service runs and, on Android O and later,
 * runs the service in the foreground with an ongoing notification. onStartCommand builds the icon
 * once and keeps its FloatingViewManager in a field, which also marks that the icon is already
 * showing. Tapping the icon records the click and opens the live screen. Dropping the icon on the
 * trash target calls onFinishFloatingView, which stops the service. onDestroy then removes the
 * views and clears the field, so a later start builds a fresh icon.
 */
package com.jaltanex.angela.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.GoLivePubNub;
import com.jaltanex.angela.utils.MoEngageUtil;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

public class ChatHeadService extends Service implements FloatingViewListener {


  /**
   * Null until onStartCommand builds the icon, and null again after removeChatHead; onStartCommand
   * treats a non-null value as the icon already being on screen.
   */
  public FloatingViewManager floatingViewManager;

  /**
   * @param context app context
   * @return notification
   */

  public final Notification createNotification(Context context) {
    // The builder and, on O and later, the channel below share this id. setPriority(PRIORITY_MIN)
    // only matters before O, where channels do not exist; on O and later the channel's
    // IMPORTANCE_HIGH governs instead.
    final String NOTIFICATION_CHANNEL_ID = "my_channel_01";
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
    builder.setWhen(System.currentTimeMillis());
    builder.setSmallIcon(R.mipmap.ic_launcher);
    builder.setContentTitle("I am Live On my App");
    builder.setContentText((CharSequence) "Stay Tuned");
    builder.setOngoing(true);
    builder.setPriority(Notification.PRIORITY_MIN);
    builder.setCategory("service");
    Notification notification = builder.build();
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);

    // On O and later the channel must exist before notify is called, or the notification is not
    // shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelName = "channel_name";
      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
          channelName, NotificationManager.IMPORTANCE_HIGH);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // Posted with the same id as the foreground notification in onStartCommand, so only one
    // notification is visible and it is removed with the service.
    notificationManager.notify(9083150, notification);

    return notification;
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Remove chat head
   */
  public void removeChatHead() {
    // The guard makes repeated calls do nothing, and clearing the field lets the next
    // onStartCommand add a new icon.
    if (floatingViewManager != null) {
      floatingViewManager.removeAllViewToWindow();
      floatingViewManager = null;
    }
  }

  @Override
  public void onDestroy() {

    removeChatHead();

    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // avoid duplicate
    if (floatingViewManager != null) {
      return START_STICKY;
    }

    DisplayMetrics metrics = displayMetrix();

    final ImageView iconView = (ImageView) LayoutInflater.from(this).
        inflate(R.layout.widget_chathead, null, false);
    iconView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MoEngageUtil.trackUiClick("Live_ChatHead");
        Intent intent = new Intent(ChatHeadService.this, GoLivePubNub.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });

    // Passing this service as the listener sends a drop on the trash target to
    // onFinishFloatingView.
    floatingViewManager = new FloatingViewManager(this, this);
    floatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
    floatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);
    final FloatingViewManager.Options options = new FloatingViewManager.Options();
    floatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
    // Example: at density 2.0 the margin is 32 px, and on a 1920 px tall screen the icon starts at
    // y = 960, half the height.
    options.overMargin = (int) (16 * metrics.density);
    options.floatingViewY = metrics.heightPixels / 2;
    floatingViewManager.addViewToWindow(iconView, options);

    // Below O the service is not promoted to the foreground and no notification is posted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(9083150, createNotification(this));
    }

    // After a kill, a fresh start asks the system to restart the service with its last intent,
    // while the duplicate path above returns START_STICKY, which restarts it with a null intent.
    return START_REDELIVER_INTENT;

  }

  @Override
  public void onFinishFloatingView() {
    // Stopping the service leads to onDestroy, which removes the icon and trash views.
    stopSelf();
  }

  @Override
  public void onTouchFinished(boolean isFinishing, int x, int y) {
  }

  private DisplayMetrics displayMetrix() {
    final DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

    return metrics;
  }
}
