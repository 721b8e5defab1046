/*
 * Describes one place with its title, header value, banner texts and a splash image resource. Only
 * the strings and the resource ID travel through a Parcel; the decoded splash Bitmap does not.
 * After a Woonplaats is rebuilt from a Parcel, loadBitmaps must be called again before splashImage
 * holds anything.
 */
package nl.dravanex.woonplaatsapp.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

public class Woonplaats implements Parcelable {

	public String title;
	public String xHeader;
	public int splashID = -1;
	/**
	 * Filled only by loadBitmaps and never written to the Parcel, so it is null in any copy made
	 * from one.
	 */
	private Bitmap splashImage;
	
	public String strBannerSplash;
	public String strBannerArticle;
	public String strBannerTijdlijn;
	public String strInfo;

	
	public Woonplaats() {
		
	}
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; any reordering in one method
	 * must be mirrored in the other or the strings land in the wrong fields.
	 */
	protected Woonplaats(Parcel in) {
		title = in.readString();
		xHeader = in.readString();
		splashID = in.readInt();
		
		strBannerSplash = in.readString();
		strBannerArticle = in.readString();
		strBannerTijdlijn = in.readString();
		strInfo = in.readString();
	}

	
	/**
	 * Requires splashID to have been set, since the default of -1 makes this throw a
	 * RuntimeException.
	 */
	public void loadBitmaps(Resources resources) {
		if (splashID < 0) throw new RuntimeException("No resource ID set for splashId");

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, so a 1080x1920 resource
		// becomes 540x960 and uses about a quarter of the memory.
		opts.inSampleSize = 2;

		splashImage = BitmapFactory.decodeResource(resources, splashID, opts);
	}

	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(xHeader);
		dest.writeInt(splashID);
		dest.writeString(strBannerSplash);
		dest.writeString(strBannerArticle);
		dest.writeString(strBannerTijdlijn);
		dest.writeString(strInfo);
	}
	
	public static final Creator<Woonplaats> CREATOR = new Creator<Woonplaats>() {
		@Override
		public Woonplaats createFromParcel(Parcel in) {
			return new Woonplaats(in);
		}

		@Override
		public Woonplaats[] newArray(int size) {
			return new Woonplaats[size];
		}
	};
	
}
