/*
 * Runs the account authenticate action against the default backend URL and reports each outcome to
 * a caller-supplied Handler as a status code in Message.what. getData and postData each build a
 * GetRequestTask, attach a result listener and a receive listener, and execute it. The listeners
 * dismiss the progress dialog, parse the JSON body with Gson into a field, and then post the code.
 * The message carries only the fixed text "retrieve", so the caller reads the parsed result or
 * error through the getters once the code arrives. Call showProgress before a request if a loading
 * dialog is wanted.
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
import nl.dravanex.woonplaatsapp.model.api.AccountAuthenticateResponseJSON;
import nl.dravanex.woonplaatsapp.model.api.AccountsJSON;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class AccountsAuthenticateRegisterTask implements GenericTask {

    private static final String TAG = AccountsAuthenticateRegisterTask.class
            .getSimpleName();
    private Activity activity;
    private Handler handler;
    private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_ACCOUNT_AUTHENTICATE;
    /**
     * Set by getData from a parsed response. The postData failure paths reset it to null.
     */
    private AccountsJSON itemObject;
    /**
     * Set only by postData. A later successful authentication does not clear it, so getError can
     * still return an earlier failure.
     */
    private BackendErrorJSON errorBackend;
    private AccountAuthenticateResponseJSON accountAuthenticateResponseJSON;
    /**
     * Stays null until showProgress runs, which is why hideProgress checks for null before
     * dismissing.
     */
    protected ProgressDialog progressDialog;

    public AccountsAuthenticateRegisterTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * Sends the literal "objectdata" as the payload and returns at once, because the outcome
     * arrives later through the handler. Code 4 follows a parsed response; code 1 follows a parse
     * failure or an error callback.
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
                        final Type listType = new TypeToken<AccountsJSON>() {
                        }.getType();
                        String objResponse = (String) response;
                        itemObject = gson.fromJson(objResponse, listType);
                        sendMessageDone(handler, 4);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        itemObject = null;
                        sendMessageDone(handler, 1);
                    }
                } else {
                    // A non-String response still reports code 4 and leaves itemObject unchanged,
                    // so getObject may return an older value or null.
                    sendMessageDone(handler, 4);
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                if (error != null) {
                    Log.e("error", error);
                }
                // No error object is built here, so getError keeps whatever an earlier postData
                // stored.
                sendMessageDone(handler, 1);
            }

        });
        prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {

            @Override
            public void onReceived(Object response, String error) {
                // Dismisses the dialog as soon as the task reports a response, whichever result
                // callback follows.
                hideProgress();
            }

        });
        prepareTransactionTask.execute();
    }

    /**
     * Code 6 means authentication succeeded and the result is in
     * getAccountAuthenticateResponseJSON. Every failure path sends code 1.
     */
    public void postData(Object data) throws InterruptedException {

        fillObjectInfo();

        // The given object is passed through as the POST body. Unlike getData, this constructor
        // also takes the HTTP method.
        GetRequestTask prepareTransactionTask = new GetRequestTask(activity, ApplicationConstants.getDefaultUrl(), data, myAction, ApiRequest.Method.POST);
        prepareTransactionTask.setOnResultListener(new OnResultListener() {
            @Override
            public void onSuccess(ApiRequest.ApiAction action, Object response) {
                hideProgress();
                if(response instanceof String) {
                    try {
                        String objResponse = (String) response;
                        final Gson gson = new Gson();
                        final Type listType = new TypeToken<AccountAuthenticateResponseJSON>() {}.getType();
                        accountAuthenticateResponseJSON = gson.fromJson(objResponse, listType);
                        sendMessageDone(handler, 6);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        itemObject = null;
                        errorBackend = new BackendErrorJSON();
                        errorBackend.error = "Authenticatie error";
                        errorBackend.explanation = "Authenticatie error";
                        sendMessageDone(handler, 1);
                    }
                } else {
                    // Any response that is not a String counts as an authentication failure and
                    // gets the same fixed message as a parse failure.
                    itemObject = null;
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = "Authenticatie error";
                    errorBackend.explanation = "Authenticatie error";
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
                    // Gson returns null for a null string, so with a null error errorBackend
                    // becomes null and getError returns null. Text that is not a JSON object
                    // throws instead and falls through to the fixed message below.
                    errorBackend = gson.fromJson(error, listType);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    errorBackend = new BackendErrorJSON();
                    errorBackend.error = "Authenticatie error";
                    errorBackend.explanation = "Authenticatie error";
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
     * Builds a fresh Message on each call. Because obj is always "retrieve", receivers can tell
     * outcomes apart only by what.
     */
    public void sendMessageDone(Handler handler, int what) {
        Message myMessage = new Message();
        myMessage.what = what;
        myMessage.obj = "retrieve";

        handler.sendMessage(myMessage);
    }

    @Override
    public void showProgress() {
        // Keeps the dialog in a field so that whichever callback fires later can dismiss it. The
        // activity supplies both the window and the loading text.
        progressDialog = ProgressDialog.show(activity, "", activity.getText(R.string.title_loading));
    }

    protected void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public AccountsJSON getObject() {
        return this.itemObject;
    }

    public AccountAuthenticateResponseJSON getAccountAuthenticateResponseJSON() { return this.accountAuthenticateResponseJSON; }

    public BackendErrorJSON getError() {
        return this.errorBackend;
    }

}
