/*
 * Called from GetRequestTask's onPostExecute with the response object and the last error text.
 */
package nl.dravanex.woonplaatsapp.services;

public interface OnRequestReceivedListener {
    public void onReceived(Object responseObject, String error);
}
