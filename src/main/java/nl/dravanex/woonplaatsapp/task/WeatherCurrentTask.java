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
import nl.dravanex.woonplaatsapp.model.api.WeatherCurrentJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Task class to retrieve current weather
 *
 */
public class WeatherCurrentTask extends java.lang.Object implements GenericTask {


	/** -- Class fields. -- **/
	private static final String TAG = WeatherCurrentTask.class.getSimpleName();

	/** The current action. */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_WEATHER_CURRENT;

	/** The calling activity. */
	private Activity activity;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;

	/** The my handler. */
	private Handler handler;

	/** main info*/
	private WeatherCurrentJSON dataObject;


	// ------------------------------- //
	// -- Constructors and listeners. -- //
	// ------------------------------- //

	/**
	 * Instantiates a new current weather task.
	 *
	 * @param theActivity  The calling activity
	 * @param theHandler   The handler that should be used to receive pushes when the transaction has been
	 *                     finished
	 */

	public WeatherCurrentTask(final Activity theActivity, final Handler theHandler) {
		super();
		this.activity = theActivity;
		this.handler = theHandler;
	}


	/**
	 * Starts the request and reports the result to the handler.
	 *
	 */
	public void getData() throws InterruptedException {

		fillObjectInfo();

		GetRequestTask prepareTransactionTask = new GetRequestTask(this.activity,
				ApplicationConstants.getDefaultUrl(),
				"objectdata", myAction);

		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<WeatherCurrentJSON>() {
						}.getType();

						String objResponse = (String) response;

						// Stored before the message so getDataObject() is ready when what 3
						// arrives.
						dataObject  =  gson.fromJson(objResponse, listType);
						// This task sends what 3 on every path: success, parse failure, non-String
						// response and error.
						sendMessageDone(handler, 3);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Cleared so a failed parse gives null rather than older weather data.
						dataObject = null;
						sendMessageDone(handler, 3);
					}

				} else {
					// A non-String response leaves the previous data object in place, unlike a
					// failed parse, which sets it to null.
					sendMessageDone(handler, 3);

				}

			}

			public void onError(final String error) {
				hideProgress();
				if (error != null) {
					Log.e("error", error);
				}
				// On error the data object keeps its previous value, so after what 3 callers must
				// check getDataObject() for null or stale data themselves.
				sendMessageDone(handler, 3);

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


	/**
	 * Messages carry the result code in what and always the string "retrieve" in obj.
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

		// Safe to call whether or not showProgress ran, because of the null check.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	public WeatherCurrentJSON getDataObject() {
		return dataObject;
	}


}
