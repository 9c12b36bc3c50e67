/*
 * Binds a list of Friend records to picture rows for an XListView, each showing a scaled image, an
 * optional user name and a video badge. getView sizes each image from the record's own width and
 * height, picks the URL by the record's type and loads it through the shared ImageLoader. Row taps
 * go to OnItemClickListener, which may be unset. The list passed in is the one stored and changed,
 * so addItemLast and outside changes act on the same list.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.ScaleImageView;
import com.view.plalist.XListView;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<Friend> picture = new ArrayList<Friend>();
	private CustomImageLoadingListener customImageLoadingListener;
	private OnItemClickListener onItemClickListener;

	private XListView mListView;
	/**
	 * Unboxed in getView, so setIsShowName must never pass null.
	 */
	private Boolean isShowName = true;

	public PicAdapter(Context context, XListView listView,
			ArrayList<Friend> senseList) {
		mContext = context;
		picture = senseList;
		this.mListView = listView;
		customImageLoadingListener = new CustomImageLoadingListener(mContext);

	}

	public void setIsShowName(Boolean isShowName) {
		this.isShowName = isShowName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Friend bean = picture.get(position);
		// A holder is built only for a newly inflated row; recycled rows reuse the one in their
		// tag, so every field below is reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.xlist_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.pic);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.title);
			holder.video = (ImageView) convertView.findViewById(R.id.video);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		// Example with screenwidth 1080: a 1200x800 picture becomes 540 wide and 800*540/1200 =
		// 360 high, multiplying before dividing to keep the ratio in integers; pictures 540 wide
		// or narrower keep their size.
		int Mywidth;
		int Myheight;

		// Scale images wider than half the screen down to half the screen width
		if (bean.getWidth() <= JobnewApplication.screenwidth / 2) {
			Mywidth = bean.getWidth();
			Myheight = bean.getHeight();
		} else {
			Mywidth = JobnewApplication.screenwidth / 2;
			Myheight = bean.getHeight() * Mywidth / bean.getWidth();
		}
		holder.imageView.setImageWidth(Mywidth);
		holder.imageView.setImageHeight(Myheight);

		// Each branch sets visibility explicitly because a recycled row may still show the
		// previous record's name.
		if (!isShowName) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			if (bean.getUser() != null) {
				if (!TextUtils.isEmpty(bean.getUser().getName())) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(bean.getUser().getName());
				} else {
					holder.contentView.setVisibility(View.GONE);
				}
			} else {
				holder.contentView.setVisibility(View.GONE);
			}
		}

		// Only a type 3 record in the first row becomes the 100x100 add tile, and cancelling stops
		// an earlier load for this recycled view from replacing the drawable; type 3 elsewhere
		// falls through to the mask URL with the video badge.
		if (position == 0 && bean.getType() == 3) {
			holder.imageView.setImageWidth(100);
			holder.imageView.setImageHeight(100);
			holder.video.setVisibility(View.GONE);
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
			holder.imageView.setImageResource(R.drawable.selector_my_pic_add);
		} else {

			String imgUrl;
			// Type 1 loads the object URL; type 0 and all other types load the mask URL, and only
			// the other types show the video badge.
			if (bean.getType() == 1) {
				imgUrl = bean.getObjectUrl();
				holder.video.setVisibility(View.GONE);
			} else if (bean.getType() == 0) {
				imgUrl = bean.getMaskUrl();
				holder.video.setVisibility(View.GONE);
			} else {
				imgUrl = bean.getMaskUrl();
				holder.video.setVisibility(View.VISIBLE);

			}

			// A null URI still goes to the loader so any load still bound to this recycled view is
			// dropped.
			if (!TextUtils.isEmpty(imgUrl)) {
				ImageLoader.getInstance()
						.displayImage(
								PictureUtils.getImgUrl(imgUrl, 0, Mywidth,
										Myheight), holder.imageView, customImageLoadingListener);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.imageView);
			}
		}
		// Replaced on each bind so the listener captures this row's record and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onPicItemClick(bean, position);
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView;
		ImageView video;
	}

	@Override
	public int getCount() {
		return picture.size();
	}

	@Override
	public Object getItem(int position) {
		return picture.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public interface OnItemClickListener {
		void onPicItemClick(Friend bean, int position);
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged afterwards.
	 */
	public void addItemLast(List<Friend> datas) {
		picture.addAll(datas); // 刷新内存中的数据（添加刷新的数据在原有的基础上）
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Only loads started after this call use the new listener.
	 */
	public void reSetImageLoadingListener(Context context) {
		customImageLoadingListener = new CustomImageLoadingListener(context);
	}

}
