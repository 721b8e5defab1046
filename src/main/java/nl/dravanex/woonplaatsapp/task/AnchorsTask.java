/*
 * Loads, creates and updates anchor data on the default backend using the anchors action, and
 * reports each result to a caller-supplied Handler as a status code in Message.what. getData
 * parses the response into an AnchorDetailJSON. postData and putData send the given object as a
 * POST or PUT body and only check that a String came back. Most failure paths store a
 * BackendErrorJSON before sending code 1, built from the server's JSON when it parses and from the
 * raw error text otherwise. The caller reads results through getDataObject, getListSubscription
 * and getError after the message arrives.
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
import java.util.ArrayList;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.AnchorDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 *
 *  Ophalen anchor informatie
 *
 */

public class AnchorsTask implements GenericTask {

    private static final String TAG = AnchorsTask.class
            .getSimpleName();
    private Activity activity;
    private Handler handler;
    private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_ANCHORS;
    /**
     * Replaced only by getData. postData and putData leave it as it was.
     */
    private AnchorDetailJSON data;
    /**
     * Not cleared by successful calls, so after a success getError can still return the error of
     * an earlier request on the same instance.
     */
    private BackendErrorJSON errorBackend;
    protected ProgressDialog progressDialog;

    public AnchorsTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * A parsed body sends code 4. A parse failure, a non-String response or an error callback
     * sends code 1.
     */
    public void getData() throws InterruptedException {

        fillObjectInfo();

        GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), "objectdata", myAction);
        prepareTransactionTask.setOnResultListener(new OnResultListener() {
            @Override
            public void onSuccess(ApiRequest.ApiAction action, Object response) {
                hideProgress();
                if (response instanceof String) {
                    try {
                        final Gson gson = new Gson();
                        final Type listType = new TypeToken<AnchorDetailJSON>() {
                        }.getType();
                        String objResponse = (String) response;
                        data = gson.fromJson(objResponse, listType);
                        sendMessageDone(handler, 4);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        data = null;
                        errorBackend = new BackendErrorJSON();
                        // On a parse failure the exception message fills both error fields, so the
                        // handler can show why the body was rejected.
                        errorBackend.error = e.getMessage();
                        errorBackend.explanation = e.getMessage();
                        sendMessageDone(handler, 1);
                    }
                } else {
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = "Onbekende fout bij het ophalen van gegevens.";
                    errorBackend.explanation = "Onbekende fout bij het ophalen van gegevens.";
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
                    final Gson gson = new Gson();
                    final Type listType = new TypeToken<BackendErrorJSON>() {
                    }.getType();
                    // The error text is first tried as a BackendErrorJSON. Gson returns null for a
                    // null string, and text that is not a JSON object throws, which the catch also
                    // turns into null.
                    errorBackend = gson.fromJson(error, listType);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = null;
                }
                // The fallback wraps the raw text: for an error of "Not found", both error and
                // explanation become "Not found". When error itself is null, nothing is built and
                // getError returns null.
                if (errorBackend == null && error != null) {
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = error;
                    errorBackend.explanation = error;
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
     * Code 8 only means the POST returned a String body; the body is neither parsed nor stored.
     */
    public void postData(Object data) throws InterruptedException {

        GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), data, myAction, ApiRequest.Method.POST);
        prepareTransactionTask.setOnResultListener(new OnResultListener() {
            @Override
            public void onSuccess(ApiRequest.ApiAction action, Object response) {
                hideProgress();
                if (response instanceof String) {
                    try {
                        sendMessageDone(handler, 8);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    // Sends code 1 without setting errorBackend, so getError shows whatever an
                    // earlier call left there.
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
                    final Gson gson = new Gson();
                    final Type listType = new TypeToken<BackendErrorJSON>() {
                    }.getType();
                    errorBackend = gson.fromJson(error, listType);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = null;
                }
                if (errorBackend == null && error != null) {
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = error;
                    errorBackend.explanation = error;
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
     * Code 9 only means the PUT returned a String body, which is discarded. Other responses get a
     * fixed save-failure message. Error callbacks are handled the same way as in getData and
     * postData.
     */
    public void putData(Object data) throws InterruptedException {

        GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), data, myAction, ApiRequest.Method.PUT);
        prepareTransactionTask.setOnResultListener(new OnResultListener() {
            @Override
            public void onSuccess(ApiRequest.ApiAction action, Object response) {
                hideProgress();
                if (response instanceof String) {
                    sendMessageDone(handler, 9);
                } else {
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = "Onbekende fout bij het bewaren van gegevens.";
                    errorBackend.explanation = "Onbekende fout bij het bewaren van gegevens.";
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
                    final Gson gson = new Gson();
                    final Type listType = new TypeToken<BackendErrorJSON>() {
                    }.getType();
                    errorBackend = gson.fromJson(error, listType);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = null;
                }
                if (errorBackend == null && error != null) {
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = error;
                    errorBackend.explanation = error;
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

    private void fillObjectInfo() {

    }


    /**
     * what carries this class's status code (1, 4, 8 or 9), and obj is always "retrieve".
     */
    public void sendMessageDone(Handler handler, int what) {
        Message myMessage = new Message();
        myMessage.what = what;
        myMessage.obj = "retrieve";

        handler.sendMessage(myMessage);
    }

    @Override
    public void showProgress() {
        progressDialog = ProgressDialog.show(activity, "", activity.getText(R.string.title_loading));
    }

    /**
     * Public here so callers can dismiss the dialog themselves. It does nothing if showProgress
     * has not run.
     */
    public void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public BackendErrorJSON getError() {
        return this.errorBackend;
    }

    public AnchorDetailJSON getDataObject() {
        return this.data;
    }

    /**
     * Never returns null. With no loaded data or no subscriptions it returns a new empty list.
     * Otherwise it returns the list held inside data itself, so changes to it also change the
     * loaded object.
     */
    public ArrayList<AnchorSubscriptionJSON> getListSubscription() {
        if (data != null && data.subscriptions != null) {
            return data.subscriptions;
        }

        return new ArrayList<AnchorSubscriptionJSON>();
    }
}
