/*
 * Tests helpers used outside the list screens: posting a comment with AddPostComment, the dialogs
 * of AlertMessages, the ongoing notification of CustomNotification, and the AdLink banner view.
 * Each test builds its subject directly against the test application. Where work goes to the
 * background executor, the test runs it with settle before checking the results.
 */
package lk.bhasha.dailynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.adlink.sdk.AdSize;
import lk.bhasha.adlink.sdk.AdView;
import lk.bhasha.dailynews.activities.AboutActivity;
import lk.bhasha.dailynews.activities.DashboardActivity;
import lk.bhasha.dailynews.model.NewsCommentObject;
import lk.bhasha.dailynews.utill.AddPostComment;
import lk.bhasha.dailynews.utill.AlertMessages;
import lk.bhasha.dailynews.utill.CustomNotification;

public class CallsTest extends AppTest {

	@Test
	public void postedCommentComesBackToTheHandlerAndAFailedOneWithNone() {
		// Final so the anonymous handler can append to it; the list's size counts the messages
		// delivered.
		final List<NewsCommentObject> received = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The comment arrives as a Serializable in the message's bundle. A message that
				// has no comment under the key adds null.
				received.add((NewsCommentObject) msg.getData().getSerializable(AddPostComment.EXTRA_COMMENT_KEY));
			}
		};
		// All three arguments are strings. The request the server recorded carries "101" as its
		// post field, which reads back as the number 101.
		new AddPostComment(handler, app).execute("7", "101", "Well written & clear");
		settle();
		assertEquals("Well written & clear", received.get(0).getComment());
		assertEquals(101, stub.comments.get(0).get("post").getAsInt());

		// With no active network the post still sends a message, but one without a comment. The
		// size of 2 and the null second entry check this.
		setOnline(false);
		new AddPostComment(handler, app).execute("7", "101", "Lost");
		settle();
		assertEquals(2, received.size());
		assertNull(received.get(1));
	}

	/**
	 * Reads the text of the newest dialog, then presses its positive button. The main looper is
	 * idled so the dismissal is processed before the check that the dialog is gone.
	 */
	private String shownAlert() {
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		String text = ((TextView) alert.findViewById(R.id.tvAlert)).getText().toString();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		return text;
	}

	@Test
	public void alertsShowTheirMessageUntilOk() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

		AlertMessages.showNoDataSI(screen);
		// Only the opening of the Sinhala message is compared.
		assertTrue(shownAlert().startsWith("දත්ත ලබාගැනීමේ"));
		AlertMessages.showNoInternetSI(screen);
		assertEquals("No internet connection.", shownAlert());
	}

	/**
	 * Puts the dashboard's static player in the started or paused state, builds a notification and
	 * returns its play/pause icon resource. The big layout and the small layout must show the same
	 * icon.
	 */
	private int playPauseIcon(boolean playing) {
		DashboardActivity.mediaPlayer = new MediaPlayer();
		// Only the shadow's state is set; no media is loaded.
		shadowOf(DashboardActivity.mediaPlayer).setState(playing ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.PAUSED);
		new CustomNotification(app);
		// Notification id 0 is read, so the notification must be posted under that id.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The RemoteViews are inflated into throwaway parents so their ImageButtons can be
		// inspected.
		View big = notification.bigContentView.apply(app, new FrameLayout(app));
		View small = notification.contentView.apply(app, new FrameLayout(app));
		int icon = shadowOf(((ImageButton) big.findViewById(R.id.bPlayPauseNotification)).getDrawable()).getCreatedFromResId();
		assertEquals(icon, shadowOf(((ImageButton) small.findViewById(R.id.bPlayPauseNotificationSmall)).getDrawable()).getCreatedFromResId());
		return icon;
	}

	@Test
	public void liveBroadcastNotificationFollowsThePlayer() {
		// A playing player shows the pause icon, and a paused one shows the play icon.
		assertEquals(R.drawable.pause_noti, playPauseIcon(true));
		assertEquals(R.drawable.play_noti, playPauseIcon(false));
	}

	@Test
	public void adLinkBannerTakesItsSizeAndLoadsTheScriptForItsUnit() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		LinearLayout layout = new LinearLayout(screen);
		AdView ad = new AdView(screen, Robolectric.buildAttributeSet().build());
		// Zero-sized layout params are set first, so the size checks below show that loadAd
		// replaced them.
		layout.addView(ad, new LinearLayout.LayoutParams(0, 0));
		// Before any unit is set, the view has already loaded its base asset page and stays
		// hidden.
		assertEquals("file:///android_asset/adbase", shadowOf(ad).getLastLoadedUrl());
		assertEquals(View.GONE, ad.getVisibility());

		ad.setAdUnitId("adlink-unit42");
		ad.setAdSize(AdSize.BANNER);
		ad.loadAd();
		// The size is in dp: at density 1.5, the 320 by 50 banner becomes 480 by 75 pixels.
		float density = screen.getResources().getDisplayMetrics().density;
		assertEquals((int) (320 * density), ad.getLayoutParams().width);
		assertEquals((int) (50 * density), ad.getLayoutParams().height);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The script URL holds the unit id without its "adlink-" prefix, followed by the width and
		// height in dp.
		assertTrue(shadowOf(ad).getLastLoadedUrl().contains("ads.js?unit42&320&50';"));
	}
}
