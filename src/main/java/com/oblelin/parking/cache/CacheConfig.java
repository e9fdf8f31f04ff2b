package com.oblelin.parking.cache;

/**
 * Names of the cache folders, each a folder under the app's cache directory (see
 * CacheManager2).
 */
public class CacheConfig {

    /** Data the activities keep between screens. */
    public static final String DEFAULT_CONFIG = "config";

    /** Data the fragments keep. */
    public static final String DEFAULT_CACHE = "data";

    /** Glide's disk cache of downloaded images. */
    public static final String IMAGE_CACHE_DIR = "images";
}
