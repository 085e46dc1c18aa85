/*
 * Stand-in for Umeng's feedback SDK, which no registry serves. There is no feedback service:
 * startFeedbackActivity only says so in a toast.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Opens no screen: tells the user that feedback is not available in this build. */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback stand-in: no feedback service");
		Toast.makeText(context, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
	}
}
