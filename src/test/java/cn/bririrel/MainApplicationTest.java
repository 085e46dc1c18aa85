/*
 * Registers a receiver for Constants.ACTION_NETWORK_OK and steps the reported network through six
 * states, checking that only changes between wifi and mobile are sent, each with its changetype
 * extra.
 */
package cn.bririrel;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.ixtato.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connectivity receiver tells the player (Constants.ACTION_NETWORK_OK) when wifi and mobile swap. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Test
	public void wifiMobileSwitchesAreBroadcastWithTheirChangeType() {
		final List<String> changes = new ArrayList<String>();
		AppTestSupport.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changes.add(intent.getStringExtra("changetype"));
			}
		}, new IntentFilter(Constants.ACTION_NETWORK_OK));

		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE); // the first network is no switch
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI);
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI); // unchanged
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE);
		AppTestSupport.network(-1);
		AppTestSupport.network(ConnectivityManager.TYPE_MOBILE); // back to the type before the loss
		// Traced: mobile sends nothing, wifi sends "3gwifi", wifi again nothing, mobile "wifi3g",
		// the loss nothing, and mobile after the loss nothing because it matches the type before
		// it.
		assertEquals(Arrays.asList("3gwifi", "wifi3g"), changes);
	}
}
