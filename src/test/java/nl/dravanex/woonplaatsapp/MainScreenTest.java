/*
 * Drives the app under Robolectric through its main screen: the timeline list with its ad rows,
 * footer paging and pull header; the weather header and forecast screen; the side menu; and the
 * settings screen with its channel list and distance bar. Each test starts from main(), which sets
 * up a new user with 9401 AB 12 and waits until the first page and the current weather show.
 * reset() first clears the static lists and fields on MainApplication, so no test sees data loaded
 * by another. Loads are waited for through await(), which polls a condition with AppDriver.settle
 * between checks until a deadline.
 */
package nl.dravanex.woonplaatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import nl.dravanex.woonplaatsapp.activity.InstellingenActivity;
import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.WeerberichtActivity;
import nl.dravanex.woonplaatsapp.model.TimelineLoadMore;
import nl.dravanex.woonplaatsapp.model.api.WeatherCurrentDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherDayJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationUtil;

/** Issue 5: the main screen (J5), weather (J9), side menu (J11) and settings (J12). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Static fields on MainApplication outlive a single test in the same process, so every list
	 * and cached weather object is cleared or replaced here. skipSplash is written with commit
	 * rather than apply, so it is stored before any activity starts.
	 */
	@Before
	public void reset() {
		MainApplication.timeLineList.clear();
		MainApplication.isLastResult = false;
		MainApplication.loadMoreData = new TimelineLoadMore();
		MainApplication.iAdmob = 0;
		MainApplication.weatherCurrent = new WeatherCurrentDetailJSON();
		MainApplication.weatherForecastFirstDay = new WeatherDayJSON();
		MainApplication.channelsList.clear();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("skipSplash", true).commit();
	}

	@Test
	public void timelineShowsRowsAdsWeatherAndPages() throws Exception {
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.timeLineList);
		View footer = main.findViewById(R.id.load_more_footer);
		assertEquals("Nu 14 °", text(main, R.id.textZonGraden));
		assertEquals("Deels bewolkt", text(main, R.id.textNeerslag));
		assertEquals(R.drawable.weer03, drawable(main.getWindow().getDecorView(), R.id.imageViewZon));
		assertTrue(text(main, R.id.textDatumRefresh).matches("Laatste update: vandaag om \\d\\d:\\d\\d uur"));
		// Rows are read only after six channels have loaded and the map PNG exists in external
		// storage.
		await(() -> MainApplication.channelsList.size() == 6
				&& new File(Environment.getExternalStorageDirectory(), "woonplaatsapp/alarmmeldingen-map.png").exists());
		// Position 1 is the first timeline row, because position 0 is the pull header.
		View first = row(list, 1);
		assertEquals("Brand in schuur aan de Vaart", text(first, R.id.textTitle));
		assertTrue(text(first, R.id.textAfstandBar).matches("\\d+ m \\| Brand \\| (vandaag|gisteren) \\d\\d:\\d\\d uur"));
		assertEquals(View.VISIBLE, footer.getVisibility());
		// scrolling to the footer loads the pages of 10, 10 and 5 until the last hides the footer
		for (int page = 2; page <= 3; page++) {
			int size = MainApplication.timeLineList.size();
			// Selecting the last position before the footer asks for the next page. The size is
			// captured first, so the wait ends only once that page has been appended.
			list.setSelection(list.getCount() - 2);
			await(() -> MainApplication.timeLineList.size() > size);
		}
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(31, MainApplication.timeLineList.size());
		// Ads sit at every index where i % 5 == 4, that is 4, 9, …, 29. The 25 entries plus 6 ads
		// make 31.
		for (int i = 0; i < 31; i++) {
			assertEquals("row " + i, i % 5 == 4, "admob".equals(MainApplication.timeLineList.get(i).layoutId));
		}
		// every row drawn on the way down again, recycled rows showing their own entry
		for (int position = 1; position < list.getCount() - 1; position++) {
			View row = row(list, position);
			// List position 29 is timeline index 28 because the header takes position 0; 28 % 5 is
			// 3, so the row is not an ad.
			if (position == 29) {
				assertEquals("1 Familieberichten", text(row, R.id.textTitle));
			}
		}
		// pulling the list (its header) at the top loads the first page again
		row(list, 1);
		// A fresh header view from the adapter takes the click. The reload replaces the 31 rows
		// with the first page again: 10 entries plus ads at indexes 4 and 9 make 12, and the
		// footer shows again.
		list.getAdapter().getView(0, null, list).performClick();
		await(() -> MainApplication.timeLineList.size() == 12);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void weatherHeaderOpensForecastDayByDay() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.layoutMenuWeer).performClick();
		Activity weather = AppDriver.follow(main, WeerberichtActivity.class, 5000);
		await(() -> weather.findViewById(R.id.fragment_weer_bericht_default) != null);
		ViewGroup days = (ViewGroup) weather.findViewById(R.id.fragment_weer_bericht_default);
		assertEquals(5, days.getChildCount());
		// Day names span two weeks, so any starting day is followed by four more. Five two-letter
		// names plus four spaces take 14 characters.
		String week = "Zo Ma Di Wo Do Vr Za Zo Ma Di Wo";
		String first = text(days.getChildAt(0), R.id.textTitleVooruitzicht);
		assertEquals(week.substring(week.indexOf(first), week.indexOf(first) + 14), join(days, R.id.textTitleVooruitzicht));
		View day = days.getChildAt(1); // Lichte regenval, W 25 km/u, 13/8 graden, 2.5 mm
		assertEquals(R.drawable.weer14, drawable(day, R.id.imageViewZon));
		assertEquals("13 °", text(day, R.id.textZonGradenOverdag));
		assertEquals("8 °", text(day, R.id.textZonGradenNacht));
		assertEquals("2.5 mm", text(day, R.id.textRegenMm));
		assertEquals(R.drawable.regen_icon_40, drawable(day, R.id.imageViewRegen));
		assertEquals("W 4", text(day, R.id.textWindrichting));
	}

	@Test
	public void sideMenuTogglesAndOpensSettingsInfoAndMail() throws Exception {
		MainActivity main = main();
		// The MenuDrawer is the decor view's first child, wrapping the activity content.
		MenuDrawer drawer = (MenuDrawer) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0);
		shadowOf(main).clickMenuItem(android.R.id.home);
		// Idling one second of looper time lets the drawer finish moving before its state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menuList);
		menuItem(menu, "Nieuwsoverzicht").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
		menuItem(menu, "Instellingen").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Settings is started for a result with request code 1, so main can react when settings
		// closes.
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(InstellingenActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(1, settings.requestCode);
		// The Contact row is clicked first; the two entries looked up by name next must then be
		// among the laid-out menu rows.
		menuItem(menu, "Contact").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		menuItem(menu, "Over deze app").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity web = AppDriver.open(shadowOf(main).getNextStartedActivity());
		assertEquals("Woonplaats App", text(web, R.id.actionBarCustomTitle));
		// The web screen loads the town's strInfo text with a base URL, and the assertion checks
		// that this text is contained in the loaded data.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains(MainApplication.getWoonplaats().strInfo));
		menuItem(menu, "Contact opnemen").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:info@example.nl?subject=Contact&body=", mail.getDataString());
	}

	@Test
	public void settingsSendAddressAndChannelAndMainReloadsWithoutMutedChannel() throws Exception {
		MainActivity main = main();
		Activity settings = settings(main);
		// The address fields come prefilled with what setup sent.
		assertEquals("9401 AB 12", text(settings, R.id.editPostcodeCijfers) + " " + text(settings, R.id.editPostcodeLetters)
				+ " " + text(settings, R.id.editHuisnummer));
		((EditText) settings.findViewById(R.id.editHuisnummer)).setText("14");
		ExpandableListView channels = (ExpandableListView) settings.findViewById(R.id.listInstellingen);
		View alarm = menuItem(channels, "Alarmmeldingen");
		// Unchecking the channel's news box mutes it. Clicking the group row then lays out its
		// child row, with the push box and the distance bar, directly below it.
		alarm.findViewById(R.id.checkEnableNews).performClick();
		alarm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View child = channels.getChildAt(channels.indexOfChild(alarm) + 1);
		child.findViewById(R.id.checkEnablePush).performClick();
		SeekBar distance = (SeekBar) child.findViewById(R.id.seekBarAfstand);
		int left = distance.getPaddingLeft(); // drag the thumb from 0 to 4 of 100 steps (250 m each)
		// The thumb travels over the width between the paddings, so 4% of it is step 4 of 100. At
		// 250 m per step that is 1000 m, shown as "1 km".
		float x = left + (distance.getWidth() - left - distance.getPaddingRight()) * 0.04f;
		distance.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, 5, 0));
		distance.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("1 km", text(child, R.id.textAfstand));
		AppDriver.settle(1000);
		settings.onBackPressed();
		// Robolectric does not deliver the finished activity's result by itself, so main is handed
		// the settings' result code and intent here.
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// The reload brings the 12-row first page, and no entry in it may come from the muted
		// alarm channel.
		await(() -> MainApplication.timeLineList.size() == 12);
		for (TimelineJSON entry : MainApplication.timeLineList) {
			assertTrue(!"alarmmeldingen".equals(entry.layoutId));
		}
		// the stand-in kept it all: the settings show it again
		settings = settings(main);
		// Reopening the settings must show each change made above: house number 14, the channel
		// unchecked, push off and 1 km.
		assertEquals("14", text(settings, R.id.editHuisnummer));
		channels = (ExpandableListView) settings.findViewById(R.id.listInstellingen);
		alarm = menuItem(channels, "Alarmmeldingen");
		assertTrue(!((CheckBox) alarm.findViewById(R.id.checkEnableNews)).isChecked());
		alarm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		child = channels.getChildAt(channels.indexOfChild(alarm) + 1);
		assertTrue(!((CheckBox) child.findViewById(R.id.checkEnablePush)).isChecked());
		assertEquals("1 km", text(child, R.id.textAfstand));
		// a change the backend refuses (the session has ended) brings its error
		MainApplication.setSessionAuth("verlopen");
		((EditText) settings.findViewById(R.id.editPostcodeCijfers)).setText("9402");
		// With an expired session, editing the postcode sends a change that the backend refuses;
		// the refusal shows as a dialog with its text.
		await(() -> "Meld de app opnieuw aan.".equals(dialogText()));
		settings.onBackPressed(); // nothing saved
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		// a tap on the bar without dragging keeps the distance
		distance = (SeekBar) child.findViewById(R.id.seekBarAfstand);
		// Down and up at the same x is a tap with no drag, which must leave the distance at 1 km.
		distance.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		distance.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("1 km", text(child, R.id.textAfstand));
	}

	/** A refused refresh shows the backend's error, any error status (403 too); the next pull sends again. */
	@Test
	public void timelineRefusedShowsTheBackendsErrorAndTheNextPullSendsAgain() throws Exception {
		MainActivity main = main();
		// The session and the API URL are saved so the last pull can run against the normal
		// backend again.
		String session = MainApplication.getSessionAuth();
		String api = System.getProperty("woonplaatsapp.api.url");
		MainApplication.setSessionAuth("verlopen");
		ListView list = (ListView) main.findViewById(R.id.timeLineList);
		View header = list.getAdapter().getView(0, null, list);
		header.performClick();
		await(() -> "Meld de app opnieuw aan.".equals(dialogText()));
		// The dialog's title comes from the refusal as well as its text.
		assertEquals("Geen sessie", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The API is pointed at the address AppDriver.answering returns, with status 403 and this
		// JSON body. The dialog must show the body's explanation field.
		System.setProperty("woonplaatsapp.api.url", AppDriver.answering(403,
				"{\"title\": \"Geen toegang\", \"explanation\": \"Deze regio is gesloten.\", \"error\": \"forbidden\"}"));
		header.performClick();
		await(() -> "Deze regio is gesloten.".equals(dialogText()));
		// Restoring the URL and the session lets the third pull load the 12-row first page, which
		// shows that earlier refusals do not block it.
		System.setProperty("woonplaatsapp.api.url", api);
		MainApplication.setSessionAuth(session);
		header.performClick();
		await(() -> MainApplication.timeLineList.size() == 12);
	}

	/** The text of the dialog shown last, or null. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog without a view with id txt also yields null, so await keeps polling.
		View txt = dialog == null ? null : dialog.findViewById(R.id.txt);
		return txt == null ? null : ((TextView) txt).getText().toString();
	}

	@Test
	public void rowBarTellsDistanceAndDay() {
		Instant now = Instant.now();
		// 472 stays in metres, 1834 is shown as 1.8 km, and a time three days back shows the day
		// and a short month name instead of vandaag or gisteren.
		assertTrue(bar(472, now).matches("472 m \\| vandaag \\d\\d:\\d\\d uur"));
		assertTrue(bar(1834, now.minus(1, ChronoUnit.DAYS)).matches("1\\.8 km \\| gisteren \\d\\d:\\d\\d uur"));
		assertTrue(bar(0, now.minus(3, ChronoUnit.DAYS)).matches("\\d{1,2} [a-z]{3}\\. \\d\\d:\\d\\d uur"));
		// the same moment with an offset, in UTC, and without a zone (UTC) with fractions
		String time = ApplicationUtil.getFormatTime("2014-06-12T12:30:00Z");
		assertEquals(time, ApplicationUtil.getFormatTime("2014-06-12T14:30:00+02:00"));
		assertEquals(time, ApplicationUtil.getFormatTime("2014-06-12T12:30:00.250"));
		assertEquals("12 juni 2014", ApplicationUtil.getFormatDate("2014-06-12T12:30:00Z"));
		// A distance of 0 together with a utc value that is not a time ("gisteren" is put in for
		// null) gives an empty bar.
		assertEquals("", bar(0, null));
	}

	/** The distance and time of a row as the timeline's rows show them. */
	private static String bar(int meters, Instant utc) {
		// Gson builds a BundleJSON from minimal JSON holding only distance.value and utc, so both
		// parts are formatted exactly as in a row.
		BundleJSON entry = new Gson().fromJson("{\"distance\": {\"value\": " + meters + "}, \"utc\": \""
				+ (utc == null ? "gisteren" : utc.toString()) + "\"}", BundleJSON.class);
		return entry.getAfstandTimeLine() + entry.getFormatTimeBar();
	}

	/** Opens the settings from the side menu, loaded. */
	private static Activity settings(MainActivity main) throws Exception {
		shadowOf(main).clickMenuItem(android.R.id.home);
		menuItem((ExpandableListView) main.findViewById(R.id.menuList), "Instellingen").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity settings = AppDriver.open(shadowOf(main).getNextStartedActivityForResult().intent);
		// The settings are ready once the postcode digits have been filled in from the loaded
		// data.
		await(() -> text(settings, R.id.editPostcodeCijfers).length() > 0);
		return settings;
	}

	/** A new user: setup with 9401 AB 12, then the main screen with its first page. */
	private static MainActivity main() throws Exception {
		MainActivity main = (MainActivity) AppDriver.setUp("9401", "AB", "12");
		// The main screen is ready once at least one timeline row and the current temperature are
		// present.
		await(() -> MainApplication.timeLineList.size() > 0 && text(main, R.id.textZonGraden).length() > 0);
		return main;
	}

	/** The row at a list position (0 is the pull header), scrolled to the top. */
	private static View row(ListView list, int position) {
		// setSelection puts the position at the top, so its child index is the position minus the
		// first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The side menu's row with the given name, laid out. */
	private static View menuItem(ExpandableListView menu, String name) {
		// Idling first lets the menu lay out; only the rows currently laid out are searched, and a
		// missing name fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (name.equals(text(menu.getChildAt(i), R.id.textTitle))) {
				return menu.getChildAt(i);
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	private static String join(ViewGroup group, int id) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			s.append(i > 0 ? " " : "").append(text(group.getChildAt(i), id));
		}
		return s.toString();
	}

	private static int drawable(View view, int id) {
		// Robolectric records the resource id a drawable was created from, so the icon can be
		// compared with an R.drawable id.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void await(BooleanSupplier condition) throws Exception {
		// The deadline is 20 seconds of wall time. The last assertion fails the test if the
		// condition still does not hold when it passes.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppDriver.settle(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
