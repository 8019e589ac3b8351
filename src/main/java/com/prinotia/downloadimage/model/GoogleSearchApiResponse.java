package com.prinotia.downloadimage.model;

/**
 * The JSON metadata of one image search hit, as Gson reads it from a .rg_meta element. Every field
 * is a string, the sizes included.
 */
public class GoogleSearchApiResponse {
    /** title */
    public String pt;
    /** original height */
    public String oh;
    /** original width */
    public String ow;
    /** thumbnail URL */
    public String tu;
    /** image format */
    public String ity;
    /** image id */
    public String id;
    /** original image URL */
    public String ou;
    /** website URL */
    public String ru;
}
