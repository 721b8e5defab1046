/*
 * Fetches timeline data from the default API URL and reports the outcome to the caller's Handler
 * as a message code. The request is built from loadMoreData, so setLoadMoreData must be called
 * before getData for it to count. On success a String response is parsed with Gson into list and
 * code 4 is posted, while a parse failure or a non-String response posts code 1. On error the
 * error text is parsed into a BackendErrorJSON for getError and code 1 is posted. Each callback
 * first hides the progress dialog opened by showProgress, if any.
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
import nl.dravanex.woonplaatsapp.model.TimelineLoadMore;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineListJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Task class to retrieve the timeline.
 * 
 */
public class TimelineTask extends java.lang.Object implements GenericTask {

	/** -- Class fields. -- **/
	private static final String TAG = TimelineTask.class.getSimpleName();

	/** The current action. */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_TIMELINE;

	/** The calling activity. */
	private Activity activity;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;

	/** The my handler. */
	private Handler handler;

	/** The info to be retrieved * */
	private TimelineListJSON list;
    /**
     * Set only in onError, by parsing the error text; it stays null if no error occurred or that
     * text could not be parsed.
     */
    private  BackendErrorJSON errorBackend;
	
	/**
	 * Read once when getData builds the request; assigning a new value afterwards does not change
	 * a request already built.
	 */
	private TimelineLoadMore loadMoreData;



	// ------------------------------- //
	// -- Constructors and listeners. -- //
	// ------------------------------- //

	/**
	 * Instantiates a new timeline task.
	 * 
	 * @param theActivity
	 *            The calling activity
	 * @param theHandler
	 *            The handler that should be used to receive pushes when the transaction has been
	 *            finished
	 */

	public TimelineTask(final Activity theActivity, final Handler theHandler) {
		super();
		this.activity = theActivity;
		this.handler = theHandler;
	}

	public void getData() throws InterruptedException {

		fillObjectInfo();

		// loadMoreData stands in the place of a fixed argument here; it is null unless
		// setLoadMoreData was called first.
		GetRequestTask prepareTransactionTask = new GetRequestTask(this.activity,
				ApplicationConstants.getDefaultUrl(),
				 loadMoreData, myAction);

		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				// Only a String body is parsed; any other response type leaves list unchanged and
				// posts code 1.
				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<TimelineListJSON>() {
						}.getType();

						String objResponse = (String) response;

						// list is assigned before code 4 is posted, so the handler can read it
						// through getList right away.
						list = gson.fromJson(objResponse, listType);
						sendMessageDone(handler, 4);
					} catch (Exception e) {
						// A parse failure clears list and posts code 1 instead of 4.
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

                // The error text is treated as a JSON body in the backend error format; if it does
                // not parse, errorBackend becomes null.
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<BackendErrorJSON>() {
                    }.getType();

                    errorBackend = gson.fromJson(error, listType);

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = null;

                }
                // Code 1 is posted whether or not the error text parsed, so the handler checks
                // getError for null to tell the two cases apart.
                sendMessageDone(handler, 1);
			}
		});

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

	// ------------------ //
	// -- Setters/getters. -- //
	// ------------------ //
	/**
	 * @return the list
	 */
	public TimelineListJSON getList() {
		// Null before any successful parse and after a failed one.
		return list;
	}

    /**
     * @return the errorBackend
     */
    public BackendErrorJSON getError() {
        return errorBackend;
    }

	public TimelineLoadMore getLoadMoreData() {
		return loadMoreData;
	}

	/**
	 * Takes effect only for a request built by a later getData call.
	 */
	public void setLoadMoreData(TimelineLoadMore loadMoreData) {
		this.loadMoreData = loadMoreData;
	}

	/**
	 * Each call builds a new Message whose what is the given code and whose obj is always
	 * "retrieve".
	 */
	public void sendMessageDone(final Handler handler, int messageId) {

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

		// With no dialog shown this does nothing, so the callbacks can call it without checking
		// whether showProgress was used.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

}
