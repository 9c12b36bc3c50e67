/*
 * Hosts a MeFragment, with setEntryMark(false), in main_layout and passes activity results on to
 * it. It finishes when any sender broadcasts the finish action.
 */
package com.oblania.anada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvinia.app.BaseActivity;
import com.oblania.fragment.MeFragment;

public class MyHomePageActivity extends BaseActivity {
    public static final String ACTION_FINISH = "finish";

    public BroadcastReceiver receiver;

    private MeFragment fragment;

    /**
     * Exposes the finish receiver, which is null until setEvent creates it.
     */
    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    @Override
    protected int initLayout() {
        return R.layout.my_home_page;
    }

    @Override
    protected void initViews() {
        fragment = new MeFragment();
        fragment.setEntryMark(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void setEvent() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        ctx.registerReceiver(receiver, new IntentFilter(ACTION_FINISH));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the same request code, result code and data on to the hosted fragment after the
        // activity's own handling.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setEvent never created the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
