/*
 * Shows a swipeable full-screen gallery of the Friend items passed in the intent: photos by their
 * own URL, videos by a mask image with a play button. process builds one page per item in list
 * order, so a position in data, listViews and the ViewPager names the same item, and index follows
 * the page in view. For the current item, save either writes the rendered photo, watermarked below
 * level 4, or downloads the video on a background thread that reports through Handler h. Level 1
 * members get a dialog offering invite sharing or membership instead. Each page change is
 * broadcast with its index.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Friend;
import com.oblania.imageloadinglistener.CustomImageLoadingListener;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.ShareUtils;
import com.oblania.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分享
 *
 */
public class PhotoActivity1 extends BaseActivity
{
	private LayoutInflater inflater;
	private ImageButton save;// 保存
	private ViewPager pager;
	// 主界面图片列表的数据结构
	private MyPageAdapter adapter;// 适配器
	/**
	 * Created lazily by initListViews and handed as-is to the adapter.
	 */
	private ArrayList<View> listViews = null;
	/**
	 * Starts from the "index" extra (default 0) and is rewritten by selectIndex on each page
	 * change. The save handler uses it to pick both the Friend and its page view.
	 */
	private int index;// 当前位置索引
	private List<Friend> data = new ArrayList<Friend>();
	private JobnewApplication app;

	@Override
	protected int initLayout()
	{
		return R.layout.activity_photo1;
	}

	@Override
	protected void initViews()
	{
		app = (JobnewApplication) getApplication();
		inflater = LayoutInflater.from(ctx);
		save = (ImageButton) findViewById(R.id.save);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void process()
	{
		// 获取主集合
		data = (List<Friend>) getIntent().getSerializableExtra("data");
		// 获取当前索引
		index = getIntent().getIntExtra("index", 0);
		// Pages are appended in data order, so listViews.get(i) always shows data.get(i).
		for (int i = 0; i < data.size(); i++)
		{
			initListViews(data.get(i));
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// selectIndex is also called directly so the save button and the broadcast cover the
		// starting page; for example, index 2 shows the third item and broadcasts 2.
		pager.setCurrentItem(index);
		selectIndex(index);
	}

	@Override
	protected void setEvent()
	{
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any level other than 1 may save.
				if (app.info.getUserInfo().getMemberLevel() != 1)
				{
					Friend f = data.get(index);
					if (f != null)
					{
						// A type 1 item with a URL is saved as a photo, and any other type with a
						// URL as a video. An item with an empty URL gets no action and no toast.
						if (f.getType() == 1 && !TextUtils.isEmpty(f.getObjectUrl()))// 照片
						{
							UIUtils.toast(act, "图片正在保存...", 20000);
							File file = FilesUtils.getInstance()
									.createExtFile(System.currentTimeMillis() + ".jpg");
							// The picture comes from the view's drawing cache, so it is what the
							// page currently renders, zoom included, rather than a fresh download.
							ImageViewTouch image = (ImageViewTouch) listViews.get(index)
									.findViewById(R.id.image);
							image.setDrawingCacheEnabled(true);
							Bitmap bitmap;
							// Levels below 4, for example 2 or 3, get the mark drawable combined
							// onto the picture; level 4 and above save it bare.
							if (app.info.getUserInfo().getMemberLevel() < 4)
							{
								Bitmap mark = BitmapFactory.decodeResource(getResources(),
										R.drawable.mark);
								bitmap = PictureUtils.createMarkBitmap(image.getDrawingCache(),
										mark);
							}
							else
							{

								bitmap = Bitmap.createBitmap(image.getDrawingCache());
							}
							// Both branches build their bitmap before this line, because turning
							// the cache off discards it.
							image.setDrawingCacheEnabled(false);
							if (PictureUtils.saveImageToGallery(ctx, bitmap, file))
							{
								UIUtils.toast(act, "图片保存成功", 0);
							}
							else
							{
								UIUtils.toast(act, "图片保存失败", 0);
							}
						}
						else if (!TextUtils.isEmpty(f.getObjectUrl()))// 视频
						{
							saveVideo(f);
						}
					}
					else
					{
						UIUtils.toast(ctx, "保存失败", 3000);
					}

				}
				else
				{
					showSeclectDialog();
				}
			}
		});
	}

	/**
	 * Each page closes the activity on a single tap. Photos load objectUrl; other types load
	 * maskUrl and show the video button.
	 */
	private void initListViews(Friend friend)
	{
		if (listViews == null)
		{
			listViews = new ArrayList<View>();
		}
		View parent = LayoutInflater.from(this).inflate(R.layout.picture_pager_item, null);
		ImageViewTouch mImage = (ImageViewTouch) parent.findViewById(R.id.image);
		mImage.setBackgroundColor(Color.BLACK);
		mImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener()
		{
			@Override
			public void onSingleTapConfirmed()
			{
				finish();
			}
		});

		String image;
		if (friend.getType() == 1)// 图片
		{
			image = friend.getObjectUrl();
			parent.findViewById(R.id.video).setVisibility(View.GONE);
		}
		else
		// 视频
		{
			image = friend.getMaskUrl();
			parent.findViewById(R.id.video).setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(image))
		{
			if (image.contains("file://"))
			{
				ImageLoader.getInstance().displayImage(image, mImage);
			}
			else
			{
				ImageLoader.getInstance().displayImage(
						PictureUtils.getImgUrl(image, 0, JobnewApplication.screenwidth,JobnewApplication.screenwidth),
						mImage, new CustomImageLoadingListener(ctx));
			}
		}

		// 播放视频
		parent.findViewById(R.id.video).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens objectUrl in an external "video/mp4" player. resolveActivity is checked
				// first because startActivity throws ActivityNotFoundException when no app can
				// handle it; in that case the tap does nothing.
				Uri uri = Uri.parse(friend.getObjectUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				if (intent.resolveActivity(getPackageManager()) != null)
					startActivity(intent);
			}
		});

		listViews.add(parent);
	}

	/**
	 * 当选择的position
	 *
	 * @Title: selectIndex
	 * @param index
	 */
	private void selectIndex(int index)
	{
		// Besides updating index and the save button, it broadcasts "ON_IMAGE_PAGE_SELECTED" with
		// the index so receivers can track the page in view.
		this.index = index;
		int type = data.get(index).getType();
		if (type == 1)// 图片
		{
			save.setVisibility(View.VISIBLE);
		}
		Intent intent = new Intent("ON_IMAGE_PAGE_SELECTED");
		intent.putExtra("index", index);
		sendBroadcast(intent);
	}

	/**
	 * The page count is captured when a list is passed in. Views added to the list later are not
	 * counted until setListViews is called again.
	 */
	class MyPageAdapter extends PagerAdapter
	{
		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount()
		{
			return size;
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		/**
		 * Positions run from 0 to size-1, so arg1 % size equals arg1; with 3 pages, position 2
		 * removes view 2. The view stays in listViews, so it can be added again when the page
		 * returns.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		@Override
		public void finishUpdate(View arg0)
		{

		}

		/**
		 * Returns the view itself as the page key, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			try
			{
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
			}
			catch (Exception e)
			{

			}
			return listViews.get(arg1 % size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}

	/**
	 * 页面改变事件监听器
	 * <p>
	 *
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		// Routes each selected page through selectIndex.
		public void onPageSelected(int arg0)
		{
			selectIndex(arg0);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	/**
	 * Toasts the share result, using "collected" wording when the enum constant's name is the
	 * favourites target and "shared" wording for every other target.
	 */
	private UMShareListener uMShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			if (platform.name().equals("WEIXIN_FAVORITE"))
			{
				UIUtils.toast(act, platform + "收藏成功啦", 0);
			}
			else
			{
				UIUtils.toast(act, platform + "分享成功啦", 0);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			if (platform.name().equals("WEIXIN_FAVORITE"))
			{
				UIUtils.toast(act, platform + "收藏失败啦", 0);
			}
			else
			{
				UIUtils.toast(act, platform + " 分享失败啦", 0);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			if (platform.name().equals("WEIXIN_FAVORITE"))
			{
				UIUtils.toast(act, platform + "收藏取消啦", 0);
			}
			else
			{
				UIUtils.toast(act, platform + " 分享取消了", 0);
			}
		}
	};

	/**
	 * 获得推广弹窗
	 *
	 * @Title: showSeclectDialog
	 */
	private void showSeclectDialog()
	{
		// invite_users closes this dialog and opens a ShareDialog whose positions 0 to 5 share an
		// invitation through six targets; any other position does nothing. open_member starts
		// OpenMembershipServiceActivity. cancel, back and an outside tap close the dialog.
		final Dialog dialog = new Dialog(ctx, R.style.CustomProgressDialog);
		View convertView = inflater.inflate(R.layout.advanced_options_dialog, null, false);
		dialog.setContentView(convertView);
		convertView.findViewById(R.id.invite_users).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new ShareDialog(ctx, new ShareDialog.OnShareItemClickListener()
				{
					@Override
					public void onShareItemClick(int positon)
					{
						String imageUrl = "";
						// The link carries the user's invite code as its code parameter, and the
						// message text ends with that same link.
						String targetUrl = "http://app.photoshare.example/index.php/Index/download?code="
								+ app.info.getUserInfo().getInviteCode();
						String content = "我在使用国内首款同志恋物图片社区软件Anada,小伙伴们赶紧下载吧,记得注册时输入我的邀请码喔" + targetUrl;
						switch (positon)
						{
							case 0:
								ShareUtils.share(act, SHARE_MEDIA.WEIXIN, content, imageUrl,
										targetUrl, uMShareListener);
								break;
							case 1:
								ShareUtils.share(act, SHARE_MEDIA.WEIXIN_CIRCLE, content, imageUrl,
										targetUrl, uMShareListener);
								break;
							case 2:
								ShareUtils.share(act, SHARE_MEDIA.WEIXIN_FAVORITE, content,
										imageUrl, targetUrl, uMShareListener);
								break;
							case 3:
								ShareUtils.share(act, SHARE_MEDIA.SINA, content, imageUrl,
										targetUrl, uMShareListener);
								break;
							case 4:
								ShareUtils.share(act, SHARE_MEDIA.QQ, content, imageUrl, targetUrl,
										uMShareListener);
								break;
							case 5:
								ShareUtils.share(act, SHARE_MEDIA.QZONE, content, imageUrl,
										targetUrl, uMShareListener);
								break;
							default:
								break;
						}
					}
				}).builder().setCanceledOnTouchOutside(true).show();
			}
		});
		convertView.findViewById(R.id.open_member).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ctx, OpenMembershipServiceActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		convertView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/***
	 * 保存视频
	 *
	 * @Title: saveVideo
	 * @param f
	 */
	protected void saveVideo(final Friend f)
	{
		// The download runs on a new thread because network I/O is not allowed on the main thread.
		// The file goes to anada/<user id>/ on external storage, named with the millisecond time
		// plus ".mp4". Success sends message 1 to h and any exception sends 0, so the toast always
		// shows on the UI thread.
		new Thread()
		{
			public void run()
			{
				try
				{
					String signedURL = f.getObjectUrl();
					URL url = new URL(signedURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream inBuff = null;
					BufferedOutputStream outBuff = null;
					try
					{
						// 新建文件夹用于存放下载的文件
						File dir = new File(Environment.getExternalStorageDirectory()
								+ File.separator + "anada"
								+ File.separator + app.info.getUserInfo().getId());
						// mkdirs creates the whole per-user path on the first download.
						if (!dir.exists())
						{
							dir.mkdirs();
						}
						String localPath = dir.getAbsolutePath() + File.separator
								+ System.currentTimeMillis() + ".mp4";
						outBuff = new BufferedOutputStream(new FileOutputStream(localPath));
						inBuff = new BufferedInputStream(is);
						byte[] b = new byte[1024];
						int len;
						// Copies 1024 bytes at a time until read returns -1.
						while ((len = inBuff.read(b)) != -1)
						{
							outBuff.write(b, 0, len);
							outBuff.flush();
						}
						h.sendEmptyMessage(1);
					}
					finally
					{
						// Close errors are only logged, so disconnect still runs and an
						// already-sent success stands.
						try
						{
							if (inBuff != null)
								inBuff.close();
							if (outBuff != null)
								outBuff.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						conn.disconnect();
					}
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					h.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	// 采用Handler机制来让当前线程来更新UI。
	private Handler h = new Handler()
	{
		// h is created with the activity on the main thread, so its messages run there. A what of
		// 1 means success and every other value means failure.
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					Toast.makeText(ctx, "视频保存成功", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(ctx, "视频保存失败", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
}
