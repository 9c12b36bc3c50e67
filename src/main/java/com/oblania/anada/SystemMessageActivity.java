/*
 * Shows a pull-to-refresh list of system messages fetched from the server 30 at a time, and opens
 * a dialog with a message's full text and time when a row is tapped. process installs the adapter
 * and requests the first page, and onRefresh and onLoadMore both route into getSysMsg. The success
 * callback of getSysMsg hands the rows to setData, which replaces or appends to the adapter's
 * list. The networkTask field is an in-flight guard: while it is non-null, later calls to
 * getSysMsg send nothing, and only onTaskDone clears it.
 */
package com.oblania.anada;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.SystemMessageBean;
import com.oblania.constant.Constant;
import com.oblania.parser.Response;
import com.oblania.parser.SingleDataResponse;
import com.oblania.utils.ErrorChecker;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.CircleImageView;
import com.oblania.widget.PullToRefreshAndLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists system messages with pull-to-refresh and load-more, fetched 30 per page; pageNum is
 * the 1-based number of the last page loaded, and a request sends its page as the "p" field.
 */
public class SystemMessageActivity extends BaseActivity implements PullToRefreshAndLoadMoreListView.OnRefreshListener,
        PullToRefreshAndLoadMoreListView.OnLoadMoreListener {
    private LayoutInflater inflater;
    private JobnewApplication app;
    private TopBar topBar;
    private PullToRefreshAndLoadMoreListView listView;
    private DataAdapter adapter;
    private NetworkTask networkTask;
    /**
     * Starts at 1 and goes back to 1 on every refresh. It advances only when the requested page
     * returns at least one row, so after an empty page the next load-more asks for the same page
     * again.
     */
    private int pageNum = 1;

    @Override
    protected int initLayout() {
        return R.layout.system_message;
    }

    @Override
    protected void initViews() {
        app = (JobnewApplication) ctx.getApplicationContext();
        inflater = LayoutInflater.from(ctx);
        topBar = (TopBar) findViewById(R.id.system_message_topBar);
        listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setEvent() {
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void leftBtnClick() {
                finish();
            }

            @Override
            public void rightBtnClick() {

            }
        });
    }

    @Override
    protected void process() {
        // The adapter must exist before getSysMsg runs, because setData writes straight into
        // adapter.data.
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        getSysMsg(true, false);
    }

    /**
     * Refresh (loadMore false) resets to page 1 and replaces the rows. Load-more asks for the page
     * after pageNum and appends; pageNum moves on only once that page arrives.
     */
    private void getSysMsg(boolean isNet, final boolean loadMore) {
        if (!loadMore) {  //如果是加载更多则不执行,pagenum++
            pageNum = 1;
        }
        // While a request is still running this call sends nothing, so a refresh or load-more made
        // in that window is dropped rather than queued.
        if (networkTask == null) {
            // The page is captured before the request so the callback commits exactly the page it
            // asked for. For example, with pageNum 2 a load-more requests p=3, and pageNum becomes
            // 3 only when a non-empty reply arrives.
            final int page = loadMore ? pageNum + 1 : pageNum;
            networkTask = NetworkTask.create(Constant.Url.BASE_URL + "Log/index?interfaceType=app")
                    .appendBody("sessionKey", app.info.getSessionKey())
                    .appendBody("pagelist", "30")
                    .appendBody("p", page + "");


            // The second argument is 0 when isNet is true and 3 otherwise; every caller in this
            // class passes true.
            networkTask.doPost2(new NetworkTaskListener() {

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {
                    Response rs1 = Response.parse(result);
                    // ErrorChecker checks the generic envelope first, and only on success is the
                    // same body parsed again into the typed SingleDataResponse.
                    if (ErrorChecker.success(act, rs1, true)) {
                        SingleDataResponse<SystemMessageBean> rs = SingleDataResponse.parse(result, SystemMessageBean.class);
                        if (!rs.error) {
                            // A missing or empty list is skipped entirely, so a refresh that
                            // returns no rows leaves the previous rows on screen and pageNum
                            // unchanged.
                            if (rs.data.getDatalist() != null && rs.data.getDatalist().size() != 0) {
                                pageNum = page;
                                setData(rs.data.getDatalist(), loadMore);

                            }
                        }
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    // Switches the list's loading state on, tagged with loadMore; onTaskDone
                    // switches it off with the same flag.
                    listView.setLoading(loadMore, true);
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                    listView.setLoading(loadMore, false);
                    // Runs after both success and error, and clearing the task here is what lets
                    // the next refresh or load-more send a request.
                    networkTask = null;
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            }, isNet ? 0 : 3);
        }
    }

    /**
     * A refresh clears the old rows before adding, while a load-more appends; for example, 30
     * shown rows plus a 12-row page gives 42. A null list on refresh leaves the adapter empty.
     */
    private void setData(List<SystemMessageBean.SystemMessage> data, boolean loadMore) {
        if (!loadMore) {
            adapter.data.clear();
            if (data != null) {
                adapter.data.addAll(data);
            }
        } else {
            if (data != null) {
                adapter.data.addAll(data);
            }
        }
        adapter.notifyDataSetChanged();
        if (!loadMore) {
            // Only a refresh scrolls back to the top; after a load-more the list keeps its
            // position.
            listView.setSelection(0);
        }
    }

    /**
     * Builds a new dialog on each tap, which either the close icon or a touch outside dismisses.
     */
    private void showContent(SystemMessageBean.SystemMessage bean) {
        final Dialog dialog = new Dialog(ctx, R.style.CustomProgressDialog);
        View convertView = inflater.inflate(R.layout.system_content_dialog, null, false);
        TextView data = (TextView) convertView.findViewById(R.id.data);
        data.setText(bean.getAddtime());
        TextView content = (TextView) convertView.findViewById(R.id.content);
        content.setText(bean.getContent());
        ImageView close = (ImageView) convertView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Backs the list with the data field; setData is the only code here that changes it, and it
     * calls notifyDataSetChanged after every change.
     */
    class DataAdapter extends BaseAdapter {
        public ArrayList<SystemMessageBean.SystemMessage> data = new ArrayList<>();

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
            // The row position doubles as the id, so ids follow positions rather than messages.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SystemMessageBean.SystemMessage bean = data.get(position);

            ViewHolder holder;
            // Rows are recycled: a new row is inflated, and its children are cached in a
            // ViewHolder tag, only when convertView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.system_message_list_item, parent, false);
                holder = new ViewHolder();
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both text fields are set on every bind, falling back to an empty string, so a
            // recycled row never shows the previous message's text or time.
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.content.setText(bean.getContent());
            } else {
                holder.content.setText("");
            }
            if (!TextUtils.isEmpty(bean.getAddtime())) {
                holder.date.setText(bean.getAddtime());
            } else {
                holder.date.setText("");
            }
            // The listener is replaced on each bind so a recycled row opens the message it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContent(bean);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        CircleImageView avatar;
        TextView content;
        TextView date;

    }

    @Override
    public void onRefresh() {
        // getSysMsg also resets pageNum for any call that is not a load-more.
        pageNum = 1;
        getSysMsg(true, false);
    }

    @Override
    public void onLoadMore() {
        // Does nothing while another request is in flight, because getSysMsg checks networkTask
        // first.
        getSysMsg(true, true);
    }
}
