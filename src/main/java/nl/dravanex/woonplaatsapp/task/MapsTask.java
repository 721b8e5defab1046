/*
 * Fetches the map list from the backend with a GET for ACTION_MAPS and keeps the parsed
 * MapListJSON. getData starts the request. Its listeners store either the parsed list or the
 * parsed backend error, then post a Message to the Handler: 4 on success, 1 on failure. The
 * Handler reads the outcome through getList and getError after that message. showProgress is
 * separate, and the caller calls it first if a loading dialog is wanted.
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
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.MapListJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class MapsTask implements GenericTask {

	private static final String TAG = MapsTask.class.getSimpleName();
	private Handler handler;
	private Activity activity;
	protected ProgressDialog progressDialog;
	private MapListJSON list;
	private BackendErrorJSON errorBackend;
	/**
	 * Static; selects the maps endpoint for every instance.
	 */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_MAPS;

	public MapsTask(Activity activity, Handler handler) {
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
						Type listType = new TypeToken<MapListJSON>() {
						}.getType();

						String objResponse = (String) response;
						list = gson.fromJson(objResponse, listType);
						// Posted only after list is assigned, so getList is ready on message 4.
						sendMessageDone(handler, 4);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Cleared so getList never returns an older list after a failed parse.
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
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<BackendErrorJSON>() {
					}.getType();
					// An error body that does not parse leaves errorBackend null through the
					// catch; message 1 is sent either way.
					errorBackend = gson.fromJson(error, listType);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					errorBackend = null;
				}

				sendMessageDone(handler, 1);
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
		// Null when showProgress was never called, in which case nothing is dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Null before a successful parse and after a failed one.
	 */
	public MapListJSON getList() {
		return list;
	}

	public BackendErrorJSON getError() {
		return errorBackend;
	}

}
