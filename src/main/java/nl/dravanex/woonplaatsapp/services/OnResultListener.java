/*
 * Called by ApiRequest.submitRequest with an error text, or with the action and the response body.
 */
package nl.dravanex.woonplaatsapp.services;

public interface OnResultListener {
	void onError( String message);
	void onSuccess( ApiRequest.ApiAction action, Object data);
}
