/*
 * Supplies rows for a staggered picture list. Each row shows a ScaleImageView given the picture's
 * own width and height, an optional title, and an image loaded from the mask URL through a shared
 * CustomImageLoadingListener. Row taps go to an optional OnItemClickListener along with the
 * picture and its position. The picture list belongs to the caller and is grown in place by
 * addItemLast. reSetImageLoadingListener swaps the load listener that later binds use.
 */
package com.view.plalist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.anada.R;
import com.oblania.bean.Picture;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

	private ArrayList<Picture> pictures;
	private Context mContext;
	private CustomImageLoadingListener customImageLoadingListener;
	private XListView mListView;

	/**
	 * Holds the row's image, title and video views, stored as the row's tag so recycled rows skip
	 * lookups.
	 */
	class ViewHolder {

		ScaleImageView imageView;
		TextView contentView;
		ImageView video;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Picture picture = pictures.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xlist_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.title);
			holder.video = (ImageView) convertView.findViewById(R.id.video);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// Dimensions are set on every bind, since a recycled row may still hold the values of the
		// picture it showed before.
		holder.imageView.setImageWidth(picture.getWidth());
		holder.imageView.setImageHeight(picture.getHeight());
		// Both branches set visibility, because a recycled row hidden for an earlier nameless
		// picture must be shown again here.
		if (TextUtils.isEmpty(picture.getName())) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(picture.getName());
		}
		// A null or empty mask URL clears the image and cancels the row's pending load.
		if (!TextUtils.isEmpty(picture.getMaskUrl())) {
			ImageLoader.getInstance().displayImage(picture.getMaskUrl(), holder.imageView, customImageLoadingListener);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageView);
		}
		// The whole row takes the click, and taps do nothing while no listener is set. picture and
		// position are final locals, so each bind reports its own row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(picture, position);
				}
			}
		});
		return convertView;
	}

	public StaggeredAdapter(Context context, XListView mListView, ArrayList<Picture> pictures) {
		this.mContext = context;
		this.pictures = pictures;
		this.mListView = mListView;
		customImageLoadingListener = new CustomImageLoadingListener(mContext);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	/**
	 * Appends to the caller's list that getCount and getView read.
	 */
	public void addItemLast(List<Picture> datas) {
		this.pictures.addAll(datas);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(Picture picture, int postion);
	}
	
	/**
	 * Only displayImage calls made after this use the new listener; loads already started keep the
	 * object they were given.
	 */
	public void reSetImageLoadingListener(Context context){
		customImageLoadingListener = new CustomImageLoadingListener(context);
	}

}
