package ringtone.random;

import java.util.Random;

/**
 * Holds one java.util.Random per thread.
 */
final class RandomHolder extends ThreadLocal {

	/**
	 * This runs once per thread on its first get, so no two threads share a Random.
	 */
	@Override
	protected Object initialValue() {
		return new Random();
	}

}
