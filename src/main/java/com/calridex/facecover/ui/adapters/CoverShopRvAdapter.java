/*
 * Shows face packs in a RecyclerView, with one footer row after the last pack. Each pack row shows
 * an icon, a title and counts. Its button's look comes from getPackStatus, which combines the
 * bought flag, the price and how many files sit in the pack's folder on disk. Clicking the button
 * either loads the face list or buys first and then loads it. The face list is cached by adapter
 * position and handed to DownloadTask under a title_id folder name. Buy and face-list requests are
 * RxJava subscriptions gathered in mSubscriptions, so the owner can cancel them all with
 * unsubscribe.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.task.DownloadTask;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.DownloadEntity;
import com.calridex.facecover.data.model.PackEntity;
import com.calridex.facecover.data.model.PackFaceEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverShopRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PackEntity> mPacks;
    private RequestManager mGlide;
    /**
     * Read only when the footer row is bound. setFootVisible does not notify the adapter, so the
     * caller must refresh the footer row for a change to appear.
     */
    private boolean mShowFooter = false;
    private OnItemClickListener mListener;
    private DataManager mDataManager;
    private CompositeSubscription mSubscriptions;
    /**
     * Keyed by adapter position, not by pack id. An entry is written only after a non-empty face
     * list arrives in downloadPack, and callers read it through getFaceCache.
     */
    private SparseArray<List<PackFaceEntity>> mFaceCache;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * These share one int space with STATUS_DOWNLOAD and STATUS_DOWNLOADED in getPackStatus, so
     * their values must stay distinct from 1 and 2.
     */
    public static final int STATUS_RECOVER = 3;
    public static final int STATUS_PRICE = 4;

    public static final int STATUS_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADED = 2;

    public CoverShopRvAdapter(Context context, List<PackEntity> packs, RequestManager glide, DataManager dataManager) {
        mContext = context;
        mPacks = packs;
        mGlide = glide;
        mDataManager = dataManager;
        mSubscriptions = new CompositeSubscription();
        mFaceCache = new SparseArray<>();
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Cancels every pending buy and face-list request. After a CompositeSubscription is
     * unsubscribed, RxJava 1 unsubscribes anything later added to it at once, so call this only
     * when the adapter is finished.
     */
    public void unsubscribe() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
    }

    public SparseArray<List<PackFaceEntity>> getFaceCache() {
        return mFaceCache;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cover_shop, parent, false);
            viewHolder = new NormalItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_foot_refresh, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                bindNormalView(holder, position);
                break;

            case TYPE_FOOTER:
                bindFootView(holder);
                break;
        }
    }

    public void setFootVisible(boolean visible) {
        mShowFooter = visible;
    }

    private void bindFootView(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.progressLayout.setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
    }

    private void bindNormalView(RecyclerView.ViewHolder holder, int position) {
        final NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
        final PackEntity packEntity = mPacks.get(position);
        // The icon is loaded as a bitmap and cropped to a circle by CircleBitmapTransformation
        // before Glide places it in the holder's CircleImageView.
        mGlide.load(packEntity.getPackIcon()).asBitmap().transform(new BitmapTransformation[] {new CircleBitmapTransformation(mContext)}).into(normalItemViewHolder.ivPackIcon);
        normalItemViewHolder.tvPackTitle.setText(packEntity.getPackTitle());
        normalItemViewHolder.tvPackCount.setText(mContext.getString(R.string.text_pack_num, packEntity.getPackFaceCount()));
        normalItemViewHolder.tvDownCount.setText(mContext.getString(R.string.text_pack_down_num, packEntity.getPackDownCount()));

        bindDownloadButton(normalItemViewHolder, position);

        // The row click listener is attached only if a listener was set before this bind. Rows
        // already bound pick up a later setListener only when they are rebound.
        if(mListener != null){
            // The click handler reads the position from this tag, unboxing the Integer, rather
            // than the captured parameter. A recycled row therefore reports the position of its
            // latest bind.
            normalItemViewHolder.packItem.setTag(position);
            normalItemViewHolder.packItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    mListener.onItemClick(v,position);
                }
            });
        }
    }


    private void bindDownloadButton(NormalItemViewHolder normalItemViewHolder, final int position) {
        // The status is worked out again on each bind, including a count of files on disk, so the
        // button reflects the latest download state whenever the row is redrawn.
        int status = getPackStatus(position);
        Button downloadButton = normalItemViewHolder.btnDownloadPack;
        final PackEntity pack = mPacks.get(position);

        switch (status) {
            case STATUS_RECOVER:
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundResource(R.drawable.btn_down_green_selector);
                downloadButton.setTextColor(Color.parseColor("white"));
                downloadButton.setText(R.string.text_recover);
                break;

            case STATUS_PRICE:
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundResource(R.drawable.btn_down_white_selector);
                downloadButton.setTextColor(Color.parseColor("#444444"));
                downloadButton.setText(mContext.getString(R.string.coin_num, pack.getPackPrice()));
                break;

            case STATUS_DOWNLOAD:
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundResource(R.drawable.btn_down_green_selector);
                downloadButton.setTextColor(Color.parseColor("white"));
                downloadButton.setText(R.string.text_download);
                break;

            case STATUS_DOWNLOADED:
                // The downloaded state is disabled and has its text cleared, so only the
                // has_followed drawable shows.
                downloadButton.setEnabled(false);
                downloadButton.setBackgroundResource(R.drawable.has_followed);
                downloadButton.setText(null);
                break;
        }

        // The listener is replaced on every bind so that the captured pack and position belong to
        // the row currently shown.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bought pack goes straight to loading its faces. Any other pack goes through
                // purchase, free or not, and the price test only chooses the argument passed.
                if (pack.getUserIsBuy()) {
                    // 下载
                    downloadPack(position);
                } else {
                    // 购买
                    if (pack.getPackPrice() > 0) { // 收费
                        purchase(pack.getPackPrice(), position);
                    } else { // 免费
                        purchase(0, position);
                    }

                }
                // disable when click
                view.setEnabled(false);
            }
        });
    }


    /**
     * Sends buyPack with the pack id at position. A successful SuccessEntity marks the pack bought
     * and chains into downloadPack. The only failure that produces feedback is an error whose
     * parsed code is NoCoinError, which shows a not-enough-coins toast.
     */
    private void purchase(int price, final int position) {
        Subscription subscription = mDataManager.buyPack(mPacks.get(position).getPackId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((SuccessEntity) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ErrorMetaParser.parse(e).getCode().equals("NoCoinError")) {
                            Toast.makeText(mContext, "您的金币数不足,购买失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleSuccess(SuccessEntity success) {
                        if (success != null && success.isSuccess()) {
                            // The flag is set before the download starts, so a rebind now takes
                            // the bought branch of getPackStatus. With no files yet, that branch
                            // gives STATUS_RECOVER.
                            mPacks.get(position).setUserIsBuy(true);
                            // 购买成功 , Go to 下载
                            downloadPack(position);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Requests the pack's face list. Each face becomes a DownloadEntity pairing its image URL with
     * a file name, and the batch is handed to startDownload. Errors are only printed.
     */
    private void downloadPack(final int position) {
        Subscription subscription = mDataManager.getPackFaces(mPacks.get(position).getPackId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFaces((List<PackFaceEntity>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleFaces(List<PackFaceEntity> entities) {
                        // When CollectionUtils.isEmpty reports a null or empty list, nothing is
                        // cached and no download starts.
                        if (!CollectionUtils.isEmpty(entities)) {

                            mFaceCache.put(position, entities);

                            List<DownloadEntity> downloadList = new ArrayList<>();
                            for (PackFaceEntity entity : entities) {
                                String packName = entity.getFaceId();
                                String packSuffix = FileUtils.getFaceSuffix(entity.getFaceType());
                                // The file name is the face id followed by the suffix
                                // FileUtils.getFaceSuffix maps from the face type.
                                downloadList.add(new DownloadEntity(entity.getFaceImageSrc(), packName + packSuffix));
                            }
                            startDownload(downloadList,position);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void startDownload(List<DownloadEntity> downloadList,int position) {
        // The name is the title, an underscore and the id; for example, title "Cats" with id "42"
        // gives "Cats_42". This is the same form getPackDir appends to BitmapUtils.filePath when
        // getPackStatus counts files.
        String downloadDirName = mPacks.get(position).getPackTitle() + "_" + mPacks.get(position).getPackId();
        // The array is sized to the list, so toArray fills it directly and DownloadTask receives
        // one element per face.
        new DownloadTask(downloadDirName,position).execute(downloadList.toArray(new DownloadEntity[downloadList.size()]));
    }

    private String getPackDir(int position) {
        String packTitle = mPacks.get(position).getPackTitle();
        String packId = mPacks.get(position).getPackId();
        String downloadDirName = BitmapUtils.filePath + packTitle + "_" + packId;
        return downloadDirName;
    }

    /**
     * If the pack is bought: 0 files gives STATUS_RECOVER, fewer files than the face count gives
     * STATUS_DOWNLOAD, and at least the face count gives STATUS_DOWNLOADED (disabled). If not
     * bought: price 0 gives STATUS_DOWNLOAD, otherwise STATUS_PRICE. For example, 12 faces with 5
     * files gives STATUS_DOWNLOAD. A bought pack with no files is STATUS_RECOVER even when its face
     * count is 0.
     */
    private int getPackStatus(int position) {
        int packFaceCount = mPacks.get(position).getPackFaceCount();
        int packPrice = mPacks.get(position).getPackPrice();
        // This touches the file system on every bind of a pack row, because it counts the files in
        // the pack folder.
        File packDir = new File(getPackDir(position));
        int fileCount = FileUtils.countFiles(packDir);

        int status = STATUS_DOWNLOAD;
        // 用户已经购买
        if (mPacks.get(position).getUserIsBuy()) {
            if (fileCount == 0) {
                status = STATUS_RECOVER;
            } else if (fileCount > 0 && fileCount < packFaceCount) {
                status = STATUS_DOWNLOAD;
            } else if (fileCount >= packFaceCount) {
                status = STATUS_DOWNLOADED;
            }
        } else { // 用户未购买
            // Only a price of exactly 0 counts as free. Every other price, including a negative
            // one, gives STATUS_PRICE.
            boolean isFree = packPrice == 0 ? true : false;
            if (isFree) {
                status = STATUS_DOWNLOAD;
            } else {
                status = STATUS_PRICE;
            }
        }
        return status;
    }

    @Override
    public int getItemViewType(int position) {
        // +1 for footer view
        int contentCount = getItemCount() - 1;
        // Only the last position is the footer. With 3 packs, getItemCount is 4, so positions 0 to
        // 2 are packs and position 3 is the footer.
        return position == contentCount ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer. It exists even when mShowFooter is false; it is only
        // hidden.
        return mPacks.size() + 1;
    }


    /**
     * ButterKnife.bind fills the annotated fields through the matching ViewBinder, which assigns
     * them directly, so they must not be private.
     */
    static class NormalItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pack_icon)
        CircleImageView ivPackIcon;
        @BindView(R.id.tv_pack_title)
        TextView tvPackTitle;
        @BindView(R.id.tv_pack_count)
        TextView tvPackCount;
        @BindView(R.id.tv_down_count)
        TextView tvDownCount;
        @BindView(R.id.btn_download_pack)
        Button btnDownloadPack;
        @BindView(R.id.pack_item)
        RelativeLayout packItem;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
