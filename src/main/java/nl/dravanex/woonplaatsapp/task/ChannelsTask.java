/*
 * Fetches the channel list from the default backend using the channels action and keeps the parsed
 * ChannelsListJSON for getList. getData executes a GetRequestTask whose listeners dismiss the
 * progress dialog and post a status code to the caller's Handler. The caller then reads the list
 * through getList.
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
import nl.dravanex.woonplaatsapp.model.api.ChannelsListJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnRequestReceivedListener;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class ChannelsTask implements GenericTask {

    private static final String TAG = ChannelsTask.class
            .getSimpleName();
    private Activity activity;
    private Handler handler;
    private static ApiRequest.ApiAction myAction = ApiRequest.ApiAction.ACTION_CHANNELS;
    private ChannelsListJSON list;
    protected ProgressDialog progressDialog;

    public ChannelsTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * Code 5 is sent after a parsed response, after a non-String response and after an error
     * callback, so the handler should check getList for null rather than rely on the code. Only a
     * body that Gson cannot parse sends code 1 and resets list to null.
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
                        final Type listType = new TypeToken<ChannelsListJSON>() {
                        }.getType();
                        String objResponse = (String) response;
                        list = gson.fromJson(objResponse, listType);
                        sendMessageDone(handler, 5);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        list = null;
                        sendMessageDone(handler, 1);
                    }
                } else {
                    // list keeps its previous value here, which is null on the first call.
                    sendMessageDone(handler, 5);
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                if (error != null) {
                    Log.e("error", error);
                }
                sendMessageDone(handler, 5);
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
     * obj is always "retrieve", so outcomes are told apart only by what: 5 or 1 from this class.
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

    protected void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Null until a response parses, and null again after a parse failure.
     */
    public ChannelsListJSON getList() {
        return this.list;
    }
}
