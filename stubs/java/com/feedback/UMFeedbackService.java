// Stand-in for the Umeng feedback SDK's entry point (com.feedback.UMFeedbackService): opens the stand-in feedback screen.
package com.feedback;

import android.content.Context;
import android.content.Intent;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
