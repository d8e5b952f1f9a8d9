/*
 * Keeps AltitudeTracker capturing inside a foreground service, shown as a low-priority
 * notification with a stop action. onCreate posts the notification and starts capture, and
 * onDestroy stops capture and clears running. Three static flags link stop requests to a start
 * that is still pending. stopCapture sets stopRequested and stops the service at once unless
 * starting is true. In that case onStartCommand clears starting and calls stopSelf because a stop
 * was already requested.
 */
package com.dw.toolbox.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dw.toolbox.R;

import app.altitude.AltitudeTracker;

import androidx.core.app.NotificationCompat;

import kotlin.jvm.internal.Intrinsics;

public final class OrientationCaptureService extends Service {
	/**
	 * Set true only by a start command that arrives with no pending stop, and cleared in
	 * onDestroy.
	 */
	public static boolean running;
	public static boolean starting;
	public static boolean stopRequested;

	public static final class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intrinsics.checkNotNullParameter(context, "context");
			Intrinsics.checkNotNullParameter(intent, "intent");
			stopCapture(context);
		}
	}

	public static final void stopCapture(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Log.d("OrientationCaptureService", "stopCapture");
		stopRequested = true;
		// While starting is true the service is not stopped here; onStartCommand later reads
		// stopRequested and calls stopSelf instead.
		if (starting) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, OrientationCaptureService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Intrinsics.checkNotNullParameter(intent, "intent");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("OrientationCaptureService", "onCreate");
		this.startForegroundNotification();
		AltitudeTracker.instance.startCapture(this);
	}

	@Override
	public void onDestroy() {
		Log.d("OrientationCaptureService", "onDestroy");
		super.onDestroy();
		AltitudeTracker.instance.stopCapture();
		running = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startForeground is repeated on every start command, not only in onCreate.
		this.startForegroundNotification();
		starting = false;
		if (stopRequested) {
			stopSelf();
		}
		else {
			running = true;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public final void startForegroundNotification() {
		// The notification's stop action broadcasts to Receiver, which calls stopCapture, and
		// tapping the notification body opens MainActivity.
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, Receiver.class), 0);
		PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "background_tasks");
		notificationBuilder.setPriority(Notification.PRIORITY_MIN);
		String notificationTitle = this.getString(R.string.sensorRecordingOperationNotification);
		notificationBuilder.setContentTitle(notificationTitle);
		notificationBuilder.setContentIntent(mainPendingIntent);
		notificationBuilder.setSmallIcon(R.drawable.ic_stat_sensor);
		String stoplabel = this.getString(R.string.stop);
		notificationBuilder.addAction(new NotificationCompat.Action(0, stoplabel, stopPendingIntent));
		Notification notification = notificationBuilder.build();
		// The small icon's resource id also serves as the notification id given to
		// startForeground.
		this.startForeground(R.drawable.ic_stat_sensor, notification);
	}
}
