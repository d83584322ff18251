/*
 * File-system helpers. createDirectoryIfNotExists returns true when anything already exists at the
 * path; otherwise it returns the result of mkdirs, which also creates missing parent directories.
 */
package com.elvaria.utils;

import java.io.File;

public class FileUtils {

    public boolean createDirectoryIfNotExists(String path) {
        if (!exists(path))
            return new File(path).mkdirs();
        return true;
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }
}
