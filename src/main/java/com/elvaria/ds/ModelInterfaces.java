package com.elvaria.ds;

import com.elvaria.core.Enum.DownloadStatus;

/**
 * What the list headers read of a model.
 */
public class ModelInterfaces {

    public interface Document {
        String getTitle();

        DownloadStatus getDownloadStatus();
    }
}
