/*
 * Runs the splash twice without a catalogue server. On wifi the config index request fails, and
 * the error dialog's confirm button finishes the splash without opening anything. With no network
 * the splash goes straight to the main screen flagged nonet, which forwards to the downloads
 * screen with the same flag.
 */
package cn.bririrel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.activity.more.DownLoadMrgActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash's failures (its happy path is StartAppTest's). No catalogue server runs here. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	@Test
	public void serverErrorShowsTheDialogAndNoNetworkOpensTheDownloads() throws Exception {
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AppTestSupport.idleUntil("the error dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接错误，请稍后重试!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the main-looper tasks already due, so the click's finish takes effect
		// before isFinishing is checked.
		StartAppTest.idle(0);
		assertTrue(logo.isFinishing());
		assertEquals(null, shadowOf(logo).getNextStartedActivity());

		AppTestSupport.network(-1);
		logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// No waiting here: without a network the main-screen intent is already started by the time
		// setup returns.
		Intent main = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("nonet", false));
		MainActivityNew screen = AppTestSupport.mainScreen(main);
		Intent downloads = shadowOf(screen).getNextStartedActivity();
		assertEquals(DownLoadMrgActivity.class.getName(), downloads.getComponent().getClassName());
		// The nonet flag is passed on from the splash's intent to the downloads intent.
		assertTrue(downloads.getBooleanExtra("nonet", false));
	}
}
