/*
 * Picasso request handler for URIs with the "video" scheme only; it builds a mini-size thumbnail
 * from the URI's path and reports it as loaded from disk.
 */
package com.brirozo.hdvideoplayer;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class HDvp_VideoRequestHandler extends RequestHandler {

    public static String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {

        String scheme = data.uri.getScheme();
        return (SCHEME_VIDEO.equals(scheme));

    }

    @Override
    public Result load(Request data, int networkPolicy) {

        // createVideoThumbnail returns null when the file can't be decoded.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(),Thumbnails.MINI_KIND);
        return new Result(bm, Picasso.LoadedFrom.DISK);
    }

}
