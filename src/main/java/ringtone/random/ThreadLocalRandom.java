/*
 * Hands PlatformRandom the Random held by randomHolder, casting the result of its get().
 */
package ringtone.random;

import java.util.Random;

public final class ThreadLocalRandom extends PlatformRandom {

	private final RandomHolder randomHolder = new RandomHolder();

	@Override
	public Random getRandom() {
		return (Random) randomHolder.get();
	}

}
