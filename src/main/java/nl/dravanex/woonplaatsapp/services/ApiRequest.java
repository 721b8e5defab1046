/*
 * Builds and sends one HTTP call to the app's JSON API and reports the outcome through an
 * OnResultListener. A caller creates the request with a base URL and a method, optionally passes a
 * payload via setObjectData, sets the listener, then calls submitRequest. submitRequest appends an
 * action-specific path, adds region, session and installation headers read from MainApplication,
 * runs the call synchronously and sorts the result by status code. Body, query suffix, reference
 * key, header flags and the last error text live in instance fields, so setObjectData must run
 * before submitRequest for its payload to be used.
 */
package nl.dravanex.woonplaatsapp.services;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.model.TimelineLoadMore;
import nl.dravanex.woonplaatsapp.model.api.AccountAuthenticateRequestJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;
import nl.dravanex.woonplaatsapp.model.api.ChallengeSolutionJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationUUIDRequestJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ApiRequest extends ServiceRequest{
	private static final String LOG_TAG = ApiRequest.class.getSimpleName();
	/**
	 * HEAD has no branch of its own in submitRequest and is sent as a GET.
	 */
	public enum Method{GET, POST, PUT, DELETE, HEAD }
	/**
	 * Chooses the path appended to the base URL in submitRequest; ACTION_INSTALLATION_REGISTER and
	 * ACTION_ACCOUNT_AUTHENTICATE also change which auth headers are sent.
	 */
	public enum ApiAction{ACTION_NONE, ACTION_CHANNELS, ACTION_SUBSCRIPTIONS, ACTION_REGIONS, ACTION_ANCHORS, 
		ACTION_ANCHORS_SUBSCRIPTIONS, ACTION_TIMELINE, ACTION_MAPS, ACTION_DETAIL, ACTION_WEATHER_CURRENT, 
		ACTION_WEATHER_FORECAST, ACTION_INSTALLATION_REGISTER, ACTION_INSTALLATION_UUID,
		ACTION_ACCOUNT_AUTHENTICATE, ACTION_SPONSOR};
	private OnResultListener listener;
	private String url;
	/**
	 * Set when setObjectData gets a String; only ACTION_DETAIL uses it, as a path segment.
	 */
	private String referenceKey = "";
	/**
	 * JSON body from setObjectData; only POST and PUT send it, and only when it is non-empty.
	 */
	private String postData = "";
	/**
	 * Query string starting with '?', built from TimelineLoadMore and appended only for
	 * ACTION_TIMELINE.
	 */
	private String getData = "";
	/**
	 * While true, addHeader adds Authorization and X-Installation; submitRequest clears it for the
	 * register and authenticate actions, and only setMustHaveSession sets it back.
	 */
	private boolean mustHaveSession = true;
	/**
	 * Set only by ACTION_ACCOUNT_AUTHENTICATE; makes POST requests carry X-Installation even
	 * without a session.
	 */
	private boolean mustHaveAuth = false;
	private Method method;
	private ApiAction informationAction = ApiAction.ACTION_NONE;
	/**
	 * Holds the response body of a failed call, or a fixed message for 503; only an empty value
	 * lets a response reach onSuccess.
	 */
	private String error = "";
	private String errorNumber = "";
	
	/**
	 * Defaults the method to GET.
	 */
	public ApiRequest(Activity myActivity, String myUrl){
		super(myActivity);
		url = myUrl;
		method = Method.GET;
	}
	public ApiRequest(Activity myActivity, String myUrl, Method requestMethod){
		super(myActivity);
		url = myUrl;
		method = requestMethod;	
	}
	/**
	 * A String becomes the reference key, each of the five listed JSON model types is serialized
	 * with Gson into postData, and TimelineLoadMore becomes a paging query. Only getData is
	 * cleared first, so postData and referenceKey keep values from earlier calls on the same
	 * instance. Null or any other type changes nothing further.
	 */
	public void setObjectData(final Object objData){
		getData = "";
		if(objData != null){
			
			if(objData instanceof String){
				referenceKey = (String)objData;
			}			
			else if(objData instanceof ChallengeSolutionJSON){
				final ChallengeSolutionJSON requestData = (ChallengeSolutionJSON)objData;
				final Gson gson = new Gson();
				postData = gson.toJson(requestData);
			}
			else if(objData instanceof AccountAuthenticateRequestJSON){
				final AccountAuthenticateRequestJSON requestData = (AccountAuthenticateRequestJSON)objData;
				final Gson gson = new Gson();
				postData = gson.toJson(requestData);
			}
			else if (objData instanceof InstallationUUIDRequestJSON){
				final InstallationUUIDRequestJSON requestData = (InstallationUUIDRequestJSON) objData;
				final Gson gson = new Gson();
				postData = gson.toJson(requestData);
			}
			else if (objData instanceof AnchorDetailJSON){
				final AnchorDetailJSON requestData = (AnchorDetailJSON) objData;
				final Gson gson = new Gson();
				postData = gson.toJson(requestData);
			}
			else if (objData instanceof AnchorSubscriptionJSON){
				final AnchorSubscriptionJSON requestData = (AnchorSubscriptionJSON) objData;
				final Gson gson = new Gson();
				postData = gson.toJson(requestData);
			}
            else if(objData instanceof TimelineLoadMore){
                final TimelineLoadMore requestData = (TimelineLoadMore) objData;
                if (requestData != null) {
                    // For resultToken "abc" this gives "?max-items=10&result-token=abc", which
                    // ACTION_TIMELINE appends after the path's trailing slash.
                    getData = "?max-items=10&result-token=" + requestData.resultToken;
                }
            }
		}
	}
	/**
	 * Does all network I/O on the calling thread and blocks until the call ends, so it belongs off
	 * the main thread, as in GetRequestTask.
	 */
	public void submitRequest( ApiAction myAction ){
		informationAction = myAction;
		// Works on a local copy so the base url field stays unchanged for later actions.
		String URL = url;
		
		switch(informationAction){
			case ACTION_ANCHORS:
				URL += "/anchors/default/";
				break;
			case ACTION_ANCHORS_SUBSCRIPTIONS:
				URL += "/anchors/default/subscriptions/";
				break;
			case ACTION_CHANNELS:
				URL += "/channels/";
				break;
			case ACTION_DETAIL:
				// With referenceKey "42" the path becomes url + "/publications/details/42/".
				URL += "/publications/details/"+referenceKey + "/";
				break;
			case ACTION_MAPS:
				URL += "/publications/map/";			
				break;
			case ACTION_REGIONS:
				URL += "/regions/";
				break;
			case ACTION_SUBSCRIPTIONS:
				URL += "/subscriptions/";
				break;
			case ACTION_TIMELINE:
				URL += "/publications/timeline/";
				if(getData != null && getData.length() > 0){
					URL += getData;
				}
                break;
			case ACTION_WEATHER_CURRENT:
				URL += "/weather/current/";
				break;
			case ACTION_WEATHER_FORECAST:
				URL += "/weather/forecast/";
				break;
			case ACTION_INSTALLATION_REGISTER:
				// Clearing the flag before the headers are built makes addHeader send only
				// X-Region; the flag stays false for later calls on this instance.
				mustHaveSession = false;
				URL += "/installations/register/";
				break;
			case ACTION_INSTALLATION_UUID:
				// The path embeds the installation UUID from MainApplication.
				URL += "/installations/"+getxInstallation()+"/";
				break;
			case ACTION_ACCOUNT_AUTHENTICATE:
				// For a POST this yields X-Region and X-Installation but no Authorization header.
				URL += "/accounts/authenticate/";
				mustHaveSession = false;
				mustHaveAuth = true;
				break;
			case ACTION_SPONSOR:
				URL += "/themes/default/";
				break;
			case ACTION_NONE:
				URL += "/";
				break;
		}
		
		StringBuilder responseBody = new StringBuilder();
		try {
			/*
			 * Versie met timeoute
			 */
			final HttpParams my_httpParams = new BasicHttpParams();
			// The connection timeout limits the connect phase and the socket timeout limits waits
			// for data; when either expires, the IOException reaches the outer catch and onError.
			HttpConnectionParams.setConnectionTimeout(my_httpParams,
					ApplicationConstants.TIMEOUT_REQUEST);
			HttpConnectionParams.setSoTimeout(my_httpParams, ApplicationConstants.TIMEOUT_SOCKET);
			my_httpParams.setIntParameter("http.socket.timeout", ApplicationConstants.TIMEOUT_SOCKET);
			final HttpClient client = new DefaultHttpClient(my_httpParams);
			StatusLine status = null;
			
			try {
				final HttpGet requestGet;
				final HttpPost requestPost;
				final HttpPut requestPut;
				final HttpDelete requestDelete;
				HttpResponse response;
				// Only POST calls addHeaderInstallation, so mustHaveAuth affects POST alone.
				if( method == Method.POST){
					requestPost = new HttpPost(URL);
					requestPost.setHeader("Accept", ApplicationConstants.ACCEPT_TYPE_JSON);
					requestPost.setHeader("Content-Type", ApplicationConstants.CONTENT_TYPE_JSON);
					addHeader(requestPost);
                    addHeaderInstallation(requestPost);
					if(postData != null && postData.length() > 0){
						final StringEntity se = new StringEntity(postData, "UTF-8");

						requestPost.setEntity(se);
					}
					response = client.execute(requestPost);
				}
				else if( method == Method.PUT){
					requestPut = new HttpPut(URL);
					requestPut.setHeader("Accept", ApplicationConstants.ACCEPT_TYPE_JSON);
					requestPut.setHeader("Content-Type", ApplicationConstants.CONTENT_TYPE_JSON);
					addHeader(requestPut);
                    // Same body rule as POST, but addHeaderInstallation is never called.
                    if(postData != null && postData.length() > 0){
						final StringEntity se = new StringEntity(postData, "UTF-8");

						requestPut.setEntity(se);
					}
					response = client.execute(requestPut);
				}
				else if( method == Method.DELETE ){
					requestDelete = new HttpDelete(URL);
					requestDelete.setHeader("Accept", ApplicationConstants.ACCEPT_TYPE_JSON);
					requestDelete.setHeader("Content-Type", ApplicationConstants.CONTENT_TYPE_JSON);
					// DELETE skips addHeader and always sends session, region and installation
					// headers, whatever mustHaveSession holds.
					requestDelete.setHeader("Authorization", "Session auth=\""+getSessionAuth()+"\"");
					requestDelete.setHeader("X-Region", getxHeader());
                    requestDelete.setHeader("X-Installation", getxInstallation());
										
					response = client.execute(requestDelete);
				}
				else{				
					// GET and any other method, HEAD included, end up here; postData is never
					// sent.
					requestGet = new HttpGet(URL);
					requestGet.setHeader("Accept", ApplicationConstants.ACCEPT_TYPE_JSON);
					requestGet.setHeader("Content-Type", ApplicationConstants.CONTENT_TYPE_JSON);
					addHeader(requestGet);

					response = client.execute(requestGet);
				}
				
				status = response.getStatusLine();
				// The body is read in full even for error statuses, because most error branches
				// below reuse it as the message.
				if (response.getEntity() != null) {
					responseBody.append(EntityUtils.toString(
							response.getEntity(), "UTF-8"));
				}
			} catch (final ClientProtocolException e) {
				Log.e(LOG_TAG, e.getMessage());
				// the outer catch hands the cause to the listener
				throw e;
			} catch (final IOException e) {
				Log.e(LOG_TAG, e.getMessage());
				throw e;
			}

			if (ApplicationConstants.loggingEnabled()) {
				Log.d(LOG_TAG, "status   " + status);
				Log.d(LOG_TAG, "response " + responseBody.toString());
			}
			String responseData = null;
			// Statuses of 400 and above set error, and 503 gets a fixed user-facing text instead
			// of the body. Statuses below 400 put the body in responseData, so a 200 with body
			// "[]" calls onSuccess(action, "[]").
			if (status.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				error = responseBody.toString();

			} else if (status.getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				error = "Het is op dit moment niet mogelijk om gegevens op te halen. Probeer het later nog eens.";
            } else if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                error = responseBody.toString();
            } else if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                error = responseBody.toString();
            } else if (status.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                error = responseBody.toString();
            }else if (status.getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
                Log.i(LOG_TAG, "error" + responseBody.toString());
                error = responseBody.toString();
            } else if (status.getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                // any other client or server error status
                error = responseBody.toString();
            } else if (status.getStatusCode() == HttpStatus.SC_RESET_CONTENT) {

                if(responseBody != null){
                    responseData = responseBody.toString();
                }
                else{
                    responseData = "";
                }

			} else if (status.getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				responseData = responseBody.toString();
			}
			
			// onSuccess is called only when responseData is set and error is still empty; the body
			// is passed as a String.
			if (responseData != null) {
                if(listener != null){
                    if(error.equalsIgnoreCase("")){
                        listener.onSuccess(informationAction, responseData);
                    }else{
                        listener.onError(error);
                    }
                }
			} else {
				// Reached for every status of 400 and above, since those branches leave
				// responseData null.
				listener.onError(error);
				
			}
		} catch (Exception e) {
			// Any failure ends here, including timeouts and protocol errors rethrown above, and is
			// reported as the exception message, which may be null.
			if(e.getMessage() != null){
			Log.v("error", e.getMessage());
			}
			if(listener != null){
				listener.onError(e.getMessage());
			}
		}

	}
	
	 /**
	  * Every request built through here gets the region header; session and installation headers
	  * are added only while mustHaveSession is true.
	  */
	 private void addHeader(final HttpRequestBase request) {
	        request.setHeader("X-Region", getxHeader());
	        if (isMustHaveSession()) {
	            request.setHeader("Authorization", "Session auth=\""+getSessionAuth()+"\"");
	            request.setHeader("X-Installation", getxInstallation());
	        }
	    }

    /**
     * Adds X-Installation for the authenticate call, where addHeader leaves it out because
     * mustHaveSession is false.
     */
    private void addHeaderInstallation(final HttpRequestBase request){
        if(mustHaveAuth){
            request.setHeader("X-Installation", getxInstallation());
        }
    }

	
	/**
	 * Always returns null; results go to the listener instead.
	 */
	public Object getResponseObject(){
		return null;
	}
	
	public void setOnResultListener( final OnResultListener onResultListener){
		listener = onResultListener;
	}

	public String getError(){
		return error;
	}

    /**
     * These values are read from MainApplication each time a request is built, so they follow the
     * current region, UUID and session.
     */
    public String getxHeader(){
        return MainApplication.getWoonplaats().xHeader;
    }

    public String getxInstallation(){
        return MainApplication.getUuid();
    }

    public String getSessionAuth(){
        return MainApplication.getSessionAuth();
    }

	public boolean isMustHaveSession() {
		return mustHaveSession;
	}
	public void setMustHaveSession(boolean mustHave){
		mustHaveSession = mustHave;
	}
}
