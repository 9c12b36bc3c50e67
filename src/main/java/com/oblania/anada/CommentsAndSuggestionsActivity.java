/*
 * Sends user feedback from a text box to the server and closes once the server accepts it. The
 * right bar button trims the text, rejects empty input, and passes the result to tickling.
 * tickling checks connectivity, then posts the content together with the signed-in user's name as
 * title and tel from the user's profile.
 */
package com.oblania.anada;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.github.ggilrong.widget.LimitedEditText;
import com.oblania.app.JobnewApplication;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

/**
 * 评论 或者建议
 */
public class CommentsAndSuggestionsActivity extends BaseActivity {
	private TopBar topBar;
	private JobnewApplication app;
	/**
	 * Non-null only while a submission is in flight; a second tap meanwhile is ignored.
	 */
	private NetworkTask networkTask;
	private LimitedEditText editText;
	@Override
	protected int initLayout() {
		return R.layout.comments_and_suggestions;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.comments_and_suggestions_tbr);
		editText = (LimitedEditText) findViewById(R.id.limitedEditText);

	}

	@Override
	protected void setEvent() {

		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				// Trimming here means text made only of spaces counts as empty and is rejected.
				if(TextUtils.isEmpty(editText.getText().toString().trim())){
					Toast.makeText(ctx, "请填写意见建议!", Toast.LENGTH_SHORT).show();
				}else{
					tickling(editText.getText().toString().trim());
				}
			}

			@Override
			public void leftBtnClick() {
				CommentsAndSuggestionsActivity.this.finish();
			}
		});
	}

	@Override
	protected void process() {

	}

	/**
	 * 提交意见建议
	 * 
	 * @param ticking
	 */
	private void tickling(String ticking) {
		// With no connectivity nothing is sent and the text stays for another try.
		if (!CommonUtils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (networkTask == null) {
				networkTask = NetworkTask.create(Constant.Url.BASE_URL
						+ "User/tickling?interfaceType=app");
				// The user info in the application must be loaded, since its name and tel are read
				// while building the request.
				networkTask
						.appendBody("sessionKey", app.info.getSessionKey())
						.appendBody("title", app.info.getUserInfo().getName())
						.appendBody("content", ticking)
						.appendBody("tel", app.info.getUserInfo().getTel());
				networkTask.doPost2(new NetworkTaskListener() {

					@Override
					public void onTaskReady(NetworkTask task) {
					}

					@Override
					public void onTaskError(NetworkTask task, String error) {
						// The error string from the task is shown as is, and the screen stays
						// open.
						Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTaskDone(NetworkTask task) {
						// Reset on completion so a later tap can submit again.
						networkTask = null;
					}

					@Override
					public void onTaskCanceled(NetworkTask task) {
					}
					@Override
					public void onTaskSuccess(NetworkTask task, String result) {
						Response rs = Response.parse(result);
						// The third argument is true here, as in the album list request; only an
						// accepted response shows the success toast and finishes.
						if (ErrorChecker
								.success(act, rs, true)) {
							UIUtils.toast(ctx, "提交意见建议成功!", 3 * 1000);
							finish();
						}

					}
				});

			}
		}

	}
}
