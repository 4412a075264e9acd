// Stand-in for EasyPhotos' Glide image engine: a singleton token handed to createAlbum (the
// system picker draws its own thumbnails).
package com.huantansheng.easyphotos.engine;

public class GlideEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}
