/*
 * Shows saved items as image tiles, each scaled from the item's own width and height so it is at
 * most a third of the screen width, with a video mark on items that are not pictures. The list
 * passed to the constructor is the one getView reads, and addItemLast appends to it in place. The
 * image loading listener is made from a context and can be rebuilt through
 * reSetImageLoadingListener. Row taps go to an optional listener with position and item.
 */
package com.oblania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Favorites;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.plalist.ScaleImageView;
import com.view.plalist.XListView;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<Favorites> favorites;
	private OnItemClickListener onItemClickListener;
	private XListView mListView;
	private CustomImageLoadingListener customImageLoadingListener;

	public FavoritesAdapter(Context mContext, XListView mListView, ArrayList<Favorites> favorites) {
		this.mContext = mContext;
		// The list is kept as given, so the caller and addItemLast work on the same list.
		this.favorites = favorites;
		this.mListView = mListView;
		customImageLoadingListener = new CustomImageLoadingListener(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Favorites favorite = favorites.get(position);
		//使用缓存机制
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_item,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.pic);
			holder.video = (ImageView) convertView.findViewById(R.id.video);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		int width = 0, height = 0;
		// Items no wider than a third of the screen keep their size; wider ones are capped and the
		// height scaled with integer math, e.g. screen 1080 gives 360, and a 720x480 item becomes
		// 360x240.
		if (favorite.getNews().getWidth() <= JobnewApplication.screenwidth / 3) {
			width = favorite.getNews().getWidth();
			height = favorite.getNews().getHeight();
		} else {
			width = JobnewApplication.screenwidth / 3;
			height = width * favorite.getNews().getHeight() / favorite.getNews().getWidth();
		}
		holder.imageView.setImageWidth(width);
		holder.imageView.setImageHeight(height);
		String image = null;
		// Type 1 loads the object URL and hides the video mark; any other type loads the mask URL
		// and shows it.
		if (favorite.getNews().getType() == 1) { // 图片类型
			image = favorite.getNews().getObjectUrl();
			holder.video.setVisibility(View.GONE);
		} else {// 视频类型
			image = favorite.getNews().getMaskUrl();
			holder.video.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(image)) {
			/*
			 * 使用对ImageView做了长和宽的要求，减小图片的显示分辨率，加快载入的速度
			 */
			ImageLoader.getInstance().displayImage(
					PictureUtils.getImgUrl(image, 0, width, height), holder.imageView,
					customImageLoadingListener);
		} else {
			// Calling the loader with a null URI rather than skipping it resets this recycled view
			// instead of leaving the previous tile's picture.
			ImageLoader.getInstance().displayImage(null, holder.imageView);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position, favorite);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int arg0) {
		return favorites.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public interface OnItemClickListener {
		void onItemClick(int pos, Favorites value);
	}

	class ViewHolder {
		ScaleImageView imageView;
		ImageView video; //视频标志
	}

    //直接插入到listview的底端
	public void addItemLast(List<Favorites> datas) {
		// Appends in place without notifying; the list view shows the new items only after
		// notifyDataSetChanged.
		favorites.addAll(datas);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Later getView calls use the new listener; loads already started keep the old one.
	 */
	public void reSetImageLoadingListener(Context context){
		customImageLoadingListener = new CustomImageLoadingListener(context);
	}
}
