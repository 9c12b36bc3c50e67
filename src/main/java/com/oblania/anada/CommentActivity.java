/*
 * Posts a comment, or a reply to an existing comment, on the news item passed in the "data" extra.
 * process reads the extras and sets the hint; the right bar button sends the typed text through
 * comment. A successful post broadcasts UPDATE_DYNAMIC, hides the keyboard and closes the screen.
 */
package com.oblania.anada;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.UIUtils;
import com.github.ggilrong.widget.LimitedEditText;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Comments;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class CommentActivity extends BaseActivity {

	private TopBar topBar;
	private LimitedEditText editText;
	private JobnewApplication app;
	private NetworkTask commentTask;
	/**
	 * News item being commented on; its id is sent as newsId, so the extra must be present.
	 */
	private Friend data;
	/**
	 * Comment being replied to, or null for a top-level comment; it decides both the hint and the
	 * reply fields.
	 */
	private Comments comment;

	@Override
	protected int initLayout() {
		return R.layout.comment;
	}

	@Override
	protected void initViews() {
		app = (JobnewApplication) getApplication();
		topBar = (TopBar) findViewById(R.id.comment_topBar);
		editText = (LimitedEditText) findViewById(R.id.limitedEditText);
	}

	@Override
	protected void process() {
		data = (Friend) getIntent().getSerializableExtra("data");
		comment = (Comments) getIntent().getSerializableExtra("comment");
		if (comment == null) {
			editText.setHint("写评论...");
		} else {
			editText.setHint("回复  " + comment.getUserName() + ":");
		}
	}

	@Override
	protected void setEvent() {
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {
				// Text is sent as typed, without trimming; only a completely empty field stops
				// submission.
				String content = editText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					UIUtils.toast(ctx, "请填写评论内容", 2000);
				} else {
					comment(content);
				}
			}

			@Override
			public void leftBtnClick() {
				finish();
			}
		});
	}

	/**
	 * 评论或即回复接口
	 * 
	 * @param content
	 */
	private void comment(String content) {
		// Repeated taps while a post is pending are ignored; onTaskDone clears commentTask.
		if (commentTask == null) {
			commentTask = NetworkTask.create(Constant.Url.BASE_URL
					+ "UserNews/comment?interfaceType=app");
			commentTask.appendBody("sessionKey", app.info.getSessionKey())
					.appendBody("newsId", data.getId() + "")
					.appendBody("content", content);
			if (comment != null) {
				// Replies keep the thread's replyId when the target already has one, and otherwise
				// use the target comment's own id; replying to comment 42 with no replyId sends
				// commentId "42".
				String replyId = TextUtils.isEmpty(comment.getReplyId()) ? comment
						.getId() + "" : comment.getReplyId();
				commentTask.appendBody("toUserId", comment.getUserId() + "")
						.appendBody("toUserName", comment.getUserName())
						.appendBody("commentId", replyId);
			}
			commentTask.doPost2(new NetworkTaskListener() {

				

				@Override
				public void onTaskReady(NetworkTask task) {

				}

				@Override
				public void onTaskError(NetworkTask task, String error) {

				}

				@Override
				public void onTaskDone(NetworkTask task) {
					commentTask = null;

				}

				@Override
				public void onTaskCanceled(NetworkTask task) {

				}

				@Override
				public void onTaskSuccess(NetworkTask task, String result) {
					Response rs = Response.parse(result);
					// Only a response that ErrorChecker accepts counts as success; errors keep the
					// screen open with the text intact.
					if (ErrorChecker.success(act, rs)) {
						onCommentSuccess();
					}
				}
			});
		}
	}
	
	private void onCommentSuccess(){
		// Other screens listening for UPDATE_DYNAMIC can reload the news item before this one
		// closes.
		act.sendBroadcast(new Intent("UPDATE_DYNAMIC"));
		UIUtils.closeSoftKeyboard(ctx, editText);
		finish();
	}
}
