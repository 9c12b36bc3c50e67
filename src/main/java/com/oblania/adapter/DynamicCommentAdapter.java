/*
 * Binds comment records to list rows, drawing each as a top-level comment or, when it has a reply
 * id, as an indented reply that shows the name of the user replied to. The caller fills the public
 * data list, and getView reads it directly on each call. Row views are recycled through a holder
 * stored as the view tag, so every bind resets each field it uses. Taps on the avatar or the row
 * go to an optional listener along with the tapped record.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinia.utils.UIUtils;
import com.oblania.anada.R;
import com.oblania.bean.Comments;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
	/**
	 * Public and mutable; getCount and getView read it live, so changes appear only once the list
	 * is told the data changed.
	 */
	public List<Comments> data = new ArrayList<Comments>();
	private Context context;
	private LayoutInflater inflater;

	public DynamicCommentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listeners made below report this bind's record, not the
		// one a recycled view showed before.
		final Comments comment = data.get(position);
		ViewHolder holder;
		// Inflation and view lookups happen once per new row view; later binds take the holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.dynaimc_comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.comment_content_layout = (LinearLayout) convertView.findViewById(R.id.comment_content_layout);
			holder.comment_user_avatar = (CircleImageView) convertView
					.findViewById(R.id.comment_user_avatar);
			holder.comment_user_name = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			holder.comment_to = (TextView) convertView.findViewById(R.id.comment_to);
			holder.comment_to_user_name = (TextView) convertView.findViewById(R.id.comment_to_user_name);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty reply id marks a top-level comment; both branches set margins,
		// visibility and target text, so a recycled row of the other kind carries nothing over.
		if(TextUtils.isEmpty(comment.getReplyId())){
			//评论
			LinearLayout.LayoutParams costparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			costparams.leftMargin = UIUtils.dip2px(context, 15);
			costparams.rightMargin = UIUtils.dip2px(context, 15);
			holder.comment_content_layout.setLayoutParams(costparams);
			holder.comment_to.setVisibility(View.GONE);
			holder.comment_to_user_name.setVisibility(View.GONE);
			holder.comment_to_user_name.setText("");
		}else{
			//回复
			LinearLayout.LayoutParams costparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Replies get a 55dp left margin against 15dp for comments, which indents them; dip2px
			// turns each dp value into pixels for this screen.
			costparams.leftMargin = UIUtils.dip2px(context, 55);
			costparams.rightMargin = UIUtils.dip2px(context, 15);
			holder.comment_content_layout.setLayoutParams(costparams);
			holder.comment_to.setVisibility(View.VISIBLE);
			holder.comment_to_user_name.setVisibility(View.VISIBLE);
			holder.comment_to_user_name.setText(comment.getToUserName());
		}
		// 设置用户名
		if (TextUtils.isEmpty(comment.getUserName())) {
			holder.comment_user_name.setText("");
		} else {
			holder.comment_user_name.setText(comment.getUserName());
		}
		// 设置头像
		if (TextUtils.isEmpty(comment.getHeadImg())) {
			// Cancelling stops an avatar still loading for this view's earlier row from landing on
			// top of the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.comment_user_avatar);
			holder.comment_user_avatar.setImageResource(R.drawable.default_image);
		} else {
			// The head image key is turned into a URL sized to the small user image constant in
			// both width and height before loading.
			ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(comment.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL),
					holder.comment_user_avatar);
		}
		
		// Listeners are set anew on every bind so they hold the current record; with no listener
		// set, taps do nothing.
		holder.comment_user_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onActionListener != null){
					onActionListener.onAvatarClick(comment);
				}
			}
		});
		
		if (TextUtils.isEmpty(comment.getContent())) {
			holder.comment_content.setText("");
		} else {
			holder.comment_content.setText(comment.getContent());
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onActionListener != null){
					onActionListener.onItemClick(comment);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout comment_content_layout;
		CircleImageView comment_user_avatar;
		TextView comment_user_name;
		TextView comment_to;
		TextView comment_to_user_name;
		TextView comment_content;
	}
	
	public interface OnActionListener{
		void onAvatarClick(Comments comment);
		void onItemClick(Comments comment);
	}
	
	/**
	 * Read at tap time, so it can be set after rows are already drawn.
	 */
	private OnActionListener onActionListener;
	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}
}
