package nl.dravanex.woonplaatsapp.util;

import android.util.Log;

import java.util.Random;

import nl.dravanex.woonplaatsapp.model.api.ChallengeJSON;

/**
 * Proof-of-work solver: it searches for a random 32-character prefix whose hash with the challenge
 * starts with a given number of zero bits.
 */
public class RegisterChallenge {
	
	private static final String TAG = RegisterChallenge.class.getSimpleName();
	private static final String ALLOWED_CHARACTERS ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";  
  
	private boolean hasSollution = false;
	private String calculatedSollution;
	private ChallengeJSON challengeObject = new ChallengeJSON();

	/**
	 * Tries random solutions for the challenge until one is found whose hash
	 * starts with the required zero bits. Searching continues at least until
	 * minTime seconds have passed and stops after maxTime seconds.
	 * 
	 * @param challengeObjectInput
	 */
	public void doCalculation(ChallengeJSON challengeObjectInput) {
		// Reset on each call, the result of an earlier challenge included.
		challengeObject = new ChallengeJSON();
		hasSollution = false;
		calculatedSollution = null;
		if (challengeObjectInput != null) {
			challengeObject.setChallenge(challengeObjectInput.getChallenge());
			
			/*
			 * Only the challenge string is taken from the input; the other
			 * parameters are fixed values.
			 */
			challengeObject.setMinTime(2);
			challengeObject.setMaxTime(30);
			// 15 zero bits means about one random try in 32768 succeeds.
			challengeObject.setZeroBits(15);
			challengeObject.setFamily("Hashcash");

			calculatedSollution = calculateSolution();
		}
		if (calculatedSollution != null) {
			if (ApplicationConstants.loggingEnabled())
				Log.d(TAG, calculatedSollution);
			hasSollution = true;

		} else {
			if (ApplicationConstants.loggingEnabled())
				Log.d(TAG, "not solution");
		}
	}

	/**
	 * 
	 * @return true when a sollution was found
	 */
	public boolean isSollution() {
		return hasSollution;
	}

	/**
	 * 
	 * @return the calculated Sollution
	 */
	public String getSollution() {
		return calculatedSollution;
	}

	/**
	 * 
	 * @return the found solution, or null when none was found before maxTime passed
	 */
	private String calculateSolution() {

		String solution = null;
		long startTime = getCurrentTime();
		long delta;

		// Times are whole seconds, so minTime 2 can end after a little over one second of wall
		// time.
		do {
			// A hit is kept: a fresh try replaces it only with another hit.
			String attempt = solveChallenge(challengeObject.getChallenge(),
					challengeObject.getZeroBits());
			if (attempt != null) {
				solution = attempt;
			}
			delta = getCurrentTime() - startTime;
		} while ((solution == null || delta < challengeObject.getMinTime())
				&& (delta < challengeObject.getMaxTime()));

		return solution;
	}

	/**
	 * 
	 * @return current time in epoch seconds
	 */
	private long getCurrentTime() 
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Checks whether the hash of solution + challenge starts with zeroBits zero bits.
	 * @param challenge
	 * @param solution
	 * @param zeroBits
	 * @return true when the solution is valid
	 */
	private boolean checkChallenge(String challenge, String solution,
			int zeroBits) {
		String value = solution + challenge;
		byte[] hash = ApplicationUtil.encryptChallenge(value);
		if (ApplicationConstants.loggingEnabled())
			Log.d(TAG, "challenge :" + challenge + "\n solution " + solution
					+ "\n hash " + hash[0] + " " + hash[1] + "\n value " + value);
		// test for zero bits
		byte bytebit = 0;
		int length = hash.length;
		int positie = 0;

		// A hash shorter than zeroBits bits can never pass.
		if (length * 8 < zeroBits) 
		{		
			return false;
		}
		else 
		{
			// Whole bytes must be zero; the final partial byte is checked with a mask on its high
			// bits.
			while (zeroBits > 0) 
			{
				if(positie < length)
				{
					bytebit = hash[positie];
				}
				positie++;
				
				if (zeroBits < 8) {
					// For example, zeroBits 7 means shifting left once, giving mask ...11111110 on
					// the low byte, so its top 7 bits must be zero.
					int maskBit = 0xFFFFFFFF;
					int to_skip = 8 - zeroBits;
					while (to_skip > 0) {
						maskBit = maskBit << 1;
						to_skip--;
					}
					// The byte is sign-extended to int, but only the low 8 bits of the mask matter
					// after the shift.
					if ((bytebit & maskBit) != 0) {
						return false;
					} else {
						return true;
					}
				}
				else
				{
					if(bytebit != 0)
					{
						return false;
					}
				}				
				zeroBits = zeroBits - 8;
			}
			
		}
		return true;
	
	}

	/**
	 * 
	 * @param challenge
	 * @param zeroBits
	 * @return solution
	 */
	private String solveChallenge(String challenge, int zeroBits) {
		// Each attempt uses a new 32-character random string.
		String s = getRandomString(32);
		if (checkChallenge(challenge, s, zeroBits)) {
			return s;
		} else {
			return null;
		}
	}
	
	/**
	 * Builds a random string from ALLOWED_CHARACTERS.
	 */
	private static String getRandomString(int sizeOfRandomString)  
	{  
		// A new Random is made on every call.
		Random random = new Random();  
		StringBuilder sb = new StringBuilder();  
		for(int idx=0; idx < sizeOfRandomString; idx++)  
		{  
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));  
		}  
		return sb.toString();  
	}  

}
