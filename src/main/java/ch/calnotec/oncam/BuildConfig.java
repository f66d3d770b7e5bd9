package ch.calnotec.oncam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
