/*
 * Holds one image search hit as public mutable fields that GoogleImageSearchApi fills from the
 * scraped JSON. It is Serializable, so it can travel whole, for example inside an Android Bundle.
 * getExtension maps the format to a file extension.
 */
package com.prinotia.downloadimage.api;

import java.io.Serializable;

public class GoogleSearchResult implements Serializable {
    public String title = "";
    public String thumbnailUrl;
    public String originalUrl;
    public String websiteUrl;
    public int width;
    public int height;
    public String format;

    /**
     * a unique doc id
     */
    public String docId;

    /**
     * a unique image id
     */
    public String imageId;

    /**
     * Only "png" and "gif" map to themselves. Any other format, such as "jpeg" or "webp", gives
     * "jpg".
     */
    public String getExtension() {
        if (format.equals("png")) {
            return "png";
        } else if (format.equals("gif")) {
            return "gif";
        } else {
            return "jpg";
        }
    }

    @Override
    public String toString() {
        return "title: " + title + " thumbnailUrl: " + thumbnailUrl
                + " originalUrl: " + originalUrl + " websiteUrl: " + websiteUrl
                + " width: " + width + " height: " + height + " format: " + format + " ";
    }
}
