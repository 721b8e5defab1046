/*
 * Gson target for a challenge the server issues, together with the "_next" actions that follow.
 * The timing limits arrive as DistanceJSON objects, while maxTime and minTime are plain ints set
 * by the second constructor and reached through the getters.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("family")
	public String family;

	@SerializedName("challenge")
	public String challenge;
	
	@SerializedName("zero-bits")
	public int zeroBits;
	
	/**
	 * Reuses DistanceJSON, so each limit has a numeric "value" and a "units" string defaulting to
	 * "meter".
	 */
	@SerializedName("maximum-time")
	public DistanceJSON maximumTime;
	
	@SerializedName("minimum-time")
	public DistanceJSON minimumTime;
	
	@SerializedName("solution")
	public String solution;
	
	@SerializedName("_next")
	public ArrayList<NextActionJSON> next;
	
	public int maxTime;
	public int minTime;
	
	public ChallengeJSON() {
		
	}
	
	/**
	 * Leaves solution, next and the two DistanceJSON limits null.
	 */
	public ChallengeJSON(String family, String challenge, int zeroBits, int maxTime, int minTime) {
		this.family = family;
		this.challenge = challenge;
		this.zeroBits = zeroBits;
		
		this.maxTime = maxTime;
		this.minTime = minTime;
	}
	
	public String getFamily() {
		return family;
	}
	
	public void setFamily(String family) {
		this.family = family;
	}
	
	public String getChallenge() {
		return challenge;
	}
	
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
	
	public int getZeroBits() {
		return zeroBits;
	}
	
	public void setZeroBits(int zeroBits) {
		this.zeroBits = zeroBits;
	}
	
	public int getMaxTime() {
		return maxTime;
	}
	
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}
	
	public int getMinTime() {
		return minTime;
	}
	
	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}
	
}
