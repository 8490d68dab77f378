/*
 * Bound service that shows a running timer as an ongoing foreground notification with play or
 * pause and reset buttons. showNotification takes a partial wake lock for the given time, creates
 * the channel on Android O and later, and builds the notification. It then registers a receiver
 * for the three button broadcasts and enters the foreground. hideNotification undoes these steps
 * and sets builder to null, which it and updateText check to see whether a notification is
 * showing. Play and pause swap the first button, tell ActionCallback and re-post the notification;
 * reset only calls onReset, so setCallback must come before any button press.
 */
package com.valletix.intervaltimer.logic.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.ui.activity.MainActivity;

public class NotificationService extends Service {

    /**
     * Each button's PendingIntent carries one of these actions, and createFilter registers the
     * same three, so presses reach only this service's receiver.
     */
    private static final String PLAY_ACTION  = "com.valletix.intervaltimer.logic.service.ACTION_PLAY";
    private static final String PAUSE_ACTION = "com.valletix.intervaltimer.logic.service.ACTION_PAUSE";
    private static final String RESET_ACTION = "com.valletix.intervaltimer.logic.service.ACTION_RESET";

    private BroadcastReceiver  actionReceiver;
    private PowerManager.WakeLock wakeLock;
    private final IBinder binder = new LocalBinder();

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private ActionCallback      callback;

    public interface ActionCallback {
        void onActionChanged();
        void onReset();
    }

    private PendingIntent createBroadcast(String action) {
        // All three share request code 0 but differ in action, so they remain separate
        // PendingIntents.
        return PendingIntent.getBroadcast(this, 0, new Intent(action), 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private NotificationCompat.Builder buildNotification(Context context, String ticker, String contentTitle, String contentText) {
        // This channel id must match the one createChannel registers.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "RunTimerChannelId");
            builder.setSmallIcon(R.drawable.ic_timer_white)
               .setContentTitle(contentTitle)
               .setContentText(contentText)
               .setOngoing(true)
               .setOnlyAlertOnce(true)
               .setContentIntent(createContentIntent(context))
               .setTicker(ticker)
               .setLocalOnly(true)
               .setWhen(0L)
               .setPriority(NotificationCompat.PRIORITY_MAX)
               .setColor(getAccentColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        }

        return builder;
    }

    private PendingIntent createContentIntent(Context context) {
        return PendingIntent.getActivity(context, 0, createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent createLaunchIntent(Context context) {
        Intent launchApp = new Intent(context, MainActivity.class);
        launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
        launchApp.setAction(Intent.ACTION_MAIN);
        // Needed because launchActivity starts the activity from a service context rather than
        // from an activity.
        launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchApp;
    }

    private void createChannel() {
        // Channels exist only from Android O; on older versions the builder's channel id has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_title_run_timer);
            String description = getString(R.string.channel_description_run_timer);
            NotificationChannel channel = new NotificationChannel("RunTimerChannelId", name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(getAccentColor());
            channel.enableVibration(false);
            channel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private void updateActions(boolean timerIsPlaying) {
        // The play or pause button is always action 0 and reset is action 1; the receiver relies
        // on this order when it replaces index 0.
        builder.addAction(timerIsPlaying ? createPauseAction() : createPlayAction());
        builder.addAction(createResetAction());
    }

    private IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(PLAY_ACTION);
        filter.addAction(PAUSE_ACTION);
        filter.addAction(RESET_ACTION);
        return filter;
    }

    private void registerActionReceiver() {
        // The receiver is built once and kept, while each showNotification registers it again and
        // hideNotification unregisters it.
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null action becomes "", because switching on a null String throws
                    // NullPointerException.
                    String action = intent.getAction() != null ? intent.getAction() : "";
                    switch (action) {
                        case PLAY_ACTION:
                            // Replacing index 0 of the builder's action list swaps the button in
                            // place, keeping reset second.
                            builder.mActions.set(0, createPauseAction());
                            callback.onActionChanged();
                            getNotificationManager().notify(1, builder.build());
                            break;
                        case PAUSE_ACTION:
                            builder.mActions.set(0, createPlayAction());
                            callback.onActionChanged();
                            getNotificationManager().notify(1, builder.build());
                            break;
                        case RESET_ACTION:
                            callback.onReset();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    private void acquireWakeLock(long timeLeftInMillis) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Intency:TimerWakeLockTag");
            // The timeout releases the lock by itself after timeLeftInMillis, even if
            // hideNotification is never called.
            wakeLock.acquire(timeLeftInMillis);
        }
    }

    private void releaseWakeLock() {
        // The timed lock may already have expired, and releasing a lock that is not held would
        // throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private int getAccentColor() {
        return ContextCompat.getColor(this, R.color.colorAccent);
    }

    private NotificationCompat.Action createPlayAction() {
        return new NotificationCompat.Action(R.drawable.ic_play_white, getString(R.string.play), createBroadcast(PLAY_ACTION));
    }

    private NotificationCompat.Action createPauseAction() {
        return new NotificationCompat.Action(R.drawable.ic_pause_white, getString(R.string.pause), createBroadcast(PAUSE_ACTION));
    }

    private NotificationCompat.Action createResetAction() {
        return new NotificationCompat.Action(R.drawable.ic_stop_white, getString(R.string.reset), createBroadcast(RESET_ACTION));
    }

    public void hideNotification() {
        // A null builder means no notification is showing, so a second call does nothing.
        if (this.builder != null) {
            releaseWakeLock();
            stopForeground(true);
            getNotificationManager().cancel(1);
            // Undoes the registration made in showNotification.
            unregisterReceiver(actionReceiver);
            builder = null;
        }
    }

    public void launchActivity(Context context) {
        startActivity(createLaunchIntent(context));
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void showNotification(String ticker, long timeLeftInMillis, String contentTitle, String contentText, boolean timerIsPlaying) {
        acquireWakeLock(timeLeftInMillis);
        createChannel();
        this.builder = buildNotification(getApplicationContext(), ticker, contentTitle, contentText);
        updateActions(timerIsPlaying);
        registerActionReceiver();
        registerReceiver(actionReceiver, createFilter());
        // Id 1 is shared with notify and cancel, so every later update and the removal hit this
        // notification.
        startForeground(1, builder.build());
    }

    public void updateText(String contentTitle, String contentText) {
        if (this.builder != null) {
            // Only title and text change; the actions and other settings already on the builder
            // are kept.
            builder.setContentTitle(contentTitle).setContentText(contentText);
            getNotificationManager().notify(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideNotification();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app's task is removed, the notification is taken down and the service stops
        // itself.
        hideNotification();
        stopSelf();
    }

    public class LocalBinder extends Binder {
        public NotificationService getService() {
            return NotificationService.this;
        }
    }
}
