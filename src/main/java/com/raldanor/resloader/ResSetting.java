package com.raldanor.resloader;

/**
 * Where {@link ReflectResource} takes its resources from: an external resource pack when a
 * resPath is set, else the host app's own resources.
 */
public class ResSetting {

    /**
     * A single shared instance, created eagerly.
     */
    private static final ResSetting INSTANCE = new ResSetting();

    private String resPath;
    private String resPackageName;

    private ResSetting() {
    }

    public static ResSetting getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls overwrite both values. ReflectResource reads them each time an instance is made.
     */
    public void init(String resPath, String resPackageName, String resMd5, boolean debug, String libPath, String assetsPath) {
        this.resPath = resPath;
        this.resPackageName = resPackageName;
    }

    public String getResPath() {
        return resPath;
    }

    public String getResPackageName() {
        return resPackageName;
    }
}
