/*
 * Binds a list of CmPic entries to rows, each showing a square image loaded from the picture's
 * mask URL with the picture's name beneath it. The constructor takes the caller's list and a
 * width. getView uses that width to size every image. addItemLast later grows the list in place.
 * Tapping an image opens CmAlbumListActivity with the tapped CmPic passed as the "data" extra.
 */
package com.view.plalist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.anada.CmAlbumListActivity;
import com.oblania.anada.R;
import com.oblania.bean.v2.CmPic;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.widget.RoundAngleImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CameramanPicsAdapter extends BaseAdapter {

	private ArrayList<CmPic> pictures;
	private Context mContext;
	private CustomImageLoadingListener customImageLoadingListener;
	private XListView mListView;

	/**
	 * Caches a row's image and title views in the row's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {

		RoundAngleImageView2 imageView;
		TextView contentView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CmPic picture = pictures.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// one from an earlier call.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cameraman_pics_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (RoundAngleImageView2) convertView.findViewById(R.id.pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		
		// Two square pictures per row, leaving 60px for margins
		int picWith = (width-60)/2;

		// Width and height both get picWith so the image stays square; with w of 720 that is
		// (720-60)/2 = 330 px, and 721 also gives 330 by integer division.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		params.width = picWith;
		params.height = picWith;
		holder.imageView.setLayoutParams(params);

		ImageLoader.getInstance().displayImage(picture.getMaskUrl(), holder.imageView);
		holder.contentView.setText(picture.getName());

		// The listener is replaced on every bind, so a recycled row opens the picture it now
		// shows, held in the final local.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CmAlbumListActivity.class);
				intent.putExtra("data", picture);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * w is kept in width and read on every getView call as the basis for image size.
	 */
	public CameramanPicsAdapter(Context context, XListView mListView, ArrayList<CmPic> pictures, int w) {
		this.mContext = context;
		this.pictures = pictures;
		this.mListView = mListView;
		customImageLoadingListener = new CustomImageLoadingListener(mContext);
		width = w;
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
		return position;
	}

	/**
	 * Appends to the same list object the constructor received, so getCount and getView see the
	 * new items.
	 */
	public void addItemLast(ArrayList<CmPic> datas) {
		this.pictures.addAll(datas);
	}

	private int width;

	
	public void reSetImageLoadingListener(Context context) {
		customImageLoadingListener = new CustomImageLoadingListener(context);
	}

}
