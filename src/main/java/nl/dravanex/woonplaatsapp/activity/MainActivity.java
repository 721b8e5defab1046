/*
 * Shows a news timeline in a pull-to-refresh, load-more list, with a side drawer menu built from a
 * bundled JSON asset and a strip with the current weather. Timeline, weather and channel requests
 * run through task objects that are each given the shared handler. That handler's message codes
 * lead to the refresh methods, which read the result from the task field and update the screen.
 * Loaded entries, paging state, weather and channels are kept in static fields of MainApplication,
 * so a new instance that finds a non-empty timeline redraws from them instead of fetching again.
 * Weather loads in two steps, first the forecast and then the current conditions.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.adapter.NewsArrayAdapter;
import nl.dravanex.woonplaatsapp.adapter.SideMenuViewAdapter;
import nl.dravanex.woonplaatsapp.model.MenuJSON;
import nl.dravanex.woonplaatsapp.model.MenuLijstJSON;
import nl.dravanex.woonplaatsapp.model.MenuSubJSON;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.model.api.ChannelJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.task.ChannelsTask;
import nl.dravanex.woonplaatsapp.task.MapsTask;
import nl.dravanex.woonplaatsapp.task.TimelineTask;
import nl.dravanex.woonplaatsapp.task.WeatherCurrentTask;
import nl.dravanex.woonplaatsapp.task.WeatherTask;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.util.ApplicationUtil;
import nl.dravanex.woonplaatsapp.util.DownloadFileFromURL;

import org.apache.http.client.ClientProtocolException;

public class MainActivity extends BaseActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Action names that menu entries carry in their actie field, compared case-insensitively in
	 * loadMenuNow and loadMenu.
	 */
	private static final String FRAG_INSTELLINGEN = "menu_instellingen";
	private static final String FRAG_PROFIEL = "menu_profiel";
	private static final String FRAG_CURRENT = "menu_current";
	private static final String FRAG_TIMELINE = "menu_timeline";
	private static final String FRAG_CONTACT = "menu_contact";

	private MenuDrawer mMenuDrawer;
	private Activity activity;
	/**
	 * Starts as an empty list and is replaced by whatever buildMenu parses from the menu asset;
	 * fillSideMenu reads its items.
	 */
	private MenuLijstJSON menuLijst = new MenuLijstJSON();
	private MenuJSON currentMenuItem = new MenuJSON();
	private List<Object> sideMenuList = null;
	private ArrayList<Object> channelsList = new ArrayList<>();
	private ExpandableListView listviewSideMenu;
	private SideMenuViewAdapter adapterViewSideMenu;
	private ImageView imageViewZon;
	private TextView textZonGraden;
	private TextView textNeerslag;
	private TextView textDatumRefresh;
	protected TimelineJSON currentItem;
	private String strChannel;
	private String channelMessage;
	/**
	 * Index of the side-menu group last expanded through message code 8, kept as a string; an
	 * empty string means no group is selected.
	 */
	private String selectedListItemId;
	protected int currentListId;
	private RelativeLayout load_more_footer;
	private LinearLayout layoutWeer;

	private DisplayMetrics metrics;
	private int width;
	private NewsArrayAdapter adapterView;
	private TimelineTask task;
	private WeatherTask taskWeatherForecast;
	private WeatherCurrentTask taskWeatherCurrent;
	private ChannelsTask taskChannels;
	private MapsTask taskMap;
	/**
	 * Records whether the running timeline request was a full reload (true) or a next page
	 * (false), so the refresh methods stop the matching list spinner.
	 */
	private boolean isRefresh = true;
	private PullAndLoadListView listViewAll;


	SharedPreferences prefs;

	
	/**
	 * Created with the no-argument constructor during field initialization, so it runs messages on
	 * the thread that builds the activity. Codes that redraw the screen are skipped once the
	 * activity is finishing.
	 */
	private Handler handler = new Handler() {
	    @Override public void handleMessage(Message message) {
	    	switch (message.what) {
	    	// Codes 0 and 2 both mean the forecast is ready; refreshWeatherForecast then starts
	    	// the current-weather request.
	    	case 0:
	    	case 2:
	    		if (!isFinishing())
	    			refreshWeatherForecast();
	    		break;
	    	case 1:
	    		// Reads the activity field, which onCreate sets, so this code must not arrive
	    		// before onCreate has run.
	    		if (!activity.isFinishing())
	    		handleError();
	    		break;
			case 3:
	    		if (!isFinishing())
	    			refreshWeather();
		    	
				break;
			case 4:
	    		if (!isFinishing())
	    			refreshGui();
				break;
			case 5:
	    		if (!isFinishing())
	    			refreshChannels();
				break;
			case 13:
	    		if (!isFinishing())
				    hideAdView();
				break;
	        // message.obj is passed on unchecked; loadMenu acts only on MenuJSON and MenuSubJSON
	        // and ignores anything else.
	        case 7:
	            Object menuActie = message.obj;         // extract the object that you sent among with the message
	            loadMenu(menuActie);
	            break;
	        case 8:
	        	// Codes 8 and 9 cast obj to String, so their sender must attach the group index as
	        	// text; any other object type throws ClassCastException here.
	        	String groupToExpand = (String) message.obj;         // extract the object that you sent among with the message
	        	refreshListView(groupToExpand);
	        	break;
	        case 9:
	        	String groupToCollapse = (String) message.obj;         // extract the object that you sent among with the message
	            collapseListViewItem(groupToCollapse);
	            break;
	        // Every code without its own case, including ones no task sends on purpose, hides the
	        // progress indicator and removes dialog 0.
	        default:
	        	hideProgress();
	        	removeDialog(0);
	    	}
	    	
	        
	    }
	};
	
	AtomicInteger msgId = new AtomicInteger();
	GoogleCloudMessaging gcm;

	private final View.OnClickListener onWeerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			showWeerActivity();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.mainmenu);
		
        // Trackers
        // Get tracker
        Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        // One app-view hit is sent per onCreate, tagged with the town's header value as the app
        // name.
        t.setAppName(MainApplication.getWoonplaats().xHeader);
        t.setScreenName("MainActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
		
		strChannel = mPreferences.getString(ApplicationConstants.kJSON_NOTIFICATION_DATA, "");
		channelMessage = mPreferences.getString(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE, "");
		selectedListItemId = "";
		
		// Must run before fillSideMenu, which builds the drawer list from menuLijst.items.
		buildMenu();
		
		// Set before loadLijst builds the adapter with it and before handler code 1 can read it.
		activity = this;
		// Attach the MenuDrawer to our content view. We pass it a reference to
		// our Activity
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.START, MenuDrawer.MENU_DRAG_WINDOW);
		// The drawer takes over the layout, so the content and menu views are set through it
		// before any findViewById lookups below.
		mMenuDrawer.setContentView(R.layout.mainmenu);
		mMenuDrawer.setDropShadow(R.drawable.menu_gradient_right_to_left);
		mMenuDrawer.setMenuView(R.layout.menulist);
		
		// The stored backend id is copied into MainApplication at every start, with an empty
		// string when none has been saved.
		String uuid = mPreferences.getString(ApplicationConstants.BACKEND_UUID, "");
		MainApplication.setUuid(uuid);
		
			fillSideMenu();

			actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("");
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM, android.app.ActionBar.DISPLAY_SHOW_CUSTOM);  
		actionBar.setCustomView(R.layout.actionbartitle);

		
		
		actionBarCustomTitle = (TextView) findViewById(R.id.actionBarTitleId);
		actionBarCustomTitle.setText("Nieuwsoverzicht");

		listViewAll = (PullAndLoadListView) findViewById(R.id.timeLineList);
		listViewAll.setDividerHeight(0);
		load_more_footer = (RelativeLayout) findViewById(R.id.load_more_footer);
		
		layoutWeer = (LinearLayout) findViewById(R.id.layoutMenuWeer);
		layoutWeer.setOnClickListener(onWeerClick);

		imageViewZon = (ImageView) findViewById(R.id.imageViewZon);
		// Resource id 0 leaves the icon empty, and the weather texts start blank until a weather
		// result or the cached data fills them.
		imageViewZon.setImageResource(0);
		textZonGraden = (TextView) findViewById(R.id.textZonGraden);
		textZonGraden.setText("");
		textNeerslag = (TextView) findViewById(R.id.textNeerslag);
		textNeerslag.setText("");
		textDatumRefresh = (TextView) findViewById(R.id.textDatumRefresh);
		textDatumRefresh.setText("");
		

		
		// Channels are requested on every create. The timeline and weather are fetched only when
		// the shared list is empty; otherwise the cached entries and weather are redrawn.
		getChannels();
		if (MainApplication.timeLineList.size()==0) {
			loadLijst();
			getWeatherForecast();
			getTimeline(true);
		} else {
			refreshGuiOnStart();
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
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns true without calling super, so every item counts as handled here, but only the home
	 * button and the maps item have an action.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			toggleMenu();
		}else if (itemId == R.id.menu_ndc_maps) {
			showMaps();
		}

		return true;
	}

	/**
	 * Home is reported as handled without any action here, because the drawer toggle is done in
	 * onMenuItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled;
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.maps, menu);
		return true;
	}
	/**
	 * Only a RESULT_OK reply to the settings request started by loadInstellingenActivity triggers
	 * a full timeline reload with the progress indicator.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Check which request we're responding to
	  if (requestCode == ApplicationConstants.REQ_INSTELLINGEN_SUCCES) {
	    // Make sure the request was successful
	    if (resultCode == RESULT_OK) {
			getTimeline(true);
	    }
	  }
	}

	/**
	 * Wires pull-down to a full reload and reaching the end of the list to the next page. It then
	 * attaches an adapter and resets the refresh header.
	 */
	private void loadLijst() {
		if (listViewAll != null) {
			listViewAll.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	            	getTimeline(true);
	            }
	        });

			listViewAll.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
	            @Override
	            public void onLoadMore() {
		   			 getMoreData();
	            }
	        });

			
			listViewAll.setOnItemClickListener(onListClick);
			
			// The adapter works directly on the shared MainApplication.timeLineList, so entries
			// that refreshGui adds or getTimeline clears show after notifyDataSetChanged.
			adapterView = new NewsArrayAdapter(activity, R.id.textTitle, MainApplication.timeLineList);
			listViewAll.setAdapter(adapterView);
			listViewAll.onRefreshComplete();
			adapterView.notifyDataSetChanged();
        
		}
		
	}
	
	/**
	 * Picks the detail screen from the entry's layoutId. Entries that group several items (bundle
	 * size above one) open the bundle screen; the rest open a single-item screen.
	 */
	private final AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
 final int position,
		                        final long id) {
			if (parent instanceof ListView) {
				// The pull-to-refresh list puts a header row at position 0, so adapter position 1
				// is the first timeline entry; the header and the load-more footer have none.
				if (position < 1 || position > MainApplication.timeLineList.size()) {
					return;
				}
				currentItem = MainApplication.timeLineList.get(position - 1);
				if (currentItem != null) {
					String layoutId = currentItem.layoutId;

					if (layoutId.equalsIgnoreCase("news")) {
						openNewsDetail(currentItem);
					} else if (layoutId.equalsIgnoreCase("afval")) {
						// no detail screen for this channel
					} else if (layoutId.equalsIgnoreCase("events")) {
						// Example: a bundle of 3 opens DetailBundleActivity, a bundle of 1 opens
						// DetailActivity with that element's key, and an empty or null bundle
						// opens nothing, because openNewsDetail checks for at least one element.
						if (currentItem.bundle != null && currentItem.bundle.size() > 1) 
							openBundleDetail(currentItem);
						else
							openNewsDetail(currentItem);
					}  else if (layoutId.equalsIgnoreCase("familie")) {
						if (currentItem.bundle != null && currentItem.bundle.size() > 1) 
							openBundleDetail(currentItem);
						else
							openNewsDetail(currentItem);
					}  else if (layoutId.equalsIgnoreCase("vergunningen")) {
						openWoningDetail(currentItem);
					}  else if (layoutId.equalsIgnoreCase("alarmmeldingen")) {
						openNewsDetail(currentItem);
					} else if (layoutId.equalsIgnoreCase("advertenties")) {
						if (currentItem.bundle != null && currentItem.bundle.size() > 1) 
							openBundleDetail(currentItem);
						else
							openNewsDetail(currentItem);
					}  else if (layoutId.equalsIgnoreCase("weather")) {
						showWeerActivity();
					}  else if (layoutId.equalsIgnoreCase("woningen")) {
						if (currentItem.bundle != null && currentItem.bundle.size() > 1) 
							openBundleDetail(currentItem);
						else
							openWoningDetail(currentItem);
					} else {
						openNewsDetail(currentItem);
					} 
					
				}
		    }
		}
	};


	
	/**
	 * Acts as a toggle on the remembered id. A new group index expands that group, and a repeat of
	 * the last expanded index only clears the selection. A text that is not a number is logged and
	 * nothing expands.
	 */
	private void refreshListView(String groupdId) {
    	if (!selectedListItemId.equalsIgnoreCase(groupdId)) {
    		selectedListItemId = groupdId;
    		try {
    			listviewSideMenu.expandGroup(Integer.valueOf(groupdId), true);
    		} catch (Exception e) {
    			Log.e("REFRESHLISTVIEW", e.getMessage());
    		}
    	} else {
    		selectedListItemId = "";
    	}
 	}
	
	/**
	 * The selection always ends empty, even when parsing fails, so the next expand message for any
	 * group, including this one, expands it again.
	 */
	private void collapseListViewItem(String groupdId) {
    	selectedListItemId = groupdId;
		try {
			listviewSideMenu.collapseGroup(Integer.valueOf(groupdId));
		} catch (Exception e) {
			Log.e("REFRESHLISTVIEW", e.getMessage());
		}
    	selectedListItemId = "";
 	}
	
	
	/**
	 * The text uses the device clock when the result is drawn and always says "today"; it does not
	 * show a time supplied by the server.
	 */
	private void setLastUpdateText() {
		
		
		textDatumRefresh.setText("Laatste update: vandaag om " + ApplicationUtil.getCurrentTime() + " uur");
	}

	/**
	 * Redraws from the data kept in MainApplication without a network call: the list, the cached
	 * current weather and the load-more footer according to whether the last page was already
	 * reached.
	 */
	private void refreshGuiOnStart() {
		
		loadLijst();
		
		// refresh currentWeerinfo
		if (MainApplication.weatherCurrent.current != null  ) {
			imageViewZon.setImageResource(MainApplication.weatherCurrent.current.getZonIcon());
			textZonGraden.setText(MainApplication.weatherCurrent.current.getTemperatuur());
			textNeerslag.setText(MainApplication.weatherCurrent.current.weersoort);

		} else {
			textZonGraden.setText("Geen weergegevens aanwezig");
			textNeerslag.setText("");
		}
		
		if (MainApplication.timeLineList != null) {
			setLastUpdateText();
			if (MainApplication.isLastResult) {
				load_more_footer.setVisibility(View.GONE);
			} else {
				load_more_footer.setVisibility(View.VISIBLE);
			}
		}
		
		adapterView.notifyDataSetChanged();

		// isRefresh keeps its initial true on a new instance, so the pull header is reset here.
		if (isRefresh) {
			listViewAll.onRefreshComplete();
		} else {
			listViewAll.onLoadMoreComplete();
		}
		

	}
	
	/**
	 * Appends the page that the last timeline task returned. Clearing happens earlier in
	 * getTimeline, so a full reload leaves the list empty until this runs.
	 */
	private void refreshGui() {
		
		setLastUpdateText();
		
		// When the task has no result list, only the update time, the adapter and the spinner are
		// refreshed, and the paging state stays as it was.
		if (task != null && task.getList() != null && task.getList().list != null) {
			
			// The last-page flag and the result token are saved so that getMoreData can ask for
			// the page after this one, or stop.
			MainApplication.isLastResult = task.getList().lastResult;
			MainApplication.loadMoreData.resultToken = task.getList().resultToken;
			
			// The counter starts at the current list size, ads included, so spacing continues
			// across pages. With 6 rows already present, the first new entry makes 7, the second
			// 8, and the third 9, where (9+1)%5 is 0, so an ad follows that third entry.
			int iAdmobCounter = MainApplication.timeLineList.size();
	         
	         
			for (Object object : task.getList().list) {
				if (object instanceof TimelineJSON) {
	               TimelineJSON item = (TimelineJSON) object ;
	               MainApplication.timeLineList.add(item);
				
	               // download source icon			
		  			File file = new File( Environment.getExternalStorageDirectory() + "/woonplaatsapp/" + item.source.getSourceIconFile());
		  			//if source icon is not stored yet, download it
		  			if (file.exists() == false) {
		  				// An icon is fetched only when no file of that name is in the
		  				// woonplaatsapp folder on external storage, so each source icon is
		  				// downloaded once and then reused.
		  				DownloadFileFromURL downloadFileFromurl = new DownloadFileFromURL();
		  				downloadFileFromurl.execute(item.source.icon, item.source.getSourceIconFile()) ;
		  			}
	               
		  			
	               // The image is requested with a listener that does nothing with the bitmap; the
	               // list rows are drawn by the adapter, not here.
	               ImageLoader.getInstance().loadImage(item.image, new SimpleImageLoadingListener() {

					   @Override
					   public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage){
					   }
				   });
				}

	               // extra optie toevoegen (the entry is counted first: an ad after every fourth):
	               iAdmobCounter +=1;
	               if ((iAdmobCounter + 1)%5 == 0) {
		               TimelineJSON itemAdmob = new TimelineJSON();
		               itemAdmob.layoutId = "admob";
		               itemAdmob.referenceKey = String.valueOf(MainApplication.iAdmob);
		               MainApplication.timeLineList.add(itemAdmob);
		               MainApplication.iAdmob +=1;
		               iAdmobCounter +=1;
	               }
			}


			if (MainApplication.isLastResult) {
				load_more_footer.setVisibility(View.GONE);
			} else {
				load_more_footer.setVisibility(View.VISIBLE);
			}

		}
		
		// refresh and show gui
		adapterView.notifyDataSetChanged();

		if (isRefresh) {
			listViewAll.onRefreshComplete();
		} else {
			listViewAll.onLoadMoreComplete();
		}
		

	}

	/**
	 * Stores the current-weather result globally only when the task returned one. Without a
	 * current block it shows the "no weather data" text; without any result the strip is left
	 * unchanged.
	 */
	public void refreshWeather() {
		
		if (taskWeatherCurrent != null && taskWeatherCurrent.getDataObject() != null && taskWeatherCurrent.getDataObject().weather != null) {
			MainApplication.weatherCurrent = taskWeatherCurrent.getDataObject().weather;
			
			// refresh currentWeerinfo
			if (MainApplication.weatherCurrent.current != null  ) {

				imageViewZon.setImageResource(MainApplication.weatherCurrent.current.getZonIcon());
				textZonGraden.setText(MainApplication.weatherCurrent.current.getTemperatuur());
				textNeerslag.setText(MainApplication.weatherCurrent.current.weersoort);

			} else {
				textZonGraden.setText("Geen weergegevens aanwezig");
				textNeerslag.setText("");
			}
			}
	}
	
	/**
	 * Rebuilds the shared channel list from the latest channels result. When no result is present
	 * the old list is kept.
	 */
	private void refreshChannels() {
		

		if (taskChannels != null && taskChannels.getList() != null && taskChannels.getList().list != null) {
			// The list is cleared first, so channels from an earlier call do not remain next to
			// the new ones.
			MainApplication.channelsList.clear();
			for (ChannelJSON channelItem: taskChannels.getList().list) {

				// Channels with reference keys familie, weather and afval are left out of the list
				// and get no map icon download; every other channel is added.
				if (channelItem.referenceKey.equalsIgnoreCase("familie")==false &&
						channelItem.referenceKey.equalsIgnoreCase("weather")==false &&
						channelItem.referenceKey.equalsIgnoreCase("afval")==false)	{
					MainApplication.channelsList.add(channelItem);
	  			
					
					
					// download map icon			
		  			File file = new File( Environment.getExternalStorageDirectory() + "/woonplaatsapp/" + channelItem.getMapIconFile());
		  			//if map icon is not stored yet, download it
		  			if (file.exists() == false) {
		  				DownloadFileFromURL downloadFileFromurl = new DownloadFileFromURL();
		  				downloadFileFromurl.execute(channelItem.media.mapIcon, channelItem.getMapIconFile()) ;
		  			}
				}
			}
		}
	}




	private void showMaps() {
			Intent intent = new Intent(getApplicationContext(), MapActivity.class);
			startActivity(intent);
	}

	/**
	 * The return value is inverted from what the name suggests. It is true when the drawer was
	 * already closed or closing, and false when this call had to close it.
	 */
	private boolean closeMenu() {

		boolean found = true;
		int drawerStateBefore = mMenuDrawer.getDrawerState();
		if (drawerStateBefore == MenuDrawer.STATE_OPEN
				|| drawerStateBefore == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			found = false;
		}
		return found;
	}
	
	/**
	 * A drawer that is still opening counts as open, so a tap during the open animation closes it.
	 */
	private void toggleMenu() {

		int drawerStateBefore = mMenuDrawer.getDrawerState();
		if (drawerStateBefore == MenuDrawer.STATE_OPEN
				|| drawerStateBefore == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		} else {
			mMenuDrawer.openMenu();
		}
	}



	// Side menu
	private void fillSideMenu() {

		// A new list is built on each call from the parsed menu items; the adapter holds this
		// list.
		sideMenuList = new ArrayList<>();

		// MAIN MENU ITEMS
		for (final MenuJSON menuItem : menuLijst.items) {
			sideMenuList.add(menuItem);
		}

		listviewSideMenu = (ExpandableListView) findViewById(R.id.menuList);

		// The adapter receives the activity's handler, so drawer actions can come back as handler
		// messages such as codes 7 to 9.
		adapterViewSideMenu = new SideMenuViewAdapter(this, listviewSideMenu, sideMenuList, handler);
		listviewSideMenu.setAdapter(adapterViewSideMenu);
		adapterViewSideMenu.notifyDataSetChanged();

		// align the arrows to the right side of the screen
		metrics = new DisplayMetrics();
		// The full screen width in pixels is used to place the group arrows near the right edge.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;


		// Example: at 1080 px width and density 3, GetDipsFromPixel gives 150 and 30, so the arrow
		// sits between x 810 and 930. API 18 and newer use the layout-direction-relative variant.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			listviewSideMenu.setIndicatorBounds(	width - 120- GetDipsFromPixel(50),
	        		width - 120- GetDipsFromPixel(10));
		else
			listviewSideMenu.setIndicatorBoundsRelative(	width - 120- GetDipsFromPixel(50),
	        		width - 120- GetDipsFromPixel(10));
	}
    // Method to Convert Pixel to Scale Independent Pixel
	public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }


	private void getTimeline(boolean showProgress) {
		// A failed timeline task whose error has not been shown yet shows it now; handleError then
		// drops that task, so the next pull sends a new request.
		if (task != null && task.getError() != null) {
			handleError();
		} else {
		// A new request drops everything already shown, including inserted ad rows. Passing null
		// load-more data asks for the first page.
		MainApplication.timeLineList.clear();
		isRefresh = true;
	 	task  = new TimelineTask(this, handler);
			try {
				task.setLoadMoreData(null);
		 		if (showProgress)
		 			task.showProgress();
				task.getData();
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Fetches the next page with the token saved in MainApplication.loadMoreData. When the last
	 * page was already reached, it only stops the load-more spinner.
	 */
	private void getMoreData() {
		if (task != null && task.getError() != null) {
			handleError();
		} else {
			// isRefresh set to false makes refreshGui stop the load-more spinner instead of the
			// pull header.
			if (MainApplication.isLastResult == false) {
				isRefresh = false;
				task = new TimelineTask(this, handler);
				try {
					task.setLoadMoreData(MainApplication.loadMoreData);
					task.showProgress();
					task.getData();
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				listViewAll.onLoadMoreComplete();
			}

		}
	}

	/**
	 * Only the first step of the weather chain; the current weather is requested after the
	 * forecast result comes back through the handler.
	 */
	private void getWeatherForecast() {
		taskWeatherForecast  = new WeatherTask(this, handler);
		try {
			taskWeatherForecast.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Stores the first forecast day when the forecast has at least one entry. It always goes on to
	 * request the current weather, so that request runs even when the forecast failed or was
	 * empty.
	 */
	public void refreshWeatherForecast() {
		if (taskWeatherForecast != null && taskWeatherForecast.getDataObject() != null && taskWeatherForecast.getDataObject().weather != null) {
			
			if (taskWeatherForecast.getDataObject() != null && taskWeatherForecast.getDataObject().weather != null && 
					taskWeatherForecast.getDataObject().weather.forecast != null && taskWeatherForecast.getDataObject().weather.forecast.size() > 0) {
				MainApplication.weatherForecastFirstDay = taskWeatherForecast.getDataObject().weather.forecast.get(0);
			}
			
		}
		// after the forecast call, load the current weather
		getDetailsWeather();
	}
	
	/**
	 * A new task replaces the field each time, and refreshWeather reads its result when handler
	 * code 3 arrives.
	 */
	private void getDetailsWeather() {
		taskWeatherCurrent  = new WeatherCurrentTask(this, handler);
		try {
			taskWeatherCurrent.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * The result is read by refreshChannels on handler code 5.
	 */
	private void getChannels() {
		taskChannels  = new ChannelsTask(this, handler);
		try {
			taskChannels.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void getMap() {
		taskMap  = new MapsTask(this, handler);
		try {
			taskMap.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}






	/**
	 * The first back press closes an open drawer and keeps the screen; only a back press with the
	 * drawer closed finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		final boolean found = closeMenu();
		if (found) {
			finish();
		}
	}

	/**
	 * Opens only when the bundle has at least one element. The key sent is that of the first
	 * bundle element, and the whole timeline entry travels along as an extra.
	 */
	private void openNewsDetail(TimelineJSON selectedItem) {
    	if (selectedItem.bundle != null && selectedItem.bundle.size() > 0) {
			final Intent intent = new Intent(activity, DetailActivity.class);
			intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, selectedItem.bundle.get(0).referenceKey);
			intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, selectedItem);
			activity.startActivity(intent);
			openAnimationActivity();
    	}
	}

	/**
	 * Same rule and extras as openNewsDetail, but opens the screen for external-link details.
	 */
	private void openWoningDetail(TimelineJSON selectedItem) {
    	if (selectedItem.bundle != null && selectedItem.bundle.size() > 0) {
			final Intent intent = new Intent(activity, DetailExternLinkActivity.class);
			intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, selectedItem.bundle.get(0).referenceKey);
			intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, selectedItem);
			activity.startActivity(intent);
			openAnimationActivity();
    	}
	}

	/**
	 * Unlike the single-item screens, this sends the entry's own reference key and does not check
	 * the bundle.
	 */
	private void openBundleDetail(TimelineJSON selectedItem) {

		final Intent intent = new Intent(activity, DetailBundleActivity.class);
		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, selectedItem.referenceKey);
		intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, selectedItem);
		activity.startActivity(intent);
		openAnimationActivity();

	}

	

	private void showWeerActivity() {
		final Intent intent = new Intent(getApplicationContext(), WeerberichtActivity.class);
		activity.startActivity(intent);
		openAnimationActivity();
	}
	
	// MENU
	private void buildMenu() {
		
		// The outer catch covers Gson failures; when parsing throws, menuLijst keeps its earlier
		// value.
		try {

			String json = "";
			
			AssetManager assetManager = getAssets();
			
			try {
				// The buffer size comes from available() and a single read() fills it. A failed
				// read is logged and parsing still runs on whatever text was read.
				InputStream inputStream = assetManager.open("json/menu.json");
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();
				json = new String(buffer);
			} catch (ClientProtocolException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			Gson gson = new Gson();
			Type listType = new TypeToken<MenuLijstJSON>() {}.getType();

			menuLijst = gson.fromJson(json, listType);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		// Log
		if (ApplicationConstants.loggingEnabled()) {
			if (menuLijst != null && menuLijst.items != null) {
				Log.d(TAG, "menu items " + menuLijst.items.size());
			}
		}
	}

	// Side menu
	private void loadMenu(Object actieMenu) {
		// Top-level entries go to loadMenuNow. Sub-entries are matched by their action text, and
		// an action that matches nothing does nothing.
		if (actieMenu instanceof MenuJSON) {
			loadMenuNow((MenuJSON) actieMenu);
		} else if (actieMenu instanceof MenuSubJSON) {
			MenuSubJSON menuItem = (MenuSubJSON) actieMenu;
			if (menuItem.actie != null) {
				if (menuItem.actie.equalsIgnoreCase("contact_intro")) {
	        		
					loadWebActivity("file:///android_asset/overdezeapp.txt", "Woonplaats App");

				} else if (menuItem.actie.equalsIgnoreCase(FRAG_CONTACT)) {
					String contact_email = getResources().getString(R.string.contact_email);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse("mailto:" + contact_email + "?subject=Contact&body=");
					intent.setData(data);
					startActivity(intent);
					openAnimationActivity();
				}
			}
		}
	}

	/**
	 * Only the settings and timeline actions do anything. Choosing the timeline just closes the
	 * drawer, because this screen already shows the timeline.
	 */
	private void loadMenuNow(MenuJSON menuItem) {

		final String actie = menuItem.actie;

		// actie is used without a null check, unlike the sub-entry path in loadMenu.
		if (actie.equalsIgnoreCase(FRAG_INSTELLINGEN)) {
			loadInstellingenActivity();
		} else if (actie.equalsIgnoreCase(FRAG_TIMELINE)) {
			toggleMenu();
		}
	}

	/**
	 * The title and address go to WebActivity as extras; callers here pass a file inside the app's
	 * assets.
	 */
	private void loadWebActivity(String url, String title) {
		final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
		intent.putExtra(ApplicationConstants.DEFAULT_WEB_TITEL, title);
		intent.putExtra(ApplicationConstants.DEFAULT_WEB_URL, url);
		startActivity(intent);
		openAnimationActivity();
	}

	private void loadInstellingenActivity() {
		Intent intent = new Intent(getApplicationContext(), InstellingenActivity.class);
		// The request code comes back in onActivityResult, where RESULT_OK reloads the timeline.
		startActivityForResult(intent, ApplicationConstants.REQ_INSTELLINGEN_SUCCES);
		openAnimationActivity();
	}
	
	/**
	 * Posts code 4 so that refreshGui runs on the handler's thread. The "refresh" object is not
	 * read by that case.
	 */
	private void sendMessageRefresh() {
       Message myMessage = new Message();
       myMessage.what = 4;
       myMessage.obj = "refresh";

       handler.sendMessage(myMessage);
	}

	private void handleError() {
    	
    	BackendErrorJSON backendErrorJSON = null;
    	if (task != null && task.getError() != null)
    		backendErrorJSON = task.getError();
    	
    	if (backendErrorJSON != null) {
    		doShowMessage(backendErrorJSON.explanation, backendErrorJSON.title);
    		// The failed request ends here: its spinner stops, and the next pull or load sends a
    		// new request.
    		task = null;
    		listViewAll.onRefreshComplete();
    		listViewAll.onLoadMoreComplete();
    	} else {
    		// Without a stored backend error, a generic message is shown under the town's title,
    		// and the task and list spinners are left as they are.
    		doShowMessage("Onbekende fout opgetreden", MainApplication.getWoonplaats().title);
    	}
	}

}
