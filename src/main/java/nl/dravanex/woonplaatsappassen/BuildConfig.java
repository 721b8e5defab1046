package nl.dravanex.woonplaatsappassen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
