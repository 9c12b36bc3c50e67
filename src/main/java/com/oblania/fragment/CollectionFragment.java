/*
 * Lists the favorites tied to the session key in app.info in a pull-to-refresh XListView, and
 * opens the detail screen for a tapped entry. process starts a load through update, which chooses
 * a network or non-network request. getUserFavorites posts one request at a time with lastRecordId
 * and the session key, and setData either replaces or appends to the list the adapter draws from.
 * onRefresh and onLoadMore set lastRecordId before their request. onTaskDone clears the pending
 * task and stops the list's indicators.
 */
package com.oblania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.adapter.FavoritesAdapter;
import com.oblania.anada.DynamicDetailActivity;
import com.oblania.anada.R;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Favorites;
import com.oblania.bean.FavoritesBean;
import com.oblania.bean.Friend;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.CustomProgressDialog;
import com.view.plalist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,XListView.IXListViewListener
        ,FavoritesAdapter.OnItemClickListener
{
    /**
     * Backing list handed to FavoritesAdapter in setEvent; setData clears or extends it in place
     * rather than replacing the object.
     */
    private ArrayList<Favorites> favorites = new ArrayList<Favorites>();
    /**
     * Paging cursor sent as the lastRecordId body field; it stays empty until onRefresh or
     * onLoadMore sets it.
     */
    private String lastRecordId = "";
    private XListView mListView = null;
    /**
     * Allows one automatic retry after the first request made without the network; onTaskDone
     * clears it.
     */
    private boolean firstLoad=true;
    private FavoritesAdapter mAdapter = null;
	private CustomProgressDialog progressDialog = null;// 弹出提示框对象
    /** 初始化布局 */
    protected int initLayout() {
        return R.layout.fragment_album;
    }

    private JobnewApplication app;
    private Activity act;
    private LayoutInflater inflater;
    /** 初始化控件 */
    protected void initViews(View rootView) {
        app=(JobnewApplication)ctx.getApplicationContext();
        act=getActivity();
        inflater=LayoutInflater.from(ctx);
      	// The dialog is created once per fragment instance and kept across later initViews calls.
      	if (progressDialog == null)
		progressDialog = CustomProgressDialog.createDialog(ctx);
        mListView = (XListView) rootView.findViewById(R.id.list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
    }

    /** 设置监听器 */
    protected void setEvent() {
    	mListView.setXListViewListener(this);
        // Needs mListView from initViews; the adapter renders the same favorites list that setData
        // edits.
        mAdapter = new FavoritesAdapter(act, mListView, favorites);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);//设置点击监听
    }

    /** 业务处理 */
    protected void process() {
    	update(true,false);
    }
	/**
	 * 更新数据
	 * @param network 是否更新网络数据
	 */
	public void update(boolean network,boolean isLoadMore) {
		// Example: network=true with no connection still runs the non-network request and shows a
		// toast, while network=false never checks connectivity.
		if (network)
			if (CommonUtils.isNetworkAvailable(ctx))
				getUserFavorites(true,isLoadMore);
			else {
				getUserFavorites(false,isLoadMore);
				Toast.makeText(ctx, "暂无网络连接", Toast.LENGTH_SHORT).show();
			}
		else {
			getUserFavorites(false,isLoadMore);
		}
		
	}

    /**
     * Non-null while a request is pending; getUserFavorites does nothing until onTaskDone resets
     * it, so calls that overlap a pending request are dropped.
     */
    private NetworkTask networkTask;
    private void getUserFavorites(final boolean isNet, final boolean loadMore) {

        if (networkTask == null) {
            // The body is built here, so lastRecordId must already be set for the new value to be
            // sent; the last doPost2 argument depends on isNet.
            networkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/getUserFavorites?interfaceType=app");
            networkTask.appendBody("lastRecordId", lastRecordId);
            networkTask.appendBody("sessionKey", app.info.getSessionKey());
            networkTask.doPost2(new NetworkTaskListener() {
                @Override
                public void onTaskReady(NetworkTask task) {
                    // Exceptions from showing the dialog are printed and ignored so the request
                    // still runs.
                    try {
                    progressDialog.show();
                    } catch (Exception e) {
						e.printStackTrace();
					}
                }

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                     System.out.println("收藏=="+result+"=="+result.length());
                    // A plain text check for "error":false comes before any parsing, so any other
                    // payload is ignored.
                    if (!TextUtils.isEmpty(result) &&result.indexOf("\"error\":false")!=-1) {
                        Response rs1 = Response.parse(result);
                        if (ErrorChecker.success(act, rs1, true)) {
                            SingleDataResponse<FavoritesBean> rs = SingleDataResponse.parse(result, FavoritesBean.class);
                            // A refresh passes the list on even when null, and setData clears the
                            // items for it; a load-more applies only a non-empty list, so an empty
                            // page leaves the current items.
                            if (rs.error == false&&(!loadMore||rs.data.getUserFavorites()!=null&&rs.data.getUserFavorites().size()!=0)) {      
                            setData(rs.data.getUserFavorites(),loadMore);                             
                            }
                        }
                    }
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("onTaskError******************" + error);
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    try {
					progressDialog.dismiss();
                    } catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared before the retry below so that update call is not blocked by the
					// guard in getUserFavorites.
					networkTask = null;
					// Trace: offline, process runs the non-network request; when it ends,
					// firstLoad is true and isNet false, so firstLoad becomes false and
					// update(true, false) runs once more; that second run does not repeat.
					if(firstLoad&&!isNet){
						  firstLoad=false;
						  update(true, false);
					}                  
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));                   
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {

                }
            },isNet?0:3);
        }
    }
    private void setData( List<Favorites> data ,final boolean loadMore) {
    	// Entries whose news is null are removed from the passed list itself, so only items with
    	// news reach the adapter.
    	if(data!=null&&data.size()>0){   
    	List<Favorites> removeData=new ArrayList<Favorites>();
        	for(Favorites f:data){
        		if(f.getNews()==null){
        			removeData.add(f);
        		}
        	}
        	data.removeAll(removeData);
        }
    	// A refresh replaces the items and a load-more appends; the toasts appear only for a null
    	// list, not for one emptied by the filter.
    	if(!loadMore){
    	    favorites.clear();
    		if(data!=null){
    		favorites.addAll(data); 
    		}else{
    			UIUtils.toast(act, "没有数据", 2000);
    		}
    	}else {
    		if(data!=null){
        	favorites.addAll(data); 
    		}else{
    			UIUtils.toast(act, "没有更多数据", 2000);
        	}
    	}
    	if(!loadMore)
    		mAdapter.reSetImageLoadingListener(ctx);
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onLoadMore() {if(favorites.size()==1){
		     lastRecordId="1";
		}else{
			lastRecordId=(favorites.size()-1)+"";
		}	
		getUserFavorites(true, true);	
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from cursor "0" and replaces the list.
		lastRecordId="0";
		getUserFavorites(true,false);		
	}
	@Override
	public void onItemClick(int index, Favorites bean) {System.out.println("点击当前收藏的用户Favorites===="+bean);
    Intent intent = new Intent(act, DynamicDetailActivity.class);
    //定义请求动态详情页面携带的数据
    intent.putExtra("isNewIds", true);
    intent.putExtra("newIds", getNewsIds());
    intent.putExtra("gotoPhotoDatas", getNews());
    intent.putExtra("index", index);
    act.startActivity(intent);
		
	}
	private ArrayList<String> getNewsIds() {
		ArrayList<String> ids=new ArrayList<String>();
		// One id string per adapter entry, in adapter order.
		for(Favorites f:mAdapter.favorites){
			ids.add(f.getNewsId()+"");
		}return ids;
	}
	private ArrayList<Friend> getNews() {
		ArrayList<Friend>  news=new ArrayList<Friend>();
		// Only type, object URL and mask URL are copied into each Friend; entries without news are
		// skipped here, unlike in getNewsIds.
		for(Favorites f:mAdapter.favorites){if (f.getNews() != null) {
			Friend data=new Friend();
 	        data.setType(f.getNews().getType());  	
 	        data.setObjectUrl(f.getNews().getObjectUrl());  	
 	        data.setMaskUrl(f.getNews().getMaskUrl());  	
 	        news.add(data);   	      
         } 		 }return news;
	}

}
