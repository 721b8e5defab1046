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
import nl.dravanex.woonplaatsapp.model.api.WeatherForecastJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Task class to retrieve the weather forecast.
 *
 */
public class WeatherTask extends java.lang.Object implements GenericTask {


	/** -- Class fields. -- **/
	private static final String TAG = WeatherTask.class.getSimpleName();

	/** The current action. */
	private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_WEATHER_FORECAST;

	/** The calling activity. */
	private Activity activity;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;

	/** The my handler. */
	private Handler handler;

	/** The info to be retrieved **/
	private WeatherForecastJSON dataObject;


	// ------------------------------- //
	// -- Constructors and listeners. -- //
	// ------------------------------- //

	/**
	 * Instantiates a new weather forecast task.
	 *
	 * @param theActivity  The calling activity
	 * @param theHandler   The handler that should be used to receive pushes when the transaction has been
	 *                     finished
	 */

	public WeatherTask(final Activity theActivity, final Handler theHandler) {
		super();
		this.activity = theActivity;
		this.handler = theHandler;
	}

	public void getData() throws InterruptedException {

		fillObjectInfo();

		GetRequestTask prepareTransactionTask = new GetRequestTask(this.activity,
				ApplicationConstants.getDefaultUrl(),
				"objectdata", myAction);

		prepareTransactionTask.setOnResultListener(new OnResultListener() {
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				hideProgress();

				// Only String bodies are parsed; other responses fall through and still send what
				// 2 without changing the data object.
				if (response instanceof String) {
					try {
						Gson gson = new Gson();
						Type listType = new TypeToken<WeatherForecastJSON>() {
						}.getType();

						String objResponse = (String) response;

						// No message is sent inside the try; the single send below covers success
						// and failure alike.
						dataObject = gson.fromJson(objResponse, listType);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// Reset so the handler sees null rather than an older forecast after a
						// failed parse.
						dataObject = null;
					}
				}
				// Always what 2 after any success callback, so the handler must check
				// getDataObject() for null.
				sendMessageDone(handler, 2);

			}

			public void onError(final String error) {
				hideProgress();
				if (error != null) {
					Log.e("error", error);
				}
				// Error also sends what 2 and keeps the previous data object, so the same null or
				// stale check applies.
				sendMessageDone(handler, 2);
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

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Null until a forecast has been parsed, and null after a parse failure.
	 */
	public WeatherForecastJSON getDataObject() {
		return dataObject;
	}



}
