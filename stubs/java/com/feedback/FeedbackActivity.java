// Stand-in for the Umeng feedback SDK's feedback screen: takes a text and says it was received (nothing is sent).
package com.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setHint("请输入您的意见");
		final Button send = new Button(this);
		send.setText("提交反馈");
		final TextView state = new TextView(this);
		ll.addView(text);
		ll.addView(send);
		ll.addView(state);
		setContentView(ll);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = text.getText().toString().trim();
				// This stub only shows a message and sends nothing, whereas the library's feedback
				// screen submits the text.
				state.setText(s.length() == 0 ? "请先填写反馈内容!" : "反馈已收到,谢谢!");
				if (s.length() > 0) {
					text.setText("");
				}
			}
		});
	}
}
