/*
 * Screen and image size strings in "WIDTHxHEIGHT" form, all filled from the display by
 * setScreenResolution.
 */
package nl.dravanex.woonplaatsapp.model.api;

import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetadataResolutionJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("screen")
	public String screen;
	
	@SerializedName("splash")
	public String splash;
	
	@SerializedName("detail")
	public String detail;
	
	@SerializedName("bundle")
	public String bundle;
	
	@SerializedName("timeline")
	public String timeline;
	
	@SerializedName("map")
	public String map;

	/**
	 * For a 1080x1920 display: screen "1080x1920", splash "540x540", detail, bundle and map
	 * "1080x180", timeline "1080x100". An odd width is halved by integer division, so 721 gives a
	 * splash of "360x360".
	 */
	public void setScreenResolution(DisplayMetrics dm) {
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		screen = width + "x" + height;

		splash = dm.widthPixels/2 + "x" + dm.widthPixels / 2;
		detail = dm.widthPixels + "x" + 180;
		bundle = dm.widthPixels + "x" + 180;
		timeline = dm.widthPixels + "x" + 100;
		map = dm.widthPixels + "x" + 180;
		
	
	}
	
}
