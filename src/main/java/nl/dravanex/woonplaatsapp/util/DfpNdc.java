/*
 * Names three banner ad slots. Each one copies its ad unit id from MainApplication's Woonplaats
 * once, when the enum is first used, so later changes are not seen.
 */
package nl.dravanex.woonplaatsapp.util;

import nl.dravanex.woonplaatsapp.MainApplication;

public enum DfpNdc {

	STANDARD_BANNER(MainApplication.getWoonplaats().strBannerArticle),
	TIMELINE_BANNER(MainApplication.getWoonplaats().strBannerTijdlijn), 
	SPLASH_BANNER(MainApplication.getWoonplaats().strBannerSplash);	
	
	public String adunitId;

	private DfpNdc(String id) {
		adunitId = id;
	}
}
