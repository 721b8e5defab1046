/*
 * Fetches sponsor data with a GET for ACTION_SPONSOR and keeps the parsed SponsorJSON. Every
 * outcome posts message 4 to the Handler: a parsed body, a parse failure, a non-String response or
 * a backend error. The Handler therefore learns only that the request finished. It must read
 * getDataObject, which is null after a failed parse, to see whether data arrived. There is no
 * error getter, and error text is only logged.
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
import nl.dravanex.woonplaatsapp.model.api.SponsorJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class SponsorTask  implements GenericTask {
    private static final String TAG = SponsorTask.class.getSimpleName();
    private Handler handler;
    private Activity activity;

	protected ProgressDialog progressDialog;
    /**
     * Static; selects the sponsor endpoint for every instance.
     */
    private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_SPONSOR;
    private SponsorJSON data;

    public SponsorTask(Activity activity, Handler handler) {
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
                        Type listType = new TypeToken<SponsorJSON>() {
                        }.getType();

                        String objResponse = (String) response;
                        // Stored before the finally block sends 4, so getDataObject is ready when
                        // the message arrives.
                        data = gson.fromJson(objResponse, listType);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        // Cleared so getDataObject returns null after a failed parse.
                        data = null;
                    } finally {
						// The finally block sends 4 after either the assignment or the catch, so
						// this branch posts one message either way.
						sendMessageDone(handler, 4);
					}
                } else {
					// A non-String response also reports 4 and leaves data as it was.
					sendMessageDone(handler, 4);
				}
            }

            @Override
            public void onError(String error) {
                hideProgress();
                if (error != null) {
                    Log.e("error", error);
                }

				// A backend error reports 4 too, without touching data.
				sendMessageDone(handler, 4);
            }
        });

        prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
            @Override
            public void onReceived(Object response, String error) {
                hideProgress();
				// The result listener has sent 4 already.
            }
        });

        prepareTransactionTask.execute();

    }

    private void fillObjectInfo() {

    }

    /**
     * Null until a body parses, and again after a failed parse.
     */
    public SponsorJSON getDataObject() {
        return data;
    }

    @Override
    public void sendMessageDone(Handler handler, int messageId) {
        // Builds a new Message with what set to messageId and obj set to "retrieve", and posts it
        // to the given Handler.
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
}
