package cn.bririrel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.services.MainService;
import cn.bririrel.video.gkk.R;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the catalogue server, then the launcher activity as Android resolves it from
 * the manifest, on wifi, running into the main screen; prints the texts on screen and writes
 * target/start.png. Also the splash's happy path. The static helpers serve the screens' tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Rule
	public final TestRule server = AppTestSupport.catalogue();


	@Test
	public void launcherRunsIntoTheHomeTab() throws Exception {
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(AppTestSupport.app().getPackageName());
		List<ResolveInfo> found = AppTestSupport.app().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		final Activity logo = Robolectric.buildActivity(
				Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		long now = System.currentTimeMillis() / 1000;
		AppTestSupport.idleUntil("the main screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(logo).peekNextStartedActivity() != null;
			}
		});
		// the server's Date header set the clock; the config index gave the paths
		assertTrue(Math.abs(AppTestSupport.app().getCurTime() - now) < 30);
		assertTrue(AppTestSupport.app().getPaths().get("vset_url").startsWith("http://"));
		assertTrue(logo.isFinishing());
		MainActivityNew main = waitForHome(shadowOf(logo).getNextStartedActivity()).get();

		List<String> texts = new ArrayList<String>();
		View decor = main.getWindow().getDecorView();
		collectTexts(decor, texts);
		for (String text : texts) {
			System.out.println(text);
		}
		assertTrue(texts.containsAll(Arrays.asList("海洋深处", "宇宙奥秘", "首页", "设置")));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** The visible TextViews' texts, in layout order. */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Opens the main screen with the splash's intent (MainService bound) and waits for the home grid. */
	public static ActivityController<MainActivityNew> waitForHome(Intent intent) throws Exception {
		AppTestSupport.bindable(MainService.class);
		ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class, intent).setup();
		final MainActivityNew main = controller.get();
		AppTestSupport.idleUntil("the home grid", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE;
			}
		});
		return controller;
	}

	/** Splash on wifi, then the main screen with its home grid loaded. */
	public static ActivityController<MainActivityNew> home() throws Exception {
		return waitForHome(AppTestSupport.splash());
	}

	/** Runs the main looper for ms of its clock (the click animation takes 150 ms). */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(200);
	}

	public static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(200);
	}
}
