/*
 * Settings screen whose rows each open another activity, clear the cache or confirm logout. One
 * click listener is attached to every row in setEvent and switches on the clicked view's id.
 * Navigation cases only build an Intent, and a shared call at the end starts it. The cache-size
 * label is filled in by process() and can be re-read later through refresh(). Confirming logout
 * clears the application's user info before leaving for the login screen.
 */
package com.oblania.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinia.app.BaseFragment;
import com.ixvinia.utils.CacheUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.anada.ChangePasswordActivity;
import com.oblania.anada.CommentsAndSuggestionsActivity;
import com.oblania.anada.GuideActivity;
import com.oblania.anada.LoginActivity;
import com.oblania.anada.MainActivity;
import com.oblania.anada.NoticeActivity;
import com.oblania.anada.PrivacySettingsActivity;
import com.oblania.anada.R;
import com.oblania.anada.WebViewContentActivity;
import com.oblania.app.JobnewApplication;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

/**
 * 设置选项
 *
 */
public class SettingFragment extends BaseFragment {

    /**
     * Shared instance returned by getInstance() until release() sets it to null.
     */
    private static SettingFragment instence;

    public static SettingFragment getInstance() {
        if (instence == null) {
            instence = new SettingFragment();
        }
        return instence;
    }

    public static void release() {
        instence = null;
    }

    /**
     * Re-measures the cache and updates the label; cacheSize is null until initViews has run, so
     * calling this before the views exist does nothing.
     */
    public void refresh() {
        if (cacheSize != null) {
            String cacheSizeStr = FilesUtils.getFormatSize(FilesUtils
                    .getInstance().cacheSize());
            cacheSize.setText(cacheSizeStr);
        }
    }

    private TopBar topBar;
    /**
     * 修改密码
     */
    private RelativeLayout change_password_layout;
    /**
     * 隐私设置
     */
    private RelativeLayout action_settings_layout;
    /**
     * 清除缓存
     */
    private RelativeLayout clear_cache_layout;
    /**
     * 消息通知
     */
    private RelativeLayout notice_layout;
    /**
     * 新手引导
     */
    private RelativeLayout novice_navigation_layout;
    /**
     * 意见与建议
     */
    private RelativeLayout comments_and_suggestions_layout;
    /**
     * 联系我们
     */
    private RelativeLayout contact_us_layout;
    /**
     * 关于
     */
    private RelativeLayout about_layout;
    /**
     * 退出登录
     */
    private RelativeLayout exit_login_layout;
    /**
     * 显示缓存的size
     */
    private TextView cacheSize;
    /**
     * 自定义的dialog
     */
    private AlertDialog myDialog = null;
    private JobnewApplication app;

    /**
     * Cases that set no Intent, clear cache and logout, do their work inline and leave intent
     * null, so the closing startActivity call is skipped for them; an id not listed also ends with
     * intent null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.change_password_layout:
                    intent = new Intent(ctx, ChangePasswordActivity.class);
                    break;
                case R.id.action_settings_layout:
                    intent = new Intent(ctx, PrivacySettingsActivity.class);
                    break;
                case R.id.clear_cache_layout:
                    // Clears the in-memory cache and the file caches, then writes "0B" into the
                    // label directly instead of measuring again.
                    CacheUtils.getInstance().clear();
                    FilesUtils.getInstance().cleanCaches(true, true);
                    String cacheSizeStr = "0B";
                    cacheSize.setText(cacheSizeStr);
                    break;
                case R.id.notice_layout:
                    intent = new Intent(ctx, NoticeActivity.class);
                    break;
                case R.id.novice_navigation_layout:
                    intent = new Intent(ctx, GuideActivity.class);
                    break;
                case R.id.comments_and_suggestions_layout:
                    intent = new Intent(ctx, CommentsAndSuggestionsActivity.class);
                    break;
                // Contact and about both open the same web-content activity and differ only in the
                // tag and title extras.
                case R.id.contact_us_layout:
                    intent = new Intent(ctx, WebViewContentActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("title", "联系我们");
                    break;
                case R.id.about_layout:
                    intent = new Intent(ctx, WebViewContentActivity.class);
                    intent.putExtra("tag", 2);
                    intent.putExtra("title", "关于");
                    break;
                case R.id.exit_login_layout:
                    myDialog = new AlertDialog.Builder(ctx)
                            .create();
                    // The dialog is shown before its window content is replaced, because an
                    // AlertDialog installs its own layout when first shown and would overwrite a
                    // custom one set earlier.
                    myDialog.show();
                    myDialog.getWindow().setContentView(
                            R.layout.dialog_main_info);

                    Window window = myDialog.getWindow();
                    // Width is two thirds of the screen width and height is two thirds of that
                    // width, in integer steps: on a 1080-pixel-wide screen, 1080*2/3 = 720 wide
                    // and 720*2/3 = 480 high.
                    window.setLayout(UIUtils.getScreenWidth(ctx) * 2 / 3,
                            UIUtils.getScreenWidth(ctx) * 2 / 3 * 2 / 3);
                    TextView tv_dialog_message = (TextView) window
                            .findViewById(R.id.tv_dialog_message);
                    tv_dialog_message.setText("确定要退出当前账号?");
                    // The cancel button only closes the dialog.
                    window.findViewById(R.id.cancel_operation)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            myDialog.dismiss();
                                        }
                                    });
                    window.findViewById(R.id.finished_select)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // Confirming closes the dialog, clears the
                                            // application's user info, finishes the hosting
                                            // activity and then starts the login screen, in that
                                            // order.
                                            myDialog.dismiss();
                                            app.cleanUserInfo();
                                            Intent intent = new Intent(ctx, LoginActivity.class);
                                            getActivity().finish();
                                            startActivity(intent);
                                        }
                                    });
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.fragment_setting;
    }


    /**
     * Looks up the top bar, every clickable row and the cache-size label; setEvent and process
     * dereference these, so they must be found first.
     */
    @Override
    protected void initViews(View view) {
        app = (JobnewApplication) (ctx.getApplicationContext());
        topBar = (TopBar) view.findViewById(R.id.seting_tbr);
        change_password_layout = (RelativeLayout) view.findViewById(R.id.change_password_layout);
        action_settings_layout = (RelativeLayout) view.findViewById(R.id.action_settings_layout);
        clear_cache_layout = (RelativeLayout) view.findViewById(R.id.clear_cache_layout);
        notice_layout = (RelativeLayout) view.findViewById(R.id.notice_layout);
        novice_navigation_layout = (RelativeLayout) view.findViewById(R.id.novice_navigation_layout);
        comments_and_suggestions_layout = (RelativeLayout) view.findViewById(R.id.comments_and_suggestions_layout);
        contact_us_layout = (RelativeLayout) view.findViewById(R.id.contact_us_layout);
        about_layout = (RelativeLayout) view.findViewById(R.id.about_layout);
        exit_login_layout = (RelativeLayout) view.findViewById(R.id.exit_login_layout);
        cacheSize = (TextView) view.findViewById(R.id.cacheSize);
    }

    @Override
    protected void setEvent() {
        change_password_layout.setOnClickListener(clickListener);
        action_settings_layout.setOnClickListener(clickListener);
        clear_cache_layout.setOnClickListener(clickListener);
        notice_layout.setOnClickListener(clickListener);
        novice_navigation_layout.setOnClickListener(clickListener);
        comments_and_suggestions_layout.setOnClickListener(clickListener);
        contact_us_layout.setOnClickListener(clickListener);
        about_layout.setOnClickListener(clickListener);
        exit_login_layout.setOnClickListener(clickListener);

        // The left top-bar button asks the hosting MainActivity to open its menu, which requires
        // ctx to be that activity.
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
            }

            @Override
            public void leftBtnClick() {
                ((MainActivity) ctx).openMenu(true);
            }
        });
    }

    /**
     * Fills in the cache size once at start; after that the label changes only through refresh()
     * or the clear-cache row.
     */
    @Override
    protected void process() {
        String cacheSizeStr = FilesUtils.getFormatSize(FilesUtils
                .getInstance().cacheSize());
        cacheSize.setText(cacheSizeStr);
    }

}
