package app.drasanor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
