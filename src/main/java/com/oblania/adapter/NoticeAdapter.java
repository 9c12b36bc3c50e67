/*
 * Turns notice records into list rows showing the sender's name, a time, an avatar and an action
 * text chosen by the notice's numeric type. Tapping the avatar opens the user's own home page or
 * another user's page, and tapping the row opens a screen chosen by the same type. Rows are
 * recycled through a holder in the view tag, so each bind resets the fields it uses. The type
 * string drives both text and navigation, and a type of "anada" is skipped by both.
 */
package com.oblania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.MyHomePageActivity;
import com.oblania.anada.MyPointsActivity;
import com.oblania.anada.OtherPeopleHomeActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.NoticeBean;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	public ArrayList<NoticeBean.Notice> data = new ArrayList<NoticeBean.Notice>();
	private Context context;
	private LayoutInflater inflater;
	public static final int TAG_FROM_CIRCLE = 1;// 来自圈子
	public static final int TAG_FROM_CDYNAMIC = 2;// 来自同城动态

	public NoticeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The cast requires the app's Application class to be JobnewApplication; app.info supplies
		// the current user id for the click checks.
		this.app = (JobnewApplication) context.getApplicationContext();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeBean.Notice bean = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fans_like_list_item, parent, false);
			holder = new ViewHolder();
			holder.user_avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.operation_content = (TextView) convertView.findViewById(R.id.operation_content);
			holder.wash_in_vain = (Button) convertView.findViewById(R.id.wash_in_vain);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This button is hidden on every bind, whatever the notice.
		holder.wash_in_vain.setVisibility(View.GONE);
		if (bean.getFromUser() != null && !TextUtils.isEmpty(bean.getFromUser().getName())) {
			holder.user_name.setText(bean.getFromUser().getName());
		} else {
			holder.user_name.setText("");
		}
		if (!TextUtils.isEmpty(bean.getAddTime())) {
			holder.date.setText(bean.getAddTime());
		} else {
			holder.date.setText("");
		}
		// Cancelling first keeps a load still running for this view's earlier row from overwriting
		// the avatar set below.
		ImageLoader.getInstance().cancelDisplayTask(holder.user_avatar);
		if (!TextUtils.isEmpty(bean.getType())) {
			// Types 2, 3, 4, 9, 10 and 11 always show the app logo; other types show the sender's
			// head image if there is one, else the default image.
			if (bean.getType().equals("2") || bean.getType().equals("3") || bean.getType().equals("4") || bean.getType().equals("9")
					|| bean.getType().equals("10") || bean.getType().equals("11")) {
				holder.user_avatar.setImageResource(R.drawable.app_logo);
			} else if (bean.getFromUser() != null && !TextUtils.isEmpty(bean.getFromUser().getHeadImg())) {
				ImageLoader.getInstance().displayImage(bean.getFromUser().getHeadImg(), holder.user_avatar);
			} else {
				holder.user_avatar.setImageResource(R.drawable.default_img);
			}
		} else {
			holder.user_avatar.setImageResource(R.drawable.default_img);
		}
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// If the sender is the current user, their own home page opens; otherwise the
				// other-user page gets the sender id as a string extra.
				if (bean.getFromUserId() == app.info.getUserInfo().getId()) {
					intent = new Intent(context, MyHomePageActivity.class);
				} else {
					intent = new Intent(context, OtherPeopleHomeActivity.class);
					intent.putExtra("userId", bean.getFromUserId() + "");
				}
				context.startActivity(intent);
			}
		});
		// Cleared first so a type with no case, such as 12, leaves the text blank instead of
		// showing a recycled row's text.
		holder.operation_content.setText("");
		// Any type that is neither empty nor "anada" is parsed as an int, so it must hold digits.
		if (!TextUtils.isEmpty(bean.getType()) && !bean.getType().equals("anada")) {
			int type = Integer.parseInt(bean.getType());
			switch (type) {
			case 1:
				holder.operation_content.setText("\u5173\u6ce8\u4e86\u4f60");
				break;
			case 2:
				// Types 2 to 4 place the data value between fixed text pieces, so the data object
				// must be present.
				holder.operation_content.setText("\u7cfb\u7edf\u6263\u9664\u4f60" + bean.getData().getValue() + "\u79ef\u5206");
				break;
			case 3:
				holder.operation_content.setText("\u7cfb\u7edf\u8d60\u9001\u4f60" + bean.getData().getValue() + "\u79ef\u5206");
				break;
			case 4:
				holder.operation_content.setText("\u8d60\u9001\u4f60" + bean.getData().getValue() + "\u79ef\u5206");
				break;
			case 5:
				holder.operation_content.setText("\u8bc4\u4ef7\u4e86\u4f60\u7684\u52a8\u6001");
				break;
			case 6:
				holder.operation_content.setText("\u8d5e\u4e86\u4f60\u7684\u52a8\u6001");
				break;
			case 7:
				holder.operation_content.setText("\u6536\u85cf\u4e86\u4f60\u7684\u52a8\u6001");
				break;
			case 8:
				holder.operation_content.setText("\u7ed9\u4f60\u6dfb\u52a0\u4e86\u5370\u8c61");
				break;
			case 9:
				// Types 9 to 11 carry two values joined by "|", so "300|3" gives "300" and "3".
				// The bracket form is needed because split takes a regex, and a bare | would split
				// on empty matches. The value has to hold both parts for index 1 to exist.
				String[] pointsAndMonths = bean.getData().getValue().split("[|]");
				holder.operation_content.setText("\u82b1\u8d39 " + pointsAndMonths[0] + "\u5206\u8d2d\u4e70" + pointsAndMonths[1] + "\u4e2a\u6708\u4f1a\u5458");
				break;
			case 10:
				String[] yuanAndMonths = bean.getData().getValue().split("[|]");
				holder.operation_content.setText("\u82b1\u8d39 " + yuanAndMonths[0] + "\u5143\u8d2d\u4e70" + yuanAndMonths[1] + "\u4e2a\u6708\u4f1a\u5458");
				break;
			case 11:
				String[] yuanAndPoints = bean.getData().getValue().split("[|]");
				holder.operation_content.setText("\u82b1\u8d39 " + yuanAndPoints[0] + "\u5143\u8d2d\u4e70" + yuanAndPoints[1] + "\u79ef\u5206");
				break;
			default:
				break;
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The same parse as for the text; types with no case here leave intent null, and
				// the row tap then does nothing.
				if (!TextUtils.isEmpty(bean.getType()) && !bean.getType().equals("anada")) {
					int type = Integer.parseInt(bean.getType());
					Intent intent = null;
					switch (type) {
					case 1:
						if (bean.getFromUserId() == app.info.getUserInfo().getId()) {
							intent = new Intent(context, MyHomePageActivity.class);
						} else {
							intent = new Intent(context, OtherPeopleHomeActivity.class);
							intent.putExtra("userId", bean.getFromUserId() + "");
						}
						break;
					case 5:
					case 6:
					case 7:
						// 进入详情页
						intent = new Intent(context, DynamicDetailActivity.class);
						intent.putExtra("isNewIds", true);
						ArrayList<String> newIds = new ArrayList<String>();
						newIds.add(bean.getData().getValue());
						intent.putExtra("newIds", newIds);
						intent.putExtra("index", 0);
						break;
					case 2:
					case 3:
					case 9:
					case 10:
					case 11:
						// All points-related types go to the same points screen with no extras.
						intent = new Intent(context, MyPointsActivity.class);
						break;
					case 4:
					case 8:
						// Types 4 and 8 navigate like type 1, to the sender's page or the current
						// user's own.
						if (bean.getFromUserId() == app.info.getUserInfo().getId()) {
							intent = new Intent(context, MyHomePageActivity.class);
						} else {
							intent = new Intent(context, OtherPeopleHomeActivity.class);
							intent.putExtra("userId", bean.getFromUserId() + "");
						}
						break;
					default:
						break;
					}
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView user_avatar;
		TextView user_name;
		TextView operation_content;
		Button wash_in_vain;
		TextView date;
	}

	private DynamicAdapter.OnItemActionListener onItemActionListener;
	private JobnewApplication app;

}
