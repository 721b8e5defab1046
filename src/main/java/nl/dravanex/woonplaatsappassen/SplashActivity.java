/*
 * Fills a Woonplaats with this town's title, header, splash drawable, banner paths and HTML info
 * text, and starts the shared SplashActivity with it under the "woonplaats" extra. The three
 * notification extras are copied as they are, and are null when the launcher was not opened from a
 * notification. finish() removes this screen, so going back does not return to it.
 */
package nl.dravanex.woonplaatsappassen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nl.dravanex.woonplaatsapp.model.Woonplaats;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Launcher of the town's app: describes the town and starts the shared app's splash with it,
 * passing on the extras of a notification that opened it.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Woonplaats woonplaats = new Woonplaats();
		woonplaats.title = "Assen";
		// Becomes the analytics app name on every screen, through MainApplication.getWoonplaats().
		woonplaats.xHeader = "assen";
		woonplaats.splashID = R.drawable.splash_assen;
		woonplaats.strBannerSplash = "/woonplaatsapp/assen/splash";
		woonplaats.strBannerArticle = "/woonplaatsapp/assen/artikel";
		woonplaats.strBannerTijdlijn = "/woonplaatsapp/assen/tijdlijn";
		woonplaats.strInfo = "De Woonplaats App Assen brengt het nieuws van Assen bij u: berichten, "
				+ "evenementen, familieberichten, vergunningen, alarmmeldingen, woningen en het weer, "
				+ "in de buurt van uw adres.<br/><br/>Onder <b>Instellingen</b> kiest u uw adres en de "
				+ "kanalen die u volgt, en of u daarvan pushberichten ontvangt.";

		// The fully qualified name is needed because both packages declare a SplashActivity.
		Intent intent = new Intent(this, nl.dravanex.woonplaatsapp.SplashActivity.class);
		intent.putExtra("woonplaats", woonplaats);
		intent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE,
				getIntent().getStringExtra(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE));
		intent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_DATA,
				getIntent().getStringExtra(ApplicationConstants.kJSON_NOTIFICATION_DATA));
		intent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_TITLE,
				getIntent().getStringExtra(ApplicationConstants.kJSON_NOTIFICATION_TITLE));
		startActivity(intent);
		finish();
	}
}
