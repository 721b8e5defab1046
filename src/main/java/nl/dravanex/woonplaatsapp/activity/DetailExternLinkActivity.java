/*
 * Shows the detail screen for one publication item. It opens from an intent carrying a reference
 * key and an optional timeline item, and fetches the full detail through a DetailsTask whose
 * handler calls refreshGui when the data arrives. Portrait mode builds an article view with a
 * WebView body, ads and buttons for the map, sharing and the external link. Landscape mode hides
 * the action bar and overlays four captions on the image pager, which a single tap fades in or
 * out. In both modes the loaded item feeds the slide adapter, and state saving keeps it so it is
 * not fetched again after recreation.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.adapter.PlaceSlidesFragmentAdapter;
import nl.dravanex.woonplaatsapp.model.api.publication.DetailJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.task.DetailsTask;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.util.LoggingAdListener;

/**
 * Fields bound in onCreate are null for the orientation not in use, so later code tests
 * webviewBody or textTitleHeader to find out which layout is active.
 */
public class DetailExternLinkActivity extends BaseActivity {
	
	private static final String TAG = DetailExternLinkActivity.class.getSimpleName();
	
    /**
     * Full detail of the item. It is null until DetailsTask delivers it or onRestoreInstanceState
     * brings it back, and onResume uses that null to decide whether to fetch.
     */
    private DetailJSON currentItem;
    /**
     * Key sent to DetailsTask and passed on to MapActivity; getDetails replaces a null or empty
     * key with "0".
     */
    private String referenceKey;
    /**
     * Summary item from the launching intent; setButtonExtern prefers its layoutId over the one in
     * currentItem.
     */
    private TimelineJSON currentTimelineItem;
    private DetailsTask task;

    private PlaceSlidesFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;
    
    private WebView webviewBody;
    
    private TextView textTitle;
    private TextView textBron;
    private TextView textAfstandTijd;
    private TextView textDatum;
    
    private Button buttonShare;
    private Button buttonMap;
    private Button buttonOpenExternLink;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* Start tracking */
        Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        // The analytics hit is tagged with the current place's header and this class's simple name
        // as the screen name.
        t.setAppName(MainApplication.getWoonplaats().xHeader);
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());

        referenceKey = getIntent().getStringExtra(ApplicationConstants.INTENT_REFERENCE_KEY);
        currentTimelineItem = (TimelineJSON)getIntent().getSerializableExtra(ApplicationConstants.INTENT_DETAIL_OBJ);
        
        setContentView(R.layout.activity_detail_externlink);
	    // Landscape shows only the pager and its caption overlays, so the action bar is hidden and
	    // none of the portrait views are bound.
	    if (isLandscapeModus()){
	    	actionBar.hide();
	    } else {
	        /* Base actionbar, custom view */
	        actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setHomeButtonEnabled(true);
	        actionBar.setTitle("");
	        actionBar.setIcon(R.drawable.backbutton);
	        // Only the custom view flag is changed by this mask, so the other display options set
	        // above stay as they are.
	        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
	        actionBar.setCustomView(R.layout.actionbarcustomimage);

	        actionBarCustomImage = (ImageView)findViewById(R.id.actionBarCustomImage);
	    }
	    
        // Instantiate the ViewPager and its indicator.
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        ((CirclePageIndicator)mIndicator).setSnap(true);
        
      mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageSelected(int position) {
          }
          @Override
          public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
          }
          @Override
          public void onPageScrollStateChanged(int state) {
          }
      });	
      
	    // Portrait-only setup; in landscape these views and buttons stay null.
	    if (!isLandscapeModus()){
            // add adView to the ads layout
            if (adView != null) {
            	// The ad is attached only when the base activity supplied one; its listener
            	// reports to the same handler that DetailsTask uses.
            	adView.setAdListener(new LoggingAdListener(handler));
            	LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayoutAds);
            	layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            	PublisherAdRequest.Builder build = new PublisherAdRequest.Builder();
            	adView.loadAd(build.build());
            }
		    
	    	buttonMap = (Button) findViewById(R.id.buttonMap);
	        buttonMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DetailExternLinkActivity.this.onClickMap(v);
				}
	        	
	        });
	
	    	buttonShare = (Button) findViewById(R.id.buttonShare);
	    	buttonShare.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			DetailExternLinkActivity.this.onClickShare(v);
	    		}
	    	});
	
	    	buttonOpenExternLink = (Button) findViewById(R.id.buttonWoning);
	    	buttonOpenExternLink.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			DetailExternLinkActivity.this.openExternLinkInBrowser();
	    		}
	    	});
	    	// Called before any detail is loaded, so at this point only the timeline item from the
	    	// intent can choose the label.
	    	setButtonExtern();
		    	
		    /* assign object references */
	        webviewBody = (WebView)findViewById(R.id.webviewBody);
	        // The WebView cannot take focus, so it does not grab focus from the rest of the
	        // layout; cached pages are used when available before the network.
	        webviewBody.setFocusable(false);
		    webviewBody.setFocusableInTouchMode(false);
		    webviewBody.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	
		    textTitle = (TextView)findViewById(R.id.textTitle);
		    textBron = (TextView)findViewById(R.id.textBron);
		    textAfstandTijd = (TextView)findViewById(R.id.textAfstandTijd);
		    textDatum = (TextView)findViewById(R.id.textDatum);
	
		    /* initial values */
		    textDatum.setText("");
		    textTitle.setText("");
		    textAfstandTijd.setText("");
		    textBron.setText("");
		    
		    
	    } else {
	    	// Landscape setup: the two fade animations drive the four caption views that lie over
	    	// the pager.
	    	animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.detailfadeing);
	    	animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.detailfadeout);
	    	
	    	textTitleHeader = (TextView)findViewById(R.id.textTitleHeader);
	    	textTitleFooterLeft = (TextView)findViewById(R.id.textTitleFooterLeft);
	    	textTitleFooterLeftBottom = (TextView)findViewById(R.id.textTitleFooterLeftBottom);
	    	textTitleFooterRight = (TextView)findViewById(R.id.textTitleFooterRight);
	    	
    		textTitleHeader.setText("");
    		textTitleFooterLeft.setText("");
    		textTitleFooterLeftBottom.setText("");
    		textTitleFooterRight.setText("");
    		
    		// At the start of a fade-in the captions become visible; at its end the fade-in is
    		// restarted and then cleared, which leaves the captions shown with no animation
    		// attached.
    		animListenerFadeIn = new Animation.AnimationListener() {
    			
    			@Override
    			public void onAnimationStart(Animation animation) {
    				textTitleHeader.setVisibility(View.VISIBLE);
    				textTitleFooterLeft.setVisibility(View.VISIBLE);
    				textTitleFooterLeftBottom.setVisibility(View.VISIBLE);
    				textTitleFooterRight.setVisibility(View.VISIBLE);
    			}

    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}

    			@Override
    			public void onAnimationEnd(Animation animation) {
    	    		textTitleHeader.startAnimation(animationFadeIn);
    	    		textTitleFooterLeft.startAnimation(animationFadeIn);
    	    		textTitleFooterLeftBottom.startAnimation(animationFadeIn);
    	    		textTitleFooterRight.startAnimation(animationFadeIn);
    	    		
    	    		textTitleHeader.clearAnimation();
    	    		textTitleFooterLeft.clearAnimation();
    	    		textTitleFooterLeftBottom.clearAnimation();
    	    		textTitleFooterRight.clearAnimation();
    	            
    			} 
    		};
    		
    		animListenerFadeOut = new Animation.AnimationListener() {
    			
    			@Override
    			public void onAnimationStart(Animation animation) { 
    			}

    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}

    			@Override
    			public void onAnimationEnd(Animation animation) {
    				// isFading may have been switched back to true by a tap during the fade-out;
    				// in that case the captions are left alone so the new fade-in is not hidden.
    				if (!isFading)
    				{
    		    		textTitleHeader.setVisibility(View.GONE);
    		    		textTitleFooterLeft.setVisibility(View.GONE);
    		    		textTitleFooterLeftBottom.setVisibility(View.GONE);
    		    		textTitleFooterRight.setVisibility(View.GONE);
    		    		
    		    		textTitleHeader.clearAnimation();
    		    		textTitleFooterLeft.clearAnimation();
    		    		textTitleFooterLeftBottom.clearAnimation();		    		
    		    		textTitleFooterRight.clearAnimation();
    				}
    			} 
    		};
	    	
    		animationFadeIn.setAnimationListener(animListenerFadeIn);
    		animationFadeOut.setAnimationListener(animListenerFadeOut);
    		
	        tapGestureDetector = new GestureDetector(this, new TapGestureListener());
	        
	        // Returning false passes every touch on to the pager, so swiping still works; the
	        // detector only watches for single taps.
	        mPager.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                tapGestureDetector.onTouchEvent(event);
	                return false;
	            }
	        });  
	        
	    }
    }
        
    /**
     * Animation for textviews
     */
    private boolean isFading = true;
    private Animation animationFadeIn;
    private Animation animationFadeOut;
    private Animation.AnimationListener animListenerFadeIn;
    private Animation.AnimationListener animListenerFadeOut;
    private TextView textTitleHeader;
    private TextView textTitleFooterLeft;
    private TextView textTitleFooterLeftBottom;
    private TextView textTitleFooterRight;
    private GestureDetector tapGestureDetector;
    
    /**
     * A confirmed single tap is one that is not followed by a second tap. For example, the first
     * tap sets isFading from true to false and fades the captions out, and the next tap fades them
     * back in.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            
        	isFading = !isFading;
           	if (isFading)
        	{
           		textTitleHeader.startAnimation(animationFadeIn);
           		textTitleFooterLeft.startAnimation(animationFadeIn);
           		textTitleFooterLeftBottom.startAnimation(animationFadeIn);
           		textTitleFooterRight.startAnimation(animationFadeIn);
        	}
           	else
           	{
           		textTitleHeader.startAnimation(animationFadeOut);
           		textTitleFooterLeft.startAnimation(animationFadeOut);
           		textTitleFooterLeftBottom.startAnimation(animationFadeOut);
           		textTitleFooterRight.startAnimation(animationFadeOut);
           	}
            return true;
        }
    }
    
    /**
     * Set button text
     */
    private void setButtonExtern(){	
    	// The default label "Bekijk" stays when neither item is present, when the layoutId is
    	// null, or when it matches neither known value; the comparison ignores case, so "Woningen"
    	// also selects the Funda label.
    	String layoutId = "";
        buttonOpenExternLink.setText("Bekijk");
        if (currentTimelineItem != null) {
            layoutId = currentTimelineItem.layoutId;
        } else if(currentItem != null) {
            layoutId = currentItem.layoutId;    
        }	   	    		    
        
        if (layoutId != null) {
            if(layoutId.equalsIgnoreCase("woningen")) {
            	buttonOpenExternLink.setText("Bekijk op Funda");
            } else if(layoutId.equalsIgnoreCase("vergunningen")) {
            	buttonOpenExternLink.setText("Bekijk vergunning");
            }
        }    
        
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
    protected void onResume() {
        super.onResume();
        // After a fresh start currentItem is null and the detail is fetched. After recreation with
        // saved state it has been restored already, because onRestoreInstanceState runs before
        // onResume, so the screen is redrawn without a new request.
        if(currentItem == null) {
            getDetails();
        } else {
            refreshGui();
        }
        if (adView != null)
        	adView.resume();
    }
    
    @Override
    public void onPause() {
    	// The ad is paused before the superclass pause, and in onResume it is resumed after the
    	// superclass resume.
    	if (adView != null)
    		adView.pause();
    	super.onPause();
    }    
    
    @Override
    public void onDestroy() {
    	// Any progress dialog still open is closed before the activity is torn down.
    	hideProgress();
        super.onDestroy();
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The action bar home button acts as back; true is returned for every item, including ones
        // not handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed(); 
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the key and the loaded detail are saved; the timeline item is read from the
        // launching intent again in onCreate.
        savedInstanceState.putString(ApplicationConstants.INTENT_REFERENCE_KEY, referenceKey);
        savedInstanceState.putSerializable(ApplicationConstants.INTENT_REFERENCE_OBJECT,currentItem);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        referenceKey = savedInstanceState.getString(ApplicationConstants.INTENT_REFERENCE_KEY);
        Serializable obj = savedInstanceState.getSerializable(ApplicationConstants.INTENT_REFERENCE_OBJECT);
        // The stored value is taken only when it is a DetailJSON; anything else leaves currentItem
        // null, so onResume fetches the detail again.
        if(obj != null && obj instanceof DetailJSON) {
        	currentItem = (DetailJSON)obj; 
        } else {
            currentItem = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation cases are empty, so only the superclass handles the change.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                break;
            } 
            case Configuration.ORIENTATION_PORTRAIT: {
                break;
            }
        }
    }

    /**
     * Open screen to watch map of geolocation
     * @param v
     */
    public void onClickMap(View v) {
        // currentItem is still null here if the detail has not loaded yet; the timeline item and
        // key are sent along as well.
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, referenceKey);
        intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, currentItem);
        intent.putExtra(ApplicationConstants.INTENT_TIMELINE_OBJ, currentTimelineItem);
        startActivity(intent);
        /* call the animation */
        openAnimationActivity();
    }

    /**
     * Open share window
     * @param v
     */
    public void onClickShare(View v) {
        showShare();
    }

    public void openExternLinkInBrowser(){
        // Nothing happens unless the loaded detail has a non-empty external link, which is opened
        // with a VIEW intent.
        if (currentItem != null && currentItem.externLink != null && currentItem.externLink.length() > 0) {
            String url = currentItem.externLink;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }
    
    /**
     * Open share window to share data with other applications
     */
    private void showShare() {
        // nothing to share until the details have loaded
        if (currentItem == null) {
            return;
        }
        // The chooser is built on this mail intent, which carries the fixed text, the title as
        // subject and the body as HTML.
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT,"WoonplaatsApp NDC");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,currentItem.getTitle());
        emailIntent.putExtra(Intent.EXTRA_HTML_TEXT,currentItem.getBody());
        emailIntent.setType("message/rfc822");

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);     
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,currentItem.getTitle());
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(emailIntent, "Delen met");

        // All apps that accept a text/plain SEND are listed. An app whose package name contains
        // "android.email" becomes the target of the mail intent (the last such match wins), and
        // every other app gets its own plain-text intent added to the chooser.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT,currentItem.getTitle());
                
                // Text choice: title plus the external link when present; otherwise, with
                // metadata, title plus the first link's href, or no text when there are no links
                // or that href is empty; without metadata, title plus summary. For example, title
                // "Brand" with summary "Schuur afgebrand" gives "Brand Schuur afgebrand".
                if (currentItem.externLink != null && currentItem.externLink.length() > 0) {
                	intent.putExtra(Intent.EXTRA_TEXT,currentItem.getTitle() + " " + currentItem.externLink);
                } else {
                    if (currentItem.metadata != null) {
                        if (currentItem.metadata.links.size() > 0 && currentItem.metadata.links.get(0).href.length() > 0) {
                        	intent.putExtra(Intent.EXTRA_TEXT,currentItem.getTitle() + " " + currentItem.metadata.links.get(0).href);
                        }
                    } else {
                    	intent.putExtra(Intent.EXTRA_TEXT,currentItem.getTitle() + " " + currentItem.getSummary());
                    }
                }
                intent.setType("text/plain");
                // Each entry keeps the app's own label and icon from its ResolveInfo.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[intentList.size()] );

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    /**
     * Returns this activity
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Created as a field while the activity is being built, so messages are handled on the UI
     * thread. A message whose what is 4 redraws the screen unless the activity is finishing; any
     * other value closes the progress indicator and dialog 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (!isFinishing()) {
                        refreshGui();
                    }
                    break;
                default:
                    hideProgress();
                    removeDialog(0);
                    break;
            }
        }
    };
    
    /**
     * Refresh the data in the gui
     */
    private void refreshGui() {
        // When the handler calls this after a fetch, the detail is taken from the task the first
        // time.
        if (currentItem == null && task != null && task.getItem() != null) {
            currentItem = task.getItem();
        }
        if (currentItem != null) {
        	// webviewBody is bound only in portrait and textTitleHeader only in landscape, so this
        	// test picks the layout to fill; the time line ends in " uur" in portrait and " UUR"
        	// in landscape.
        	if (webviewBody != null ){
		        textTitle.setText(currentItem.getTitle());
		        getWebContent(currentItem.getBody());
		
		        textAfstandTijd.setText(currentItem.getAfstandTimeLine().toUpperCase()+currentItem.getFormatTime() +" uur");
		        textBron.setText("Bron: " + currentItem.source.name);
		        textDatum.setText(currentItem.getFormatDetail());
        	} else if (textTitleHeader != null ) {
        		textTitleHeader.setText(currentItem.getFormatDetail());
        		textTitleFooterLeft.setText(currentItem.getTitle());
        		textTitleFooterLeftBottom.setText("Bron: " + currentItem.source.name);
        		textTitleFooterRight.setText(currentItem.getAfstandTimeLine().toUpperCase()+currentItem.getFormatTime() +" UUR");
        		if (textDatum != null) {
        			textDatum.setText(currentItem.getFormatDetail());
        		}
			}
        	
	        // A new adapter for the loaded item is set on each redraw, and the indicator is bound
	        // to the pager again.
	        mAdapter = new PlaceSlidesFragmentAdapter(
	                getSupportFragmentManager(), currentItem);
	        mPager.setAdapter(mAdapter);
	        
	        mIndicator.setViewPager(mPager); //bind view pager to indicator
	        mAdapter.notifyDataSetChanged();
	        
	        // The source icon is loaded into the custom action bar image only when the source has
	        // one.
	        if(currentItem.source.icon != null) {
	            ImageLoader.getInstance().displayImage(currentItem.source.icon,actionBarCustomImage);
	        }
        }
        setButtonExtern();
    }

    /**
     * Get the details for this activity
     */
    private void getDetails() {
        // A null or empty key is replaced with "0" before the request is made.
        if(referenceKey == null || referenceKey.length() == 0) {
            referenceKey = "0";
        }
        // The task receives the handler, which is how the result comes back to refreshGui; an
        // InterruptedException from getData is only logged.
        task = new DetailsTask(this, handler,referenceKey);
        try {
            task.showProgress();
            task.getData();
        } catch (InterruptedException e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Support method for generic data
     * @return
     */
    protected Activity getCurrentActivity() {
        return this;
    }
    
    /**
     * Called from refreshGui with the item's HTML body, and only in portrait, where webviewBody is
     * bound.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void getWebContent(String body){

    	// cookies are synced once the page has finished loading
    	CookieSyncManager syncManager = CookieSyncManager.createInstance(webviewBody.getContext());
    	CookieManager.getInstance();
    	
    	// one loading dialog at a time: the one of an earlier load is closed with its replaced client
    	hideProgress();
    	// A new loading dialog is shown; it is dismissed in onPageFinished.
    	progressDialog = ProgressDialog.show(
    			this, this.getString(R.string.app_name), this.getString(R.string.title_loading));
		
    	// Enable JavaScript
    	 webviewBody.getSettings().setJavaScriptEnabled(true);
    	// Report the loading progress to the activity
    	 webviewBody.setWebChromeClient(new WebChromeClient(){
			    @Override
			    public void onProgressChanged(WebView view, int progress) {
			    	// WebView progress runs from 0 to 100 while Activity.setProgress expects 0 to
			    	// 10000, so 50 percent becomes 5000.
			    	DetailExternLinkActivity.this.getCurrentActivity().setProgress(progress * 100);
			    }
	    });
        // Error Web
    	webviewBody.setWebViewClient(new WebViewClient(){
    		@Override 
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			if(ApplicationConstants.loggingEnabled()) {
    				Log.d(TAG, failingUrl.toString());
    			}
    			Toast.makeText(DetailExternLinkActivity.this.getCurrentActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
    	});
       
        final Activity activity = this;
        // This client replaces the one set just above, so its error toast and its page-finished
        // handling are what run for this load.
        webviewBody.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(ApplicationConstants.loggingEnabled()) {
                    Log.d(TAG, failingUrl.toString());
                }
   			Toast.makeText(activity, "Error " + description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPageFinished(WebView view, final String url) {
                if(ApplicationConstants.loggingEnabled()) {
                    Log.d(TAG, url.toString());
                }
                // When the page has finished, cookies are synced, focus is moved down into the
                // view and the loading dialog is closed; any exception thrown by dismiss is caught
                // and ignored.
                syncManager.sync();
                view.requestFocus(View.FOCUS_DOWN);
                if(progressDialog!= null){
                	try{
            			progressDialog.dismiss();
				    }
				        catch (Exception e){
				        
				    }
                }
            }
        });
 
	
		// An XML declaration is put before the body, and the result is loaded as UTF-8 HTML with
		// no base URL and no history URL.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    	webviewBody.setFocusable(false);
    	webviewBody.setFocusableInTouchMode(false);
    	webviewBody.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	// The background is made transparent for the load and then set to black with an alpha of 1
    	// out of 255, which is nearly transparent.
    	webviewBody.setBackgroundColor(Color.TRANSPARENT);
    	webviewBody.loadDataWithBaseURL(null, header + body,"text/html", "utf-8", null);
    	webviewBody.setBackgroundColor(Color.argb(1, 0, 0, 0));
    }

}
