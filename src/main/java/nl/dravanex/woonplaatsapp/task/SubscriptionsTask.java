/*
 * Fetches subscription data from the default API URL and reports the outcome to the caller's
 * Handler as a message code. getData builds a GetRequestTask and attaches callbacks that hide the
 * progress dialog. On a String response they parse it with Gson into the list field, then post a
 * message. The caller reads the result through getList once the message arrives. The dialog opened
 * by showProgress is the one those callbacks dismiss; if it was never opened, hiding it does
 * nothing.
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
import nl.dravanex.woonplaatsapp.model.api.SubscriptionsListJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Task class to retrieve subscriptions
 *
 */
public class SubscriptionsTask extends java.lang.Object implements GenericTask {


	/** -- Class fields. -- **/
	private static final String TAG = SubscriptionsTask.class.getSimpleName();

	/** The current action. */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_SUBSCRIPTIONS;

	/** The calling activity. */
	private Activity activity;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;

	/** The my handler. */
	private Handler handler;

	/** main info*/
	private SubscriptionsListJSON list;


	// ------------------------------- //
	// -- Constructors and listeners. -- //
	// ------------------------------- //

	/**
	 * Instantiates a new subscriptions task.
	 *
	 */

	public SubscriptionsTask(final Activity theActivity, final Handler theHandler) {
		super();
		// The activity is both the request context and the owner of the progress dialog; the
		// handler receives every completion message this task posts.
		this.activity = theActivity;
		this.handler = theHandler;
	}


	/**
	 * Starts the request and reports the result to the handler.
	 *
	 */
	public void getData() throws InterruptedException {

		fillObjectInfo();

		// The request is built with the fixed "objectdata" argument and the class-wide action; its
		// outcome comes back through the listeners set below, not as a return value.
		GetRequestTask prepareTransactionTask = new GetRequestTask(this.activity,
				ApplicationConstants.getDefaultUrl(),
				"objectdata", myAction);

		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				// Only a String body is parsed; any other response type skips parsing, leaves list
				// as it was and posts code 1.
				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<SubscriptionsListJSON>() {
						}.getType();

						String objResponse = (String) response;

						// list is assigned before the message is posted, so a handler that calls
						// getList on code 4 sees the parsed result.
						list  =  gson.fromJson(objResponse, listType);
						sendMessageDone(handler, 4);
					} catch (Exception e) {
						// Any parse failure resets list to null and posts code 1, so an earlier
						// result is not left behind after a failed parse.
						Log.e(TAG, e.getMessage());
						list = null;
						sendMessageDone(handler, 1);
					}

				} else {
					sendMessageDone(handler, 1);

				}

			}

			public void onError(final String error) {
				hideProgress();
				if (error != null) {
					Log.e("error", error);
				}
				sendMessageDone(handler, 4);

			}
		});

		// This listener only dismisses the dialog; results are handled by the result listener
		// above.
		prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
			public void onReceived(Object response, String error) {
				hideProgress();

			}
		});
		prepareTransactionTask.execute();
	}

	/**
	 * Prepares request data; currently does nothing.
	 *
	 */
	private void fillObjectInfo() {



	}


	public void sendMessageDone(final Handler handler, int messageId) {

		// obj is always the tag "retrieve", so receivers tell outcomes apart by the what code
		// alone.
		Message myMessage = new Message();
		myMessage.what = messageId;
		myMessage.obj = "retrieve";

		// Send the message to the main handler

		handler.sendMessage(myMessage);
	}


	public void showProgress() {
		this.progressDialog = ProgressDialog.show(this.activity, "", this.activity
				.getText(R.string.title_loading));
	}

	/**
	 * Hide progress dialog
	 */
	protected void hideProgress() {

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Returns null until a parse has succeeded, and again after a failed parse.
	 */
	public SubscriptionsListJSON getList() {
		return list;
	}


}
