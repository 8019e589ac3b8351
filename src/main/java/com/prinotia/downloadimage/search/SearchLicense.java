package com.prinotia.downloadimage.search;

/**
 * The usage-rights filter of an image search. Nothing chooses one, so only the value that adds no
 * tbs parameter is defined.
 */
public enum SearchLicense {
    ANY("");

    private final String tbsParam;

    SearchLicense(String tbsParam) {
        this.tbsParam = tbsParam;
    }

    public String getTbsParam() {
        return tbsParam;
    }
}
