/*
 * Serializable holder of a resource's id, numeric type, path and original path. Its fields are
 * private, with no setters or constructor, so callers cannot set the values directly.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;

public class CourseResourceBean implements Serializable {
    private String resourceId;
    private int resourceType;
    private String resourcePath;
    private String resourceOriginalPath;

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getResourceOriginalPath() {
        return resourceOriginalPath;
    }
}
