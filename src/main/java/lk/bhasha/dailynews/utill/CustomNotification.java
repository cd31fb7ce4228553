/*
 * Posts the app's ongoing broadcast notification under id 0 as soon as an instance is constructed,
 * so each new instance replaces the one shown before. On API 14 and above it uses two custom
 * layouts whose stop and play/pause buttons send broadcasts with the actions action_stop and
 * action_play_pause. On that path the play/pause icon follows the dashboard media player's state
 * at that moment. Older versions get a plain notification that opens the dashboard. The
 * notification manager is kept in a static field.
 */
package lk.bhasha.dailynews.utill;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import lk.bhasha.dailynews.R;
import lk.bhasha.dailynews.activities.DashboardActivity;

@SuppressWarnings("deprecation")
public class CustomNotification extends Notification {

	public static NotificationManager mNotificationManager;
	private Context ctxt;

	@SuppressLint("NewApi")
	public CustomNotification(final Context ctx) {
		super();
		this.ctxt = ctx;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// setup large notification view layout
			final RemoteViews bpView = new RemoteViews(ctx.getPackageName(),
					R.layout.notification_layout);
			setListeners(bpView);

			// setup small notification view layout
			final RemoteViews bpViewSmall = new RemoteViews(
					ctx.getPackageName(), R.layout.notification_layout_small);
			setListenersSmall(bpViewSmall);

			mNotificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);

			final Notification notif = new Notification.Builder(ctx)
					.setContentTitle("Headline Post")
					.setContentText("Live Broadcast..")
					.setSmallIcon(R.mipmap.ic_launcher).build();
			// The ongoing flag keeps the user from swiping the notification away; it stays until
			// cancelled through the notification manager.
			notif.flags |= Notification.FLAG_ONGOING_EVENT;
			notif.bigContentView = bpView;
			
			notif.contentView = bpViewSmall;
			
			mNotificationManager.notify(0, notif);
		} else {
			
			Intent openApp  = new Intent(ctxt, DashboardActivity.class);
			PendingIntent pOpenApp = PendingIntent.getActivity(ctx, 0, openApp, 0);
	 
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					ctx).setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle("Headline Post").setContentText("Live Broadcast..")
					.setContentIntent(pOpenApp);
			
	 
		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder.build());
		}
	}

	public void setListeners(RemoteViews view) {
		// stop listener
		Intent stop = new Intent("action_stop");
		// Both actions use request code 100, but their intents differ by action, so they resolve
		// to two separate broadcast PendingIntents. The small layout gets the same pair.
		PendingIntent pStop = PendingIntent.getBroadcast(ctxt, 100, stop, 0);
		view.setOnClickPendingIntent(R.id.bStopNotification, pStop);
		// play/pause listener
		Intent playPause = new Intent("action_play_pause");
		PendingIntent pPlayPause = PendingIntent.getBroadcast(ctxt, 100,
				playPause, 0);
		view.setOnClickPendingIntent(R.id.bPlayPauseNotification,
				pPlayPause);
		
		// The icon is fixed when the view is built, so showing a later play or pause needs a new
		// notification.
		if(DashboardActivity.mediaPlayer.isPlaying()){
			view.setImageViewResource(
					R.id.bPlayPauseNotification, R.drawable.pause_noti);
		}else{
			view.setImageViewResource(
					R.id.bPlayPauseNotification, R.drawable.play_noti);
		}

		

		
	}

	public void setListenersSmall(RemoteViews view) {

		Intent stop = new Intent("action_stop");
		PendingIntent pStop = PendingIntent.getBroadcast(ctxt, 100, stop, 0);
		view.setOnClickPendingIntent(R.id.bStopNotificationSmall, pStop);

		// play/pause listener
		Intent playPause = new Intent("action_play_pause");
		PendingIntent pPlayPause = PendingIntent.getBroadcast(ctxt, 100,
				playPause, 0);
		view.setOnClickPendingIntent(R.id.bPlayPauseNotificationSmall,
				pPlayPause);
		if(DashboardActivity.mediaPlayer.isPlaying()){
			view.setImageViewResource(
					R.id.bPlayPauseNotificationSmall, R.drawable.pause_noti);
		}else{
			view.setImageViewResource(
					R.id.bPlayPauseNotificationSmall, R.drawable.play_noti);
		}

		
	}

}
