package mp.mprj.webdesktop;

/**
 * Fixed build coordinates for this module; info() joins all four values into one line.
 */
public final class Version {

    private static final String NAME = "mprj-web-desktop";
    private static final String VERSION = "1.0.6-SNAPSHOT";
    private static final String GROUPID = "mprj";
    private static final String ARTIFACTID = "mprj-web-desktop";

    public static String getName() {
        return NAME;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getArtifactId() {
        return ARTIFACTID;
    }

    public static String getGroupId() {
        return GROUPID;
    }

    public static String info() {
        return "Version{NAME=" + NAME + ", VERSION=" + VERSION + ", GROUPID=" + GROUPID + ", ARTIFACTID=" + ARTIFACTID + "}";
    }
}
