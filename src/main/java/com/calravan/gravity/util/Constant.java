package com.calravan.gravity.util;

public class Constant {

    /* Intent keys of the content screen */
    public static final String KEY_CONTENT_TITLE = "content_title";
    public static final String KEY_LIST_ALLCONTENT = "list_allcontent";

    /* type of an audio item */
    public static final String CONTENTTYPE_MP3 = "mp3";

    /* where pages and MP3s live: 1 files on storage, 2 the app's assets */
    public static final int HTML_TYPE = 2;
}
