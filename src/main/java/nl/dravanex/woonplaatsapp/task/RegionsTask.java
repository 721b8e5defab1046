/*
 * Fetches the regions list with a GET for ACTION_REGIONS and keeps the parsed RegionsListJSON.
 * getData starts the request. On success the body is parsed into list and message 4 is posted,
 * while a parse failure or a non-String body posts 1. On a backend error no error body is parsed,
 * list is left as it was, and message 4 is posted just as on success. The Handler therefore cannot
 * tell an error from success by the message alone, and must look at getList.
 */
package nl.dravanex.woonplaatsapp.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.RegionsListJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class RegionsTask implements GenericTask {

	private static final String TAG = RegionsTask.class.getSimpleName();
	private Handler handler;
	private Activity activity;
	protected ProgressDialog progressDialog;
	private RegionsListJSON list;
	/**
	 * Static; selects the regions endpoint for every instance.
	 */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_REGIONS;

	public RegionsTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void getData() throws InterruptedException {
		fillObjectInfo();

		// The key argument is the fixed string "objectdata".
		final GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), "objectdata", myAction);
		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				// A non-String response posts 1 and leaves list as it was.
				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<RegionsListJSON>() {
						}.getType();

						String objResponse = (String) response;
						list = gson.fromJson(objResponse, listType);
						sendMessageDone(handler, 4);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Cleared so getList returns null after a failed parse.
						list = null;
						sendMessageDone(handler, 1);
					}
				} else {
					sendMessageDone(handler, 1);
				}
			}

			@Override
			public void onError(String error) {
				hideProgress();
				if (error != null) {
					Log.e("error", error);
				}

				// An error also reports 4 and does not touch list, so when the first request fails
				// getList returns null.
				sendMessageDone(handler, 4);

				/*
				 * TODO figure out what to do when statues is not 200
				 */
			}
		});

		prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
			@Override
			public void onReceived(Object response, String error) {
				// The dialog is also dismissed from this callback, so hideProgress runs from more
				// than one listener.
				hideProgress();
			}
		});

		prepareTransactionTask.execute();

	}

	private void fillObjectInfo() {

	}

	@Override
	public void sendMessageDone(Handler handler, int messageId) {
		Message myMessage = new Message();
		myMessage.what = messageId;
		myMessage.obj = "retrieve";
		handler.sendMessage(myMessage);
	}

	@Override
	public void showProgress() {
		// Replaces progressDialog with a new loading dialog so hideProgress can dismiss it.
		progressDialog = ProgressDialog.show(activity, "", activity.getText(R.string.title_loading));
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Null before a successful parse, after a failed parse, or when only errors have arrived.
	 */
	public RegionsListJSON getList() {
		return list;
	}
}
