/*
 * Uploads images to a storage bucket and, once the upload reports success, creates a status
 * through DataManager's addStatus. publishWithImage runs two uploads at once and needs both to
 * succeed, while publishFromFile runs a single upload. saveAndUpload and uploadFromPath take the
 * same steps: they first write the shared static BitmapUtils.previewBitmap to disk and then upload
 * that file. The caller must therefore set previewBitmap before subscribing. The steps run when
 * the returned Observable is subscribed, not when the method is called.
 */
package com.calridex.facecover.ui.publish;

import android.content.Context;
import android.net.Uri;

import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.data.request.AddStatusRequest;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.io.File;

public class PublishUploader {

    /**
     * zip pairs the first result of each upload and combines them with AND, so addStatus is
     * requested only when both the URI file and the saved preview upload report true.
     * subscribeOn(io) moves the file work and upload calls off the subscriber's thread.
     */
    public Observable<StatusEntity> publishWithImage(final Context context, final String path, final Uri uri, final String remoteName, final String photoName, final AddStatusRequest request) {
        final Observable<Boolean> uploadSource = uploadImage(context, uri, remoteName);

        final Observable<Boolean> bitmapSource = saveAndUpload(context, path, photoName);

        return Observable.zip(uploadSource, bitmapSource, new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                return aBoolean && aBoolean2;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<StatusEntity>>() {
            @Override
            public Observable<StatusEntity> call(Boolean aBoolean) {
                return aBoolean ? DataManager.getInstance(context.getApplicationContext()).addStatus(request)
                        : null;
            }
        });
    }

    /**
     * The URI path is read as a local file path, and remoteName is the name it is stored under.
     */
    public Observable<Boolean> uploadImage(final Context context, final Uri uri, final String remoteName) {
        // The URI is captured now, but the File is built only when the stream is subscribed.
        return Observable.just(uri).map(new Func1<Uri, File>() {
            @Override
            public File call(Uri uri) {
                return new File(uri.getPath());
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(File file) {
                // Both upload paths in this class send files to the same bucket, given by
                // ApiConfig.getStatusBucket().
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), remoteName, file);
            }
        });
    }

    /**
     * The local file is path + photoName joined with no separator added, so path must end with
     * one; for example "/x/square/" + "a.jpg" gives "/x/square/a.jpg".
     */
    public Observable<Boolean> saveAndUpload(final Context context, final String path, final String photoName) {
        return Observable.just(path + photoName).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                //save thumbnail
                BitmapUtils.saveBitmap(BitmapUtils.previewBitmap, path, photoName);
                // s is the same path + photoName that was just passed to saveBitmap as two parts,
                // so the File points at the freshly written preview.
                return new File(s);
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(File file) {
                // photoName serves as both the local file name and the remote object name.
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), photoName, file);
            }
        });
    }

    /**
     * Single-upload variant: uploads the saved preview, then asks for addStatus(request) when the
     * upload result is true.
     */
    public Observable<StatusEntity> publishFromFile(final Context context, final String path, final String photoName, final AddStatusRequest request) {
        return uploadFromPath(context, path, photoName).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<StatusEntity>>() {
            @Override
            public Observable<StatusEntity> call(Boolean aBoolean) {
                return aBoolean ? DataManager.getInstance(context.getApplicationContext()).addStatus(request)
                        : null;
            }
        });
    }

    /**
     * The steps are identical to saveAndUpload: save previewBitmap under path/photoName, then
     * upload that file under photoName.
     */
    public Observable<Boolean> uploadFromPath(final Context context, final String path, final String photoName) {
        return Observable.just(path + photoName).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                //save thumbnail
                BitmapUtils.saveBitmap(BitmapUtils.previewBitmap, path, photoName);
                return new File(s);
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(File file) {
                return DataManager.getInstance(context.getApplicationContext()).uploadFile(ApiConfig.getStatusBucket(), photoName, file);
            }
        });
    }

}
