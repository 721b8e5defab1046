/*
 * Fetches one detail record for a given key from the backend and keeps the parsed result for the
 * caller. getData builds a GetRequestTask for ACTION_DETAIL with referenceKey, attaches the
 * listeners and starts it. The listeners parse the reply with Gson into item or errorBackend, then
 * post a Message to the supplied Handler: what 4 for a parsed record and 1 for any failure. The
 * Handler's code reads the outcome through getItem and getError, so it must do so after the
 * message arrives. showProgress is not called by getData, so the caller calls it first if a
 * loading dialog is wanted.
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
import nl.dravanex.woonplaatsapp.model.api.publication.DetailJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class DetailsTask  implements GenericTask {
    private static final String TAG = DetailsTask.class.getSimpleName();

    private Handler handler;
    private Activity activity;

	protected ProgressDialog progressDialog;

	private DetailJSON item;

    private BackendErrorJSON errorBackend;
    /**
     * Static, so every instance shares it; it selects the detail endpoint for the request.
     */
    private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_DETAIL;
    /**
     * Passed to GetRequestTask as the key argument; the constructor replaces the empty default.
     */
    private String referenceKey ="";


    public DetailsTask(Activity activity, Handler handler, String key) {
        this.activity = activity;
        this.handler = handler;
        this.referenceKey = key;
    }

    @Override
    public void getData() throws InterruptedException {
        fillObjectInfo();

        // The key argument is the record key, where the package's other GET tasks pass the fixed
        // string "objectdata".
        final GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), referenceKey, myAction);
        prepareTransactionTask.setOnResultListener(new OnResultListener() {
            @Override
            public void onSuccess(ApiRequest.ApiAction action, Object response) {
                hideProgress();

                // Only a String body is parsed; any other response type goes straight to message 1
                // and item keeps its previous value.
                if (response instanceof String) {
                    try {
                        Gson gson = new Gson();
                        // The type is not generic, so this gives the same Type as
                        // DetailJSON.class.
                        Type listType = new TypeToken<DetailJSON>() {
                        }.getType();

                        String objResponse = (String) response;
                        item = gson.fromJson(objResponse, listType);
                        // Posted only after item is assigned, so the handler can read getItem on
                        // message 4.
                        sendMessageDone(handler, 4);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        // Cleared so a failed parse never leaves an earlier record behind for
                        // getItem.
                        item = null;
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
                    // The error text is read as a BackendErrorJSON body; text that does not parse
                    // ends in the catch with errorBackend set to null.
                    errorBackend = gson.fromJson(error, listType);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = null;
                }

                // Message 1 is sent whether or not the error body parsed; the handler tells the
                // cases apart by whether getError is null.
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

    /**
     * Empty; getData calls it before building the request.
     */
    private void fillObjectInfo() {

    }

    public DetailJSON getItem() {
        return item;
    }

    public void setItem(DetailJSON item) {
        this.item = item;
    }

    public BackendErrorJSON getError() {
        return errorBackend;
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
        // Replaces progressDialog with a new dialog that has an empty title and the loading text,
        // so hideProgress can dismiss it.
        progressDialog = ProgressDialog.show(activity, "", activity.getText(R.string.title_loading));
    }

    protected void hideProgress() {
        // Null when showProgress was never called, in which case nothing is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
