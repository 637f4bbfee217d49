/*
 * Source of bounded ints: DEFAULT forwards each nextInt to the single platform instance that
 * Platform.IMPLEMENTATION supplies when the class initializes.
 */
package ringtone.random;

import java.io.Serializable;

import ringtone.platform.Platform;

public abstract class Random2 {

	public static final Default DEFAULT = new Default();

	private static final Random2 platform = Platform.IMPLEMENTATION.defaultRandom();

	public static final Random2 getPlatform() {
		return platform;
	}

	public abstract int nextInt(int bound);

	public static final class Default extends Random2 implements Serializable {

		/**
		 * Private, so only this class creates Default instances.
		 */
		private Default() {
			// Do nothing.
		}

		@Override
		public int nextInt(int bound) {
			return Random2.getPlatform().nextInt(bound);
		}

	}

}
