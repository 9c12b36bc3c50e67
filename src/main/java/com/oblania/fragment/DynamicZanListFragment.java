/*
 * Lists the users who liked a post, with avatar and name, and opens a user's profile through the
 * host activity when a row is tapped. `setData` turns whatever list it is given into
 * `Friend.LikeUser` items by converting each one to JSON and back with Gson, then redraws. The
 * inner adapter reads the shared `data` list directly.
 */
package com.oblania.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.app.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.R;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicZanListFragment extends BaseFragment {
	private ListView listView;
	private DataAdapter adapter;
	private LayoutInflater inflater;
	
	private List<Friend.LikeUser> data = new ArrayList<>();

	@Override
	protected int initLayout() {
		return R.layout.fragment_zambia_or_collection_user;
	}

	@Override
	protected void initViews(View view) {
		inflater = LayoutInflater.from(ctx);
		listView = (ListView) view.findViewById(R.id.listView);
	}

	@Override
	protected void setEvent() {
		
	}

	@Override
	protected void process() {
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Always clears first, so null or anything that is not a `List` leaves the list empty. Each
	 * element, such as a map from a generic JSON parse, is written out to JSON and read back as
	 * `LikeUser`. The adapter must already exist, because of the `process` call, since
	 * `notifyDataSetChanged` runs unconditionally.
	 */
	public void setData(Object data) {
		this.data.clear();
		if(data != null && data instanceof List) {
			List objs = (List)data;
			Gson gson = new GsonBuilder().create();
			for (Object o: objs) {
				String str = gson.toJson(o);
				Friend.LikeUser lu = gson.fromJson(str, Friend.LikeUser.class);
				this.data.add(lu);
			}
		}
		adapter.notifyDataSetChanged();
	}

	class DataAdapter extends BaseAdapter {
		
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
			// The position doubles as the row id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Friend.LikeUser like = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zambia_or_collection_user_item, parent, false);

				holder = new ViewHolder();
				holder.user_avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
				holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Empty names are set explicitly, so a recycled row never shows the previous user's
			// name.
			if (TextUtils.isEmpty(like.getName())) {
				holder.user_name.setText("");
			} else {
				holder.user_name.setText(like.getName());
			}
			
			// With no head image, the app logo is shown; otherwise a small avatar URL is built
			// from the stored path at `USER_IMG_SIZE_SMALL` for both sides.
			if (TextUtils.isEmpty(like.getHeadImg())) {
				holder.user_avatar.setImageResource(R.drawable.app_logo);
			} else {
				ImageLoader.getInstance().displayImage(
						PictureUtils.getImgUrl(like.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL), holder.user_avatar);
			}
			// The host activity must be a `CircleOfFriendsDetailsActivity`, or the cast throws
			// when a row is tapped.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CircleOfFriendsDetailsActivity)getActivity()).toUserInfo(like.getUserId()+"");
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Caches a row's views in the row tag so recycled rows skip `findViewById`.
	 */
	class ViewHolder {
		CircleImageView user_avatar;
		TextView user_name;
	}
}
