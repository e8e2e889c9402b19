package com.jaltanex.angela.models;

/**
 * One page of the user guide: the drawable it shows.
 */
public class ImageInfo {

    /**
     * Resource id of the page's drawable; Android resource ids are never 0.
     */
    public int imageId;
}
