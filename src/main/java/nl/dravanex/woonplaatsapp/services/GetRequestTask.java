/*
 * Runs one ApiRequest on an AsyncTask worker thread and reports back on the UI thread. The
 * constructor fixes URL, payload, action and method, and doInBackground creates the request,
 * passes the payload and submits it, so OnResultListener callbacks run on the worker thread.
 * onPostExecute then dismisses any progress dialog and calls OnRequestReceivedListener with the
 * response object and the error text.
 */
package nl.dravanex.woonplaatsapp.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import nl.dravanex.woonplaatsapp.R;

public class GetRequestTask extends AsyncTask<String, Void, Void> {

	private String url;
	private ProgressDialog progressDialog;
	private Activity activity;
	private OnRequestReceivedListener onReceivedListener = null;
	private OnResultListener onResultListener = null; 
	/**
	 * Created lazily in doInBackground and null until then.
	 */
	ApiRequest apiRequest = null;
	private ApiRequest.ApiAction action = ApiRequest.ApiAction.ACTION_NONE;
	private ApiRequest.Method method;
	private Object objData;

	/**
	 * Defaults the HTTP method to GET.
	 */
	public GetRequestTask(final Activity myActivity, final String myUrl, final Object objData, final ApiRequest.ApiAction myAction) {
		activity = myActivity;
		this.objData = objData;
		url = myUrl;
		action = myAction;
		method = ApiRequest.Method.GET;
	}
	
	public GetRequestTask(final Activity myActivity, final String myUrl, final Object objData, 
			final ApiRequest.ApiAction myAction,
			final ApiRequest.Method method){
		activity = myActivity;
		this.objData = objData;
		url = myUrl;
		action = myAction;
		this.method = method;
	}
	@Override
	protected Void doInBackground(String... params) {
		// The listener is copied into the request here, so setOnResultListener must be called
		// before execute to take effect.
		if(apiRequest == null){
			apiRequest = new ApiRequest(activity, url, method);
			apiRequest.setOnResultListener(onResultListener);			
		}
		apiRequest.setObjectData(objData);
		apiRequest.submitRequest(action);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String progressTitle = activity.getString(R.string.title_loading);
		String progressMessage = "";
		// Both branches replace the loading title, setting title and message to the app name.
		switch(action){
		case ACTION_NONE:
			progressTitle = activity.getString(R.string.app_name);
			progressMessage = activity.getString(R.string.app_name);
			break;
		default:
			progressTitle = activity.getString(R.string.app_name);
			progressMessage = activity.getString(R.string.app_name);
			break;
		}
	}

	@Override
	protected void onPostExecute(Void nothing) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (onReceivedListener != null) {		
			// getResponseObject returns null, so the listener gets null plus the error text, which
			// is empty after a successful call.
			onReceivedListener.onReceived(apiRequest.getResponseObject(), apiRequest.getError());
		}
	}

	public void setOnTransactionReceivedListener(OnRequestReceivedListener myListener) {
		onReceivedListener = myListener;
	}
	public void setOnResultListener(final OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}
}
