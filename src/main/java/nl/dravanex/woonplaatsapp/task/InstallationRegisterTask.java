/*
 * Talks to the installation endpoints in three ways and keeps each parsed reply for the caller.
 * getData sends a GET for ACTION_INSTALLATION_REGISTER and stores a ChallengeJSON. postData sends
 * a POST to the same action and stores an InstallationUUIDJSON. putData sends a PUT to
 * ACTION_INSTALLATION_UUID and parses no reply. On success each posts its own code to the Handler
 * (4 for the GET, 5 for the POST, 7 for the PUT), and any failure posts 1 with the error body
 * parsed into errorBackend. All three share errorBackend and progressDialog, so a later call
 * overwrites what an earlier one left.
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
import nl.dravanex.woonplaatsapp.model.api.ChallengeJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationUUIDJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class InstallationRegisterTask implements GenericTask {
	private static final String TAG = InstallationRegisterTask.class.getSimpleName();

	private Handler handler;
	private Activity activity;
	protected ProgressDialog progressDialog;
	private ChallengeJSON itemObject;
	private BackendErrorJSON errorBackend;
	/**
	 * Static; used by both the GET in getData and the POST in postData.
	 */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_INSTALLATION_REGISTER;
	/**
	 * Static; used only by putData.
	 */
	private static ApiRequest.ApiAction myActionUUID = ApiRequest.ApiAction.ACTION_INSTALLATION_UUID;
	private InstallationUUIDJSON accountUUIDObject;

	public InstallationRegisterTask(Activity activity, Handler handler) {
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

				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						// Same Type as ChallengeJSON.class, since the type is not generic.
						Type listType = new TypeToken<ChallengeJSON>() {}.getType();

						String objResponse = (String) response;
						itemObject = gson.fromJson(objResponse, listType);
						// Message 4 means getObject now returns the parsed challenge.
						sendMessageDone(handler, 4);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Cleared so getObject never returns a stale challenge after a failed
						// parse.
						itemObject = null;
						sendMessageDone(handler, 1);
					}
				} else {
					// A non-String response leaves itemObject unchanged and reports failure.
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
					Type listType = new TypeToken<BackendErrorJSON>() {}.getType();
					// A body that does not parse as BackendErrorJSON ends in the catch with
					// errorBackend set to null.
					errorBackend = gson.fromJson(error, listType);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					errorBackend = null;
				}

				// Sent after errorBackend is assigned, so the handler can read getError on message
				// 1.
				sendMessageDone(handler, 1);
			}
		});

		prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
			@Override
			public void onReceived(Object response, String error) {
				hideProgress();
			}
		});

		prepareTransactionTask.execute();

	}

	/**
	 * Sends postItem with the POST method to the same action as getData, and expects a reply that
	 * parses as InstallationUUIDJSON; unlike getData it does not call fillObjectInfo.
	 */
	public void postData(Object postItem) throws InterruptedException {

		final GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), postItem, myAction, ApiRequest.Method.POST);
		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<InstallationUUIDJSON>() {}.getType();

						String objResponse = (String) response;

						accountUUIDObject = gson.fromJson(objResponse, listType);

						// Code 5 differs from getData's 4, so one Handler can tell the POST reply
						// from the GET reply.
						sendMessageDone(handler, 5);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Cleared on a failed parse so getAccountUUIDObject returns null rather
						// than an older value.
						accountUUIDObject = null;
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
					Type listType = new TypeToken<BackendErrorJSON>() {}.getType();
					errorBackend = gson.fromJson(error, listType);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					errorBackend = null;
				}

				// Uses the same failure code 1 as getData and putData, so the what value alone
				// does not show which request failed.
				sendMessageDone(handler, 1);
			}
		});

		prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
			@Override
			public void onReceived(Object response, String error) {
				hideProgress();
			}
		});

		prepareTransactionTask.execute();

	}

	public void putData(Object putItem) throws InterruptedException {

		// The PUT goes to the UUID action, not the register action used by getData and postData.
		final GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), putItem, myActionUUID, ApiRequest.Method.PUT);
		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();
				// The response body is ignored; 7 only signals that the PUT succeeded, and no
				// field is updated.
				sendMessageDone(handler, 7);
			}

			@Override
			public void onError(String error) {
				hideProgress();
				if (error != null) {
					Log.e("error", error);
				}
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<BackendErrorJSON>() {}.getType();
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
				hideProgress();
			}
		});

		prepareTransactionTask.execute();

	}

	/**
	 * Empty; only getData calls it.
	 */
	private void fillObjectInfo() {
	}

	@Override
	public void showProgress() {
		// Replaces progressDialog with a new dialog; the caller calls this before a request method
		// if a dialog should show.
		progressDialog = ProgressDialog.show(activity, "", activity.getText(R.string.title_loading));
	}

	protected void hideProgress() {
		// Null when showProgress was never called, in which case nothing is dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Null until a GET reply has parsed, and again after a failed parse.
	 */
	public ChallengeJSON getObject() {
		return itemObject;
	}

	@Override
	public void sendMessageDone(Handler handler, int messageId) {
		Message myMessage = new Message();
		myMessage.what = messageId;
		myMessage.obj = "retrieve";
		handler.sendMessage(myMessage);
	}

	public BackendErrorJSON getError() {
		return errorBackend;
	}

	/**
	 * Set only on postData's success path.
	 */
	public InstallationUUIDJSON getAccountUUIDObject() {
		return accountUUIDObject;
	}

}
