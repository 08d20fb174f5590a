/*
 * An AsyncTask that downloads a batch of images, re-encodes each one as PNG and writes it into a
 * per-pack folder under Constants.IMAGE_CREATEPATH. Each parameter has the form "url_fileName".
 * The constructor that takes a Handler only sends message -1 at the end. The constructor that
 * takes the views drives a button through waiting, percent and finished states, raises a download
 * count, and stores the finish time under the pack's create_at key. Before each item and again
 * after the loop, the task checks the global Tools.isStopAsyn() flag. mFailed is set when any
 * download throws an IOException.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShopFacesDownTask extends AsyncTask<String, Integer, String> {

    private Context mContext;
    private Handler mHandler;
    private String mPack_id;
    private String mTitle;
    private boolean isDetails;
    private Long mCreate_at;
    private Button mCslv_btn;
    private Button mCslv_btn_other;
    /**
     * The default of -1 turns off the row-tag check in onProgressUpdate, because the tag then
     * stays -1 and equals the position.
     */
    private int position = -1;
    private TextView mDownCountTv;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders doInBackground
     * before onPostExecute.
     */
    private boolean mFailed;

    /**
     * Set in doInBackground and used as the denominator for the progress percentage.
     */
    int taskCount;

    public ShopFacesDownTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public ShopFacesDownTask(Context context, TextView downCountTv, String pack_id, String title, Long create_at, Button cslv_btn, Button cslv_btn_other, boolean isDetails, int position) {
        mContext = context;
        mPack_id = pack_id;
        mTitle = title;
        mCslv_btn = cslv_btn;
        mCslv_btn_other = cslv_btn_other;
        this.isDetails = isDetails;
        mCreate_at = create_at;
        mDownCountTv = downCountTv;
        this.position = position;
    }

    @Override
    protected String doInBackground(String... params) {
        taskCount = params.length;
        for (int i = 0; i < taskCount; i++) {
            String url = params[i];
            System.out.println(" Tools.isStopAsyn() = " + Tools.isStopAsyn());
            // While the stop flag is set, items are skipped but the loop still runs to the end.
            if (!Tools.isStopAsyn()) {
                int sep = url.lastIndexOf("_");
                download(url.substring(0, sep), url.substring(sep + 1));
                // The zero-based index is published before the item counts as done. For 3 items
                // the button shows 0%, 33% and 66%, and onPostExecute replaces that text.
                publishProgress(i);
            }
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
        HlLog.i("shoptask", "开始执行异步线程");
        if (mCslv_btn != null) {
            mCslv_btn.setText(R.string.shop_down_waiting);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        HlLog.i("shoptask", "progress = " + values[0]);
        int tag = -1;
        // With a position set, the button must carry an Integer tag. Progress is drawn only while
        // that tag still equals this task's position.
        if (position >= 0) {
            tag = (Integer) mCslv_btn.getTag();
            System.out.println("tag = " + tag);
        }
        if (mCslv_btn != null&&tag == position) {
            float i = Float.parseFloat(values[0] + "");
            float task = Float.parseFloat(taskCount+"");
            float tmp = (i / task);
            // For example, i = 1 and taskCount = 4 give 0.25, which is shown as 25%.
            int percent = (int) (tmp * 100);
            mCslv_btn.setText(percent + "%");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("onPostExecute ");
        // Reread after the loop, so a stop during the last download still shows the exception
        // toast.
        // A failed start-up download (handler set) still goes on, as before.
        if (Tools.isStopAsyn() || (mFailed && mHandler == null)) {
            // On this path the progress text stays on the button, and both buttons are only
            // re-enabled.
            Toast.makeText(mContext, R.string.shop_down_exception, Toast.LENGTH_SHORT).show();
            if (mCslv_btn != null) {
                mCslv_btn.setEnabled(true);
            }
            if (mCslv_btn_other != null) {
                mCslv_btn_other.setEnabled(true);
            }
        } else {
            // An item skipped because of a non-200 response or an image that will not decode does
            // not set mFailed, so it still ends up here as a success.
            if (mCslv_btn != null) {
                Toast.makeText(mContext, R.string.shop_down_succ, Toast.LENGTH_SHORT).show();
                if(mDownCountTv !=null){
                    String tvStr = (String)mDownCountTv.getText();
                    String numStr = Tools.getNumFromStr(tvStr);
                    // The count is read back from the view's own text. If Tools.getNumFromStr
                    // returns "12", the view shows 13 followed by the shop_pack_down_count string.
                    mDownCountTv.setText((Integer.parseInt(numStr)+1)+mContext.getResources().getString(R.string.shop_pack_down_count));
                }
                // In detail mode, a second button takes over as the remove button and the download
                // button is hidden. With no second button, the single button becomes the remove
                // button.
                if (isDetails) {
                    if (mCslv_btn_other != null) {
                        mCslv_btn.setVisibility(View.GONE);
                        mCslv_btn_other.setEnabled(true);
                        mCslv_btn_other.setBackgroundResource(R.drawable.shop_d_remove_alone);
                        String string = mContext.getResources().getString(R.string.shop_remove);
                        mCslv_btn_other.setText(string);
                    } else {
                        mCslv_btn.setBackgroundResource(R.drawable.shop_d_remove_alone);
                        String string = mContext.getResources().getString(R.string.shop_remove);
                        mCslv_btn.setText(string);
                    }
                } else {
                    mCslv_btn.setBackgroundResource(R.drawable.shop_downloaded);
                    mCslv_btn.setText("");
                }
                // The key is mCreate_at turned into text, and the value is the finish time in
                // milliseconds.
                Tools.saveLongToPeference(mContext, Constants.XML_NAME_SHOP, "" + mCreate_at, System.currentTimeMillis());
                mCslv_btn.setEnabled(true);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
     * keeps "/a/bc" from counting as inside "/a/b".
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    private void download(String urlString, String fileName) {
        HlLog.i("shoptask", "urlString = " + urlString + " fileName = " + fileName);
        URL url;
        FileOutputStream fos = null;
        HttpURLConnection urlConn = null;
        try {
            url = new URL(urlString);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            byte[] data = null;
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 服务器响应是正常的
                Bitmap btBitmap = BitmapFactory
                        .decodeStream(urlConn.getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // A stream that does not decode returns without setting mFailed, so the item is
                // skipped silently.
                if (btBitmap == null) {
                    return;
                }
                // For PNG the quality argument of 100 is ignored, because the format is lossless.
                btBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                data = baos.toByteArray();
            }
            // 没有取到图片数据时不写文件
            if (data == null) {
                return;
            }

            // Images without both a title and a pack id go into one shared folder.
            String path = Constants.IMAGE_CREATEPATH + "common_shopCommonId/";

            if (mTitle != null && mPack_id != null) {
                path = Constants.IMAGE_CREATEPATH + mTitle + "_" + mPack_id + File.separator;
            }
            File packDir = new File(path);
            // The title and pack id become part of the path. If they resolve outside
            // IMAGE_CREATEPATH, for example a title of "../x", nothing is written.
            if (!isInside(new File(Constants.IMAGE_CREATEPATH), packDir)) {
                return;
            }
            if (!packDir.exists()) {
                // mkdir creates only the last folder, so IMAGE_CREATEPATH must already exist. Its
                // result is not checked.
                packDir.mkdir();
            }

            // path already ends with a separator; java.io.File collapses the doubled separator.
            String filePath = path + File.separator + fileName;
            HlLog.i("shoptask", "filePath = " + filePath);
            File file = new File(filePath);
            // The file name comes from the URL suffix, so it is checked again against the pack
            // folder.
            if (!isInside(packDir, file)) {
                return;
            }
            // A file that already exists is neither overwritten nor counted as a failure.
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mFailed = true;
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
