package units;

public final class BuildConfig {
	public static final int DEBUG = 0;
}
