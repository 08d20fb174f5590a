/*
 * Shows the text typed on the previous screen as a seven-column grid of one-character blocks over
 * a background image. Two buttons cycle the cover icon and the background through indexes 0 to 9.
 * Publishing draws the word container into a square bitmap in BitmapUtils.previewBitmap and builds
 * an AddStatusRequest whose thumbnail name is reused as the local and remote file name. It then
 * subscribes to PublishUploader.publishFromFile. A non-null status triggers a daily coin request,
 * a return to HomeActivity and two EventBus posts. The publish item stays disabled while an upload
 * is in flight.
 */
package com.calridex.facecover.ui.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.EmojiResources;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.AccountEvent;
import com.calridex.facecover.data.event.ReleaseEvent;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.WordBlockEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.ui.adapters.WordBlockAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.google.gson.Gson;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads extras "words" and "atList" as put by WordEditActivity.proceedToPublish.
 */
public class PublishWordActivity extends BaseActivity {

    public static final String TAG = "PublishWordActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.words_rv)
    RecyclerView wordsRv;
    @BindView(R.id.word_container)
    FrameLayout wordContainer;
    @BindView(R.id.word_bg)
    ImageView wordBg;

    /**
     * Index of the cover icon, cycled 0 to 9 by onClick; buildRequest also uses it to pick the
     * text that replaces blocked characters.
     */
    private int coverIndex = 0;
    /**
     * Index of the background, cycled 0 to 9; the same index gives the image shown and the URL
     * sent as otherimg.
     */
    private int bgIndex = 0;

    /**
     * One entry per character, handed to WordBlockAdapter; buildRequest reads each entry's word
     * and isBlock flag.
     */
    private List<WordBlockEntity> wordBlocks;
    private WordBlockAdapter wordAdapter;
    private MenuItem publishItem;

    /**
     * Mentioned users from the previous screen; replaced by an empty list when the extra is
     * absent, so Gson writes "[]" rather than "null".
     */
    private ArrayList<AddStatusRequest.AtListEntity> atList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the first layout already has no status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_publish_word);
        ButterKnife.bind(this);

        wordBlocks = new ArrayList<>();
        //at list
        atList = getIntent().getParcelableArrayListExtra("atList");

        // getParcelableArrayListExtra gives null when the intent has no "atList" extra.
        if (atList == null) {
            atList = new ArrayList<>();
        }

        initToolbar();

        Glide.with(getApplicationContext())
                .load(backgroundUrl(bgIndex))
                .centerCrop()
                .into(wordBg);
        // split("") splits the text into single characters; for example "abc" gives "a","b","c",
        // and some runtimes give "", "a", "b", "c", which the check below normalises.
        List<String> words = Arrays.asList(getIntent().getStringExtra("words").split(""));
        ArrayList<String> wordsList = new ArrayList<>(words);
        // older runtimes put an empty string in front of the split characters
        if (!wordsList.isEmpty() && wordsList.get(0).isEmpty()) {
            wordsList.remove(0);
        }
        for (int i = 0; i < wordsList.size(); i++) {
            // Every block starts unblocked.
            wordBlocks.add(new WordBlockEntity(wordsList.get(i), false));
        }
        wordAdapter = new WordBlockAdapter(this, wordBlocks);
        // Seven blocks per row.
        wordsRv.setLayoutManager(new GridLayoutManager(this, 7));
        wordsRv.setAdapter(wordAdapter);
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_publish_word);
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_publish_word);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the publish item is reported as handled; other ids fall through to default
                // handling.
                boolean handle = false;
                if (item.getItemId() == R.id.action_publish) {
                    publish();
                    handle = true;
                }
                return handle;
            }
        });
        // Kept so publish can disable the item while a request is in flight and re-enable it
        // afterwards.
        publishItem = toolbar.getMenu().findItem(R.id.action_publish);
    }

    private void publish() {
        DialogUtils.showProgress(this, "发布中...");
        // Disabling the item stops a second tap from starting a parallel upload.
        publishItem.setEnabled(false);
        // Must happen before publishFromFile is subscribed, because the uploader's map step writes
        // this static bitmap to disk.
        BitmapUtils.previewBitmap = captureWords();
        final AddStatusRequest request = buildRequest();
        // The trailing slash matters because the uploader joins path and file name with no
        // separator.
        String path = BitmapUtils.filePath + "/square/";
        // The thumbnail name from buildRequest is both the local file under path and the remote
        // object name.
        Subscription uploadSubscription = new PublishUploader().publishFromFile(getApplicationContext(), path, request.getThumbnail(), request)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the item is re-enabled and the dialog closed so the user can
                        // retry.
                        publishItem.setEnabled(true);
                        DialogUtils.dismissProgress();
                        Toast.makeText(PublishWordActivity.this, "发布失败,请重试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusEntity statusEntity) {
                        handleStatus(statusEntity);
                    }

                    // A non-null status means success; a null one is handled like a failure, with
                    // the item re-enabled and a retry toast.
                    public void handleStatus(StatusEntity statusEntity) {
                        if (statusEntity != null) {
                            DialogUtils.dismissProgress();
                            publishItem.setEnabled(true);
                            // The coin request's errors are ignored and a toast appears only when
                            // the response reports success; navigation below does not wait for it.
                            Subscription subscription = DataManager.getInstance(getApplicationContext()).finishDailyCoin("status")
                                    .subscribe(new Subscriber<SuccessEntity>() {

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(SuccessEntity successEntity) {
                                            handleSuccess(successEntity);
                                        }

                                        public void handleSuccess(SuccessEntity successEntity) {
                                            if (successEntity.isSuccess()) {
                                                Toast.makeText(PublishWordActivity.this, R.string.publish_get_coin_success, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            addSubscription(subscription);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                            // HomeActivity in the task, including this screen.
                            startActivity(new Intent().setClass(PublishWordActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            EventBus.getDefault().post(new AccountEvent(1));
                            EventBus.getDefault().post(new ReleaseEvent(2000, request, null, statusEntity, 0, 2));
                        } else {
                            DialogUtils.dismissProgress();
                            publishItem.setEnabled(true);
                            Toast.makeText(PublishWordActivity.this, "发布失败,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        addSubscription(uploadSubscription);
    }

    /**
     * origin keeps every character, while present swaps each blocked one for the name of the
     * current cover; for "abc" with "b" blocked, present is "a" + getWordBlockName(coverIndex) +
     * "c".
     */
    private AddStatusRequest buildRequest() {
        StringBuilder originWord = new StringBuilder();
        StringBuilder presentWord = new StringBuilder();
        for (int i = 0; i < wordBlocks.size(); i++) {
            originWord.append(wordBlocks.get(i).getWord());
            if (wordBlocks.get(i).isBlock()) {
                presentWord.append(EmojiResources.getWordBlockName(coverIndex));
            } else {
                presentWord.append(wordBlocks.get(i).getWord());
            }
        }
        String origin = originWord.toString();
        String present = presentWord.toString();

        AddStatusRequest request = new AddStatusRequest();
        Random r = new Random();

        // The name is the MD5 of "thumbnail" + user id + current millis + a random 0 to 9998, plus
        // ".jpg", so two publishes in the same millisecond still rarely collide.
        String fileName = HashUtils.md5("thumbnail" + SessionManager.getInstance(getApplicationContext()).getUserId() + System.currentTimeMillis() + r.nextInt(9999)) + ".jpg";
        // The mention list is sent as a JSON string, not as a structured field.
        request.setAtList(new Gson().toJson(atList));
        request.setDataType(3);
        request.setPrice(0);
        request.setUncoverType(2);
        request.setOrigin(origin);
        request.setPresent(present);
        request.setThumbnail(fileName);
        // Sends the URL of the background currently shown, for the same bgIndex.
        request.setOtherimg(backgroundUrl(bgIndex));
        return request;
    }

    private Bitmap captureWords() {
        // The width is used for both sides, so the bitmap is square; the container must already be
        // laid out, since a zero width makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(wordContainer.getWidth(), wordContainer.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the container with its children, that is the background image and the block
        // grid, at their current state.
        wordContainer.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a cover index to the drawable the adapter shows on blocked characters.
     */
    @android.support.annotation.DrawableRes
    private int coverResId(int index) {
        return EmojiResources.getWordBlockResId(index);
    }

    private String backgroundUrl(int index) {
        return EmojiResources.getFontBgUrl(index);
    }

    @OnClick({R.id.btn_change_word_bg, R.id.btn_change_word_cover})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_word_cover:
                coverIndex++;
                // Wraps after 9, so the index cycles through ten values: 8, 9, 0, 1 and so on.
                if (coverIndex > 9) {
                    coverIndex = 0;
                }
                // The adapter gets the new icon and redraws every block, since all blocked
                // characters share one cover.
                wordAdapter.setBlockIcon(coverResId(coverIndex));
                wordAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_change_word_bg:
                bgIndex++;
                // Same wrap as the cover: ten backgrounds, 0 to 9.
                if (bgIndex > 9) {
                    bgIndex = 0;
                }
                // Reloads the background; bgIndex now also decides the otherimg URL in
                // buildRequest.
                Glide.with(getApplicationContext())
                        .load(backgroundUrl(bgIndex))
                        .centerCrop()
                        .into(wordBg);
                break;
        }
    }
}
