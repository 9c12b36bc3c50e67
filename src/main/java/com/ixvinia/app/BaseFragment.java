package com.ixvinia.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates initLayout(), then calls initViews(view), setEvent() and process() in that order.
 * ctx is the host activity.
 */
public abstract class BaseFragment extends Fragment {
	protected Context ctx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();
		View view = inflater.inflate(initLayout(), container, false);
		initViews(view);
		setEvent();
		process();
		return view;
	}

	protected abstract int initLayout();

	protected abstract void initViews(View view);

	protected abstract void setEvent();

	protected abstract void process();
}
