/*
 * Shows a post's comments and their replies as one flat list in a ListView and passes avatar and
 * item taps to the hosting CircleOfFriendsDetailsActivity. setData can be called only after
 * initViews has created the adapter, and the tap callbacks need process to have stored the
 * activity.
 */
package com.oblania.fragment;

import android.view.View;
import android.widget.ListView;

import com.ixvinia.app.BaseFragment;
import com.oblania.adapter.DynamicCommentAdapter;
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.R;
import com.oblania.bean.Comments;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseFragment implements DynamicCommentAdapter.OnActionListener {
	private ListView commentList;
	private DynamicCommentAdapter dynamicCommentAdapter;
	private CircleOfFriendsDetailsActivity activity;

	@Override
	protected int initLayout() {
		return R.layout.fragment_evaluate;
	}

	@Override
	protected void initViews(View view) {
		commentList = (ListView) view.findViewById(R.id.comment_list);
		dynamicCommentAdapter = new DynamicCommentAdapter(ctx);
		dynamicCommentAdapter.setOnActionListener(this);
		commentList.setAdapter(dynamicCommentAdapter);
	}

	@Override
	protected void process() {
		// The cast ties this fragment to CircleOfFriendsDetailsActivity; both tap callbacks call
		// through this field, so it must be set before any tap arrives.
		activity = (CircleOfFriendsDetailsActivity) getActivity();
	}

	@Override
	protected void setEvent() {

	}

	public void setData(List<Comments> data) {
		// The old rows are always cleared first, so passing null leaves the list empty rather than
		// keeping stale rows.
		dynamicCommentAdapter.data.clear();
		if (data != null) {
			List<Comments> list = new ArrayList<Comments>();
			// Each top-level comment is followed directly by its replies, so comments A (replies
			// r1, r2) and B become rows A, r1, r2, B; a null reply list adds nothing.
			for (Comments comment : data) {
				list.add(comment);
				if (comment.getReplys() != null) {
					for (Comments reply : comment.getReplys()) {
						list.add(reply);
					}
				}
			}
			dynamicCommentAdapter.data.addAll(list);
		}
		dynamicCommentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAvatarClick(Comments comment) {
		// Concatenating with "" turns the numeric user id into the string form toUserInfo takes,
		// so 42 becomes "42".
		activity.toUserInfo(comment.getUserId() + "");
	}

	@Override
	public void onItemClick(Comments comment) {
		activity.comment( comment);
	}
}
