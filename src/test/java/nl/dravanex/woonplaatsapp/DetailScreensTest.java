/*
 * Each test starts from a fresh first run through AppDriver.setUp with postcode 9401AB, number 5.
 * It waits until the first timeline page and the channels are loaded, then taps rows and buttons
 * the way a user would and checks the intents they start and the screens those open. await and
 * settle run the main looper until background results come in, and a test fails if they do not
 * arrive in time.
 */
package nl.dravanex.woonplaatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.activity.DetailExternLinkActivity;
import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.MapActivity;
import nl.dravanex.woonplaatsapp.fragment.MySupportMapFragment;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;

/** J6, J7, J8, J10: the timeline's entries open their detail, bundle and map screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	/** A new installation through setup (9401AB 5), on the main screen with its first page. */
	@Before
	public void setUp() throws Exception {
		// Cleared so that the await below waits for this setup's own results.
		MainApplication.timeLineList.clear();
		MainApplication.channelsList.clear();
		MainApplication.isLastResult = false;
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("skipSplash", true).commit();
		main = (MainActivity) AppDriver.setUp("9401", "AB", "5");
		// Both lists must be filled: tap needs the timeline and the map needs the channels.
		await(() -> !MainApplication.timeLineList.isEmpty() && !MainApplication.channelsList.isEmpty());
	}

	private interface Condition {
		boolean holds();
	}

	/**
	 * Runs up to 100 rounds of settle(50), at least about five seconds, then asserts, so a
	 * condition that never holds fails the test.
	 */
	private static void await(Condition condition) throws Exception {
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			AppDriver.settle(50);
		}
		assertTrue(condition.holds());
	}

	/** Scrolls a list to that row as a user would, and lets it lay out. */
	private static void scroll(ListView list, int position) {
		// The list needs time to lay out and react to the new position before the next check.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls the timeline to its end until the last page is in. */
	private void allPages() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.timeLineList);
		while (!MainApplication.isLastResult) {
			int size = MainApplication.timeLineList.size();
			// count - 2 is the last entry row before the footer. Each round must add rows,
			// otherwise await fails instead of looping forever.
			scroll(list, list.getCount() - 2);
			await(() -> MainApplication.timeLineList.size() > size);
		}
	}

	/** Taps the timeline row of that timeline-id; the intent it starts, or null. */
	private Intent tap(String timelineId) {
		for (int i = 0; i < MainApplication.timeLineList.size(); i++) {
			if (timelineId.equals(MainApplication.timeLineList.get(i).referenceKey)) {
				((ListView) main.findViewById(R.id.timeLineList)).performItemClick(null, i + 1, 0);
				// Null when the tap started nothing.
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError(timelineId + " not in the timeline");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the same fragment's map that MapActivity adds its markers to.
	 */
	private static GoogleMap map(Activity screen) {
		return ((MySupportMapFragment) ((MapActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The filter row of the channel with that name, as it is drawn now. */
	private static View filterRow(ListView filter, String name) {
		// Only drawn rows are searched, so the row must be on screen.
		for (int i = 0; i < filter.getChildCount(); i++) {
			if (name.equals(text(filter.getChildAt(i), R.id.textFilterTitle))) {
				return filter.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	@Test
	public void j6EachEntryOpensItsScreen() throws Exception {
		// All pages are loaded first, because some of these ids only appear on later pages.
		allPages();
		// Each row reads "timelineId screen referenceKey". "-" means the tap starts no screen, and
		// "null" means the intent has no referenceKey extra.
		String[] expected = {"t01 DetailActivity a01", "t02 DetailActivity n01", "t03 WeerberichtActivity null",
				"t04 DetailBundleActivity t04", "t06 DetailExternLinkActivity v01", "t07 DetailBundleActivity t07",
				"t08 -", "t09 DetailBundleActivity t09", "t11 DetailExternLinkActivity h01",
				"t14 DetailBundleActivity t14", "t16 DetailActivity e05", "t17 DetailExternLinkActivity v02",
				"t19 DetailActivity m04", "t22 -", "t24 DetailActivity f04"};
		for (String row : expected) {
			String[] e = row.split(" ");
			Intent intent = tap(e[0]);
			// The package is stripped from the class name: ".activity.DetailActivity" becomes
			// "DetailActivity".
			assertEquals(row, e[1], intent == null ? "-" : intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			if (intent != null) {
				assertEquals(row, e[2], String.valueOf(intent.getStringExtra("referenceKey")));
			}
		}
		// the pull header and the load-more footer open nothing
		ListView list = (ListView) main.findViewById(R.id.timeLineList);
		// Position 0 is the header and getCount() - 1 is the footer.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void j7DetailShowsTheEntrySharesOpensItsLinkAndItsPlace() throws Exception {
		allPages();
		Activity detail = AppDriver.open(tap("t11"));
		await(() -> text(detail, R.id.textTitle).length() > 0);
		assertEquals("Vaart Zuidzijde 8", text(detail, R.id.textTitle));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webviewBody)).getLastLoadDataWithBaseURL().data
				.contains("Herenhuis, 145 m2"));
		assertEquals("Bron: Makelaardij Assen", text(detail, R.id.textBron));
		// For example "120 M | 14:30 uur".
		assertTrue(text(detail, R.id.textAfstandTijd), text(detail, R.id.textAfstandTijd).matches("\\d+ M \\| \\d\\d:\\d\\d uur"));
		// For example "donderdag 12 juni 2014".
		assertTrue(text(detail, R.id.textDatum), text(detail, R.id.textDatum).matches("\\w+ \\d+ \\w+ \\d{4}"));
		// Two image slides for this house.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

		// Share wraps an ACTION_SEND intent in a chooser.
		detail.findViewById(R.id.buttonShare).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Vaart Zuidzijde 8", send.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals("Bekijk op Funda", text(detail, R.id.buttonWoning));
		detail.findViewById(R.id.buttonWoning).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://woningen.example/koop/assen/vaart-zuidzijde-8/", browser.getDataString());

		// the map shows the item's place, its marker once among all 31 places
		detail.findViewById(R.id.buttonMap).performClick();
		Activity mapScreen = AppDriver.open(shadowOf(app).getNextStartedActivity());
		// 31 includes the detail's own marker exactly once, since refreshGui skips its entry.
		await(() -> map(mapScreen).getMarkers().size() == 31);
		LatLng place = map(mapScreen).getCameraPosition().target;
		// The camera stays on the detail's place, because focus was set before the list came in.
		assertEquals(52.99, place.latitude, 1e-5);
		assertEquals(6.567, place.longitude, 1e-5);
		int marked = 0;
		for (Marker marker : map(mapScreen).getMarkers()) {
			marked += "Vaart Zuidzijde 8".equals(marker.getTitle()) ? 1 : 0;
		}
		assertEquals(1, marked);
	}

	/** The filter hides only that channel's markers, keeps its row unchecked while the list scrolls, and shows them again. */
	@Test
	public void j8MapShowsThePlacesWithIconsAndFiltersAChannel() throws Exception {
		// Waits until the app has downloaded a channel icon; otherwise the markers keep the
		// default icon and have no bitmap.
		await(new File(Environment.getExternalStorageDirectory(), "woonplaatsapp/news-map.png")::exists);
		shadowOf(main).clickMenuItem(R.id.menu_ndc_maps);
		Activity mapScreen = AppDriver.open(shadowOf(app).getNextStartedActivity());
		await(() -> map(mapScreen).getMarkers().size() == 31);
		Marker n01 = null, a01 = null;
		for (Marker marker : map(mapScreen).getMarkers()) {
			n01 = "Nieuwe markt op het Koopmansplein".equals(marker.getTitle()) ? marker : n01;
			a01 = "Brand in schuur aan de Vaart".equals(marker.getTitle()) ? marker : a01;
		}
		// Both markers must carry an icon loaded from file.
		assertTrue(n01.getIcon().bitmap != null && a01.getIcon().bitmap != null);

		ListView filter = (ListView) mapScreen.findViewById(R.id.listFilter);
		// The click posts the channel to the map's handler, and idling the looper lets showChannel
		// run.
		filterRow(filter, "Nieuws").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(n01.isVisible());
		assertTrue(a01.isVisible());
		// Scrolling to the end and back redraws the rows, so the row's check must come from the
		// channel's state and not from the old view.
		scroll(filter, filter.getCount() - 1);
		scroll(filter, 0);
		View news = filterRow(filter, "Nieuws");
		assertFalse(((CheckBox) news.findViewById(R.id.checkFilter)).isChecked());
		news.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(n01.isVisible());
	}

	@Test
	public void j10BundleListsItsEntriesAndOpensOne() throws Exception {
		// t04 is on the first page, so all pages need not be loaded.
		Activity bundle = AppDriver.open(tap("t04"));
		assertEquals("Evenementen deze week", text(bundle, R.id.textTitle));
		assertEquals(4, ((ViewPager) bundle.findViewById(R.id.pager)).getAdapter().getCount());
		ListView list = (ListView) bundle.findViewById(R.id.listBundle);
		assertEquals(4, list.getAdapter().getCount());
		// Child 1 is the second row, the second bundle entry.
		View row = list.getChildAt(1);
		assertEquals("Rondleiding Drents Museum", text(row, R.id.textBundleTitle));
		row.performClick();
		Activity detail = AppDriver.open(shadowOf(app).getNextStartedActivity());
		assertTrue(detail instanceof DetailActivity);
		await(() -> text(detail, R.id.textTitle).length() > 0);
		assertEquals("Rondleiding Drents Museum", text(detail, R.id.textTitle));
	}

	/** A woningen bundle's row opens the extern-link detail of that house. */
	@Test
	public void woningenBundleRowOpensExternLinkDetail() throws Exception {
		// t14 only appears on a later page.
		allPages();
		ListView list = (ListView) AppDriver.open(tap("t14")).findViewById(R.id.listBundle);
		list.getChildAt(1).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailExternLinkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("h03", intent.getStringExtra("referenceKey"));
	}

	/** An unknown key (as a notification may carry) ends the loading without a detail; share and link do nothing. */
	@Test
	public void unknownKeyEndsLoadingWithEmptyDetail() throws Exception {
		// x99 is a key the backend does not know, given with an empty TimelineJSON.
		Activity detail = AppDriver.open(new Intent(app, DetailActivity.class)
				.putExtra("referenceKey", "x99").putExtra("detailObj", new TimelineJSON()));
		AppDriver.settle(500);
		// The latest dialog is the loading dialog, which has to be closed even when no detail
		// arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(detail, R.id.textTitle));
		detail.findViewById(R.id.buttonShare).performClick();
		detail.findViewById(R.id.buttonWoning).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
