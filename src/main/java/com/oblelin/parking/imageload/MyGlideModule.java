/*
 * Configures Glide globally. It asks for ARGB_8888 decoding, and places a 100 MB LRU disk cache in
 * the image directory resolved by CacheManager2 when that directory can be found. It also routes
 * GlideUrl downloads through OkHttpModelLoader's factory.
 */
package com.oblelin.parking.imageload;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.oblelin.parking.cache.CacheConfig;
import com.oblelin.parking.cache.CacheManager2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全局配置圖片緩存工具
 */
public class MyGlideModule implements com.bumptech.glide.module.GlideModule {

    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, the size limit passed to DiskLruCacheFactory.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;//緩存100M
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // path stays null if CacheManager2 throws IOException. TextUtils.isEmpty(null) is then
        // true, so the builder keeps Glide's default disk cache.
        String path = null;
        try {
            CacheManager2 cacheManager2 = new CacheManager2(context, CacheConfig.IMAGE_CACHE_DIR);
            File file = cacheManager2.getCacheDir();
            path = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //緩存目錄可用時，將磁盤緩存設置到該目錄
        if (!TextUtils.isEmpty(path)){
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(path,DISK_CACHE_SIZE));
        }
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Registering for GlideUrl to InputStream makes HTTP image fetches go through OkHttp
        // instead of Glide's built-in URL loader.
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpModelLoader.Factory());
    }


}
