/*
 * Shows a list of users, each row with an avatar and a name, and sends a tapped row's user id to
 * the host CircleOfFriendsDetailsActivity. process creates the adapter. setData copies a new list
 * into the fragment's own list and refreshes it, so it needs process to have run first, since
 * adapter is assigned there.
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
import com.oblania.anada.CircleOfFriendsDetailsActivity;
import com.oblania.anada.R;
import com.oblania.bean.UserInfo;
import com.oblania.constant.Constant;
import com.oblania.utils.PictureUtils;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicCollectionListFragment extends BaseFragment {

    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Owned by the fragment and read directly by DataAdapter; callers' lists are copied in, not
     * kept.
     */
    private List<UserInfo> data = new ArrayList<UserInfo>();
    private DataAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.fragment_zambia_or_collection_user;
    }

    @Override
    protected void initViews(View rootView) {
        inflater = LayoutInflater.from(ctx);

        listView = (ListView) rootView.findViewById(R.id.listView);
    }

    @Override
    protected void process() {
        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setEvent() {
        
    }

    /**
     * Clears before copying, so null input leaves an empty list.
     */
    public void setData(List<UserInfo> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserInfo user = data.get(position);
            ViewHolder holder = null;
            // Rows are inflated once and reused; the holder kept as the view tag avoids repeated
            // findViewById calls.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.zambia_or_collection_user_item, parent,false);
                holder = new ViewHolder();
                holder.user_avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(TextUtils.isEmpty(user.getName())) {
                holder.user_name.setText("");
            }else {
                holder.user_name.setText(user.getName());
            }
            // Cancelling matters on reused rows: a pending load started for an earlier user could
            // otherwise replace the default logo.
            if(TextUtils.isEmpty(user.getHeadImg())) {
                ImageLoader.getInstance().cancelDisplayTask(holder.user_avatar);
                holder.user_avatar.setImageResource(R.drawable.app_logo);
            } else {
                // Requests the small user image size from Constant for both width and height.
                ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(user.getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL), holder.user_avatar);
            }

            // The listener is set on every bind so a reused row opens the user it now shows; the
            // id is passed as a string.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CircleOfFriendsDetailsActivity)getActivity()).toUserInfo(user.getId() + "");

                }
            });

            return convertView;
        }

    }

    /**
     * Caches one row's avatar and name views.
     */
    class ViewHolder{
        CircleImageView user_avatar;
        TextView user_name;
    }
}
