package com.ixvinia.network;

/**
 * Callbacks of a {@link NetworkTask}, all on the main thread: onTaskReady before the request, then
 * onTaskSuccess or onTaskError, then onTaskDone.
 */
public interface NetworkTaskListener {
	void onTaskReady(NetworkTask task);

	void onTaskSuccess(NetworkTask task, String result);

	void onTaskError(NetworkTask task, String error);

	void onTaskDone(NetworkTask task);

	void onTaskCanceled(NetworkTask task);
}
