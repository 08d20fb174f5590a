package com.calridex.facecover.ui.publish;

import android.content.Context;
import android.net.Uri;

import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.data.request.AddStatusRequest;

import e.d.o;
import e.d.p;
import e.d_2;
import e.i.c_2;

import java.io.File;

/**
 * Builds chains that upload files to the status bucket first and send the status request only
 * after the uploads report success.
 */
public class PublishUploader {

    /**
     * Both the original image and the saved thumbnail must upload. Their results are combined with
     * AND, so a false from either keeps the status from being added.
     */
    public d_2<StatusEntity> publishWithImage(final Context context, final String path, final Uri uri, final String bucketName, final String photoName, final AddStatusRequest request) {
        final d_2<Boolean> uploadSource = uploadImage(context, uri, bucketName);

        final d_2<Boolean> bitmapSource = saveAndUpload(context, path, photoName);

        return d_2.c(uploadSource, bitmapSource, new p<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean a(Boolean aBoolean, Boolean aBoolean2) {
                return aBoolean && aBoolean2;
            }
        }).d(c_2.e()).a(c_2.e()).p(new o<Boolean, d_2<StatusEntity>>() {
            @Override
            public d_2<StatusEntity> call(Boolean aBoolean) {
                return aBoolean ? DataManager.getInstance(context.getApplicationContext()).addStatus(request)
                        : null;
            }
        });
    }

    /**
     * The URI path is read as a local file path, and bucketName is used as the remote name.
     */
    public d_2<Boolean> uploadImage(final Context context, final Uri uri, final String bucketName) {
        return d_2.a(uri).t(new o<Uri, File>() {
            @Override
            public File call(Uri uri) {
                return new File(uri.getPath());
            }
        }).p(new o<File, d_2<Boolean>>() {
            @Override
            public d_2<Boolean> call(File file) {
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), bucketName, file);
            }
        });
    }

    /**
     * Writes BitmapUtils.previewBitmap to path + photoName and uploads that file under photoName,
     * so the bitmap must be set before this runs.
     */
    public d_2<Boolean> saveAndUpload(final Context context, final String path, final String photoName) {
        return d_2.a(path + photoName).t(new o<String, File>() {
            @Override
            public File call(String s) {
                //save thumbnail
                BitmapUtils.saveBitmap(BitmapUtils.previewBitmap, path, photoName);
                return new File(s);
            }
        }).p(new o<File, d_2<Boolean>>() {
            @Override
            public d_2<Boolean> call(File file) {
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), photoName, file);
            }
        });
    }

    /**
     * Variant used by PublishWordActivity, which uploads only the thumbnail before adding the
     * status.
     */
    public d_2<StatusEntity> publishFromFile(final Context context, final String path, final String photoName, final AddStatusRequest request) {
        return uploadFromPath(context, path, photoName).d(c_2.e()).a(c_2.e()).p(new o<Boolean, d_2<StatusEntity>>() {
            @Override
            public d_2<StatusEntity> call(Boolean aBoolean) {
                return aBoolean ? DataManager.getInstance(context.getApplicationContext()).addStatus(request)
                        : null;
            }
        });
    }

    /**
     * Same steps as saveAndUpload, and this is the one publishFromFile uses.
     */
    public d_2<Boolean> uploadFromPath(final Context context, final String path, final String photoName) {
        return d_2.a(path + photoName).t(new o<String, File>() {
            @Override
            public File call(String s) {
                //save thumbnail
                BitmapUtils.saveBitmap(BitmapUtils.previewBitmap, path, photoName);
                return new File(s);
            }
        }).p(new o<File, d_2<Boolean>>() {
            @Override
            public d_2<Boolean> call(File file) {
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), photoName, file);
            }
        });
    }

}
