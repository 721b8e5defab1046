/*
 * Paging state for loading more timeline entries, starting at offset 20 with 10 per request.
 */
package nl.dravanex.woonplaatsapp.model;

import java.io.Serializable;

public class TimelineLoadMore implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Empty until a response supplies a token.
	 */
	public String resultToken = "";
	public int offset = 20;
	public int max = 10;
	
}
