package cn.bririrel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import catalogue.CatalogueServer;
import cn.bririrel.activity.LogoActivity;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.services.MainService;

import com.a.lib.JarLib;

import java.util.concurrent.Callable;

/**
 * What the tests share: the network the system would report, waiting on the app's background
 * work, and the splash that loads the config index from the catalogue server (catalogue.CatalogueServer,
 * started by the test).
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Runs the catalogue server (shipped data) around a test; after it, sets back what tests change
	 * in statics: the points balance and the category.
	 */
	public static TestRule catalogue() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				CatalogueServer.start(null);
			}

			@Override
			protected void after() {
				CatalogueServer.stop();
				JarLib.setPointsForTest(0);
				MainApplication.cat = 2;
			}
		};
	}

	public static MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the active network (a ConnectivityManager.TYPE_*, or -1 for none) and sends the sticky
	 * CONNECTIVITY_ACTION broadcast as the system does when the app registers its receiver.
	 */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Does the system's part of bindService, which Robolectric leaves to the test: creates the
	 * service and hands its binder to every later bind of that
	 * service.
	 */
	public static <T extends Service> T bindable(Class<T> cls) {
		T service = Robolectric.setupService(cls);
		Intent intent = new Intent(app(), cls);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), cls), service.onBind(intent));
		return service;
	}

	/** Runs the main looper until the condition holds, failing after 20 s. */
	public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the splash on wifi until it has stored the server's paths and asked for the main
	 * screen; returns that intent.
	 */
	public static Intent splash() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		idleUntil("the main screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(logo).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(logo).getNextStartedActivity();
	}

	/** Opens the main screen with the given intent (the splash's), MainService bound as Android would. */
	public static MainActivityNew mainScreen(Intent intent) {
		bindable(MainService.class);
		return Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
	}
}
