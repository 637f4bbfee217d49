package ringtone.platform;

import ringtone.random.Random2;
import ringtone.random.ThreadLocalRandom;

/**
 * The platform's implementations; here its default random source, one per thread.
 */
public class Platform {

	public static final Platform IMPLEMENTATION = new Platform();

	/**
	 * This returns a new object on every call, and IMPLEMENTATION holds no state of its own.
	 */
	public Random2 defaultRandom() {
		return new ThreadLocalRandom();
	}

}
