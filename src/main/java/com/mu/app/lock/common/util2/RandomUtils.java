/*
 * Returns a pseudo-random int in the range [0, bound) from a single shared Random.
 */
package com.mu.app.lock.common.util2;

import java.util.Random;

public class RandomUtils {
	private static Random random = new Random();
	
	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}

}
