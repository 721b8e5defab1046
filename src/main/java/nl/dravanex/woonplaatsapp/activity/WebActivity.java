/*
 * Shows the current place's information text as styled HTML in a WebView, titled by the title
 * passed in the intent. onCreate reads the intent extras, sets a custom action bar and then calls
 * getWebContent(). That method sets the progress and page callbacks before loading the HTML, so
 * the loading dialog is closed when the page has finished.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class WebActivity extends BaseActivity {
	private static final String TAG = WebActivity.class.getSimpleName();

	/**
	 * Displays the generated information page.
	 */
	private WebView webview;
	private String webUrl, webTitel;
	protected boolean _active = true;
	protected int _splashTime = 2000;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Get the shared tracker instance and send the pageview
        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getTracker(MainApplication.TrackerName.APP_TRACKER);
        mTracker.setAppName(MainApplication.getWoonplaats().xHeader);
        mTracker.setScreenName("WebActivity");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_web);

		webview = (WebView) findViewById(R.id.webview);
		// Both extras are read as serializable values and cast to String; the title is shown in
		// the action bar.
		webUrl = (String) getIntent().getSerializableExtra(ApplicationConstants.DEFAULT_WEB_URL);
		webTitel = (String) getIntent().getSerializableExtra(ApplicationConstants.DEFAULT_WEB_TITEL);		

		// Custom TitleBar Inflate My Layout
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// Custom action bar view; its title view is filled with the title from the intent.
		actionBar.setCustomView(R.layout.actionbarcustom);
		actionBarCustomTitle = (TextView) findViewById(R.id.actionBarCustomTitle);
		actionBarCustomTitle.setText(webTitel);
		
		// Runs only after the layout and action bar are ready, since it uses the WebView found
		// above.
		getWebContent();	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handled the same way as the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
	    	
	/**
	 * Gives the anonymous WebView callbacks access to this activity.
	 */
	protected Activity getCurrentActivity() {
		return this;
	}

	/**
	 * Sets up cookie syncing, a loading dialog and the page callbacks, then loads the HTML built
	 * from the current place's info text.
	 */
	private void getWebContent() {
		// Create instance of cookie 
	    CookieSyncManager syncManager = CookieSyncManager.createInstance(webview.getContext());
	    CookieManager.getInstance();
	    
		// The dialog is final so the page-finished callback can dismiss it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.title_loading));

		// The WebView reports 0 to 100, and the activity progress bar uses 0 to 10000, so each
		// value is multiplied by 100; for example 50 becomes 5000.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different scales.
				// The progress meter will automatically disappear when we reach
				// 100%
				WebActivity.this.getCurrentActivity().setProgress(
						progress * 100);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (ApplicationConstants.loggingEnabled()) {
					Log.d(TAG, failingUrl.toString());
				}
				Toast.makeText(getCurrentActivity(), "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		// This client reports load errors in a short toast and finishes loading by closing the
		// dialog.
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (ApplicationConstants.loggingEnabled()) {
					Log.d(TAG, failingUrl.toString());
				}
				Toast.makeText(getCurrentActivity(), "Error " + description,
						Toast.LENGTH_SHORT).show();
			}
			
			// Runs once the page has loaded: cookies are synced, focus moves into the page and the
			// loading dialog is dismissed.
			public void onPageFinished(WebView view, String url) {
				if (ApplicationConstants.loggingEnabled()) {
					Log.d(TAG, url.toString());
				}
				// persist the cookies
				syncManager.sync();				
				view.requestFocus(View.FOCUS_DOWN);
				if (progressDialog != null) {
                    // Dismiss can fail if the activity is already closing, so the exception is
                    // ignored.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // skip error on exit
                    }
				}
	        }
		});

		// Header with a style block that declares the roboto font from the app assets, with
		// Verdana and sans-serif as fallbacks, and black paragraph text.
		String strHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		strHeader = strHeader
				+ "<html><head><title>Over deze app</title><style type='text/css'>body { "
						+ "} "  
	                    + "@font-face { "
	                    + "font-family: roboto; "
                        + "   src: url('file:///android_asset/fonts/roboto_regular.ttf');} "
                        + "p { "
	                    + "   color: #000000;"
	                    + "font-family: roboto, Verdana, sans-serif;"
                        + "}"
                        + "</style></head><body><p style='font-family: roboto'>";

		// The body is the current place's info text, placed inside one paragraph between the
		// header and the closing tags.
		String strBody = MainApplication.getWoonplaats().strInfo;
		String strPostBody = "</p></body></html>";

		// transparent background
		webview.setBackgroundColor(Color.TRANSPARENT);
		// The null base URL loads the data with no page origin.
		webview.loadDataWithBaseURL(null, strHeader + strBody
				+ strPostBody, "text/html", "utf-8", null);
	}
}
