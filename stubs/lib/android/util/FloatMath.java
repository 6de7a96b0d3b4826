package android.util;

/**
 * Stand-in for android.util.FloatMath, which the SDK dropped after API 22 and no served package
 * holds. Only the member the app calls (ProportionalProgressBar): float square root.
 */
public final class FloatMath {

	private FloatMath() {
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
