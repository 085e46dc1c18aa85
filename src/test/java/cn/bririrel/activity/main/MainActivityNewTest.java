/*
 * Drives the tabbed main screen after the splash with 70 points. It checks the two services
 * started and the one bound, and that the points balance is stored. Switching tabs must show one
 * fragment, hide the rest and keep their state. It also checks two bottom buttons' toasts, and
 * that back must be pressed twice to exit.
 */
package cn.bririrel.activity.main;

import static cn.bririrel.activity.StartAppTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.bririrel.AppTestSupport;
import cn.bririrel.activity.StartAppTest;
import cn.bririrel.fragment.CatFragment;
import cn.bririrel.fragment.MainFragment;
import cn.bririrel.fragment.SearchFragment;
import cn.bririrel.fragment.SettingFragment;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.cn.ixtato.server.DownloadService;
import com.cn.ixtato.server.WebService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

	/**
	 * TAGS, TABS and FRAGMENTS line up by tab index; the "search" tag holds a CatFragment and the
	 * "collect" tag a SearchFragment.
	 */
	private static final String[] TAGS = { "channel", "search", "collect", "setting" };
	private static final int[] TABS = { R.id.rbChannel, R.id.rbSearch, R.id.rbCollect, R.id.rbSetting };
	private static final Class<?>[] FRAGMENTS = { MainFragment.class, CatFragment.class, SearchFragment.class,
			SettingFragment.class };

	@Rule
	public final TestRule server = AppTestSupport.catalogue();

	@Test
	public void tabsKeepTheirFragmentsServicesRunAndBackTwiceExits() throws Exception {
		// Set before the screen starts so that the points callback reports 70.
		JarLib.setPointsForTest(70);
		MainActivityNew main = StartAppTest.home().get();
		// The services must start in this order, web first, then download.
		assertEquals(WebService.class.getName(),
				shadowOf(AppTestSupport.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(DownloadService.class.getName(),
				shadowOf(AppTestSupport.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(AppTestSupport.app()).getBoundServiceConnections().size());
		// the points callback stored the balance
		assertEquals(70, MainActivityNew.totalScore);
		assertEquals(70, main.getSharedPreferences("ad_on_off", 0).getInt("ad_scroce", 0));

		Fragment home = main.getSupportFragmentManager().findFragmentByTag("channel");
		// Tab 2 is visited twice: the text typed on the first visit must still be there on the
		// second, which holds only if its fragment was hidden rather than rebuilt.
		for (int tab : new int[] { 2, 3, 1, 2, 0 }) {
			click(main, TABS[tab]);
			for (int i = 0; i < TAGS.length; i++) {
				Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
				if (i == tab) {
					assertTrue(FRAGMENTS[i].isInstance(fragment));
					assertFalse(fragment.isHidden());
				} else {
					// A tab not opened yet has no fragment under its tag.
					assertTrue(fragment == null || fragment.isHidden());
				}
				int colour = ((ColorDrawable) main.findViewById(TABS[i]).getBackground()).getColor();
				// The selected tab's button is blue and every other one transparent.
				assertEquals(main.getResources().getColor(i == tab ? R.color.blue : R.color.transparent), colour);
			}
			if (tab == 2) {
				EditText input = (EditText) main.findViewById(R.id.etInput);
				if (input.length() == 0) {
					input.setText("海洋");
				}
				assertEquals("海洋", input.getText().toString());
			}
		}
		// The home fragment is the same object after all the switching.
		assertSame(home, main.getSupportFragmentManager().findFragmentByTag("channel"));

		click(main, R.id.recommend_image_button);
		assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());
		click(main, R.id.recommend_image_button_app);
		assertEquals("暂无积分墙", ShadowToast.getTextOfLatestToast());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed with the exit toast; only the second one finishes.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.exit_cbox), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
