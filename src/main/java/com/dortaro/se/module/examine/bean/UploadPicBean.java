/*
 * Describes one uploaded file: names, paths, extension, size and hash, all exposed as read-only
 * getters.
 */
package com.dortaro.se.module.examine.bean;

public class UploadPicBean {
    private String resourceName;
    private String resourcePath;
    private String resourceOriginalPath;
    private String resourceFileName;
    private String resourceExtension;
    /**
     * A long rather than an int, so sizes above about 2 GB are not truncated.
     */
    private long resourceSize;
    /**
     * Kept as a string; this class does not fix which hash algorithm produced it.
     */
    private String resourceHashcode;

    public String getResourceName() {
        return resourceName;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceOriginalPath() {
        return resourceOriginalPath;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public String getResourceExtension() {
        return resourceExtension;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    public String getResourceHashcode() {
        return resourceHashcode;
    }
}
