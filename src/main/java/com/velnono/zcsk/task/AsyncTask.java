/*
 * Runs doInBackground on its own thread with the arguments passed to execute. It then posts to a
 * Handler bound to the constructing thread's Looper, so onPostExecute receives the stored result
 * on that thread.
 */
package com.velnono.zcsk.task;

import android.os.Handler;
import android.os.Message;

public abstract class AsyncTask extends Thread {
	String[]params;
	protected void onPostExecute(String result) {};
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			onPostExecute(result);
		};
	};
	String result;
	boolean isRunning = true;
	public abstract String doInBackground(String[] params);
	@Override
	public void run() {
		isRunning = true;
		result = doInBackground(params);
		handler.sendEmptyMessage(0);
		isRunning = false;
	}
	public void execute(String...params){
		this.params = params;
		this.start();
	}
	/**
	 * Also true after a normal finish, since run clears the flag.
	 */
	public boolean isCancelled(){
		return !isRunning;
	}
	public void cancel(){
		try {
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRunning = false;
	}
}
