/*
 * Answers nextInt from whatever java.util.Random each subclass returns from getRandom.
 */
package ringtone.random;

import java.util.Random;

public abstract class PlatformRandom extends Random2 {

	@Override
	public int nextInt(int bound) {
		return getRandom().nextInt(bound);
	}

	public abstract Random getRandom();

}
