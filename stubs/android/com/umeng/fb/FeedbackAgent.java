// Stand-in for Umeng's FeedbackAgent, written for this app: opens the local ConversationActivity feedback screen.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the feedback screen.
 */
public class FeedbackAgent {

	private final Context context;

	/** Creates an agent that starts activities from the given context. */
	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Starts {@link ConversationActivity}. */
	public void startFeedbackActivity() {
		Intent intent = new Intent(context, ConversationActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
