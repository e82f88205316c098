package andrei.brusentcov.survivalmath;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
