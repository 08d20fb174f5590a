/*
 * Lets the user build a word post: the intent's "words" extra is split into one block per char and
 * shown in a seven-column grid over a background image. Two buttons cycle through ten block cover
 * icons and ten background images, tracked by coverIndex and bgIndex. The confirm menu item
 * captures the word container as a bitmap, builds a publish request from the blocks and the
 * current indices, and opens the publish screen with both.
 */
package com.calridex.facecover.ui.publish;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.EmojiResources;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.WordBlockEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.adapters.WordBlockAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class WordProcessActivity extends BaseActivity {
    public static final String TAG = "WordProcessActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.words_rv)
    RecyclerView wordsRv;
    @BindView(R.id.word_container)
    FrameLayout wordContainer;
    @BindView(R.id.word_bg)
    ImageView wordBg;

    private List<WordBlockEntity> wordBlocks;
    private WordBlockAdapter wordAdapter;

    /**
     * Both indices stay in 0 to 9 by wrapping in onClick; buildPublishRequest reads them again, so
     * the request matches what is on screen.
     */
    private int coverIndex = 0;
    private int bgIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_word_process);
        ButterKnife.bind(this);
        wordBlocks = new ArrayList<>();
        setupToolbar();

        // The index 0 background is loaded at once so the container shows an image before any
        // button is pressed.
        Glide.with(getApplicationContext())
                .load(getBackgroundUrl(bgIndex))
                .centerCrop()
                .into(wordBg);

        // Splitting on the empty pattern gives one string per char, so "ab" becomes "a" and "b",
        // each later wrapped as an unblocked WordBlockEntity.
        List<String> words = Arrays.asList(getIntent().getStringExtra("words").split(""));
        // Drop a leading empty element of the split result
        ArrayList<String> correctedWords = new ArrayList<>(words);
        // Only an empty first element is removed, so an empty extra (split to a single "") ends as
        // an empty list and no blocks.
        if (!correctedWords.isEmpty() && correctedWords.get(0).isEmpty()) {
            correctedWords.remove(0);
        }

        for (int i = 0; i < correctedWords.size(); i++) {
            WordBlockEntity model = new WordBlockEntity(correctedWords.get(i), false);
            wordBlocks.add(model);
        }

        wordAdapter = new WordBlockAdapter(this, wordBlocks);
        // Seven columns, so a ten-char text fills one row and three cells of the next.
        wordsRv.setLayoutManager(new GridLayoutManager(this, 7));
        wordsRv.setAdapter(wordAdapter);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.title_publish_word);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = false;
                if (item.getItemId() == R.id.action_confirm) {
                    publish();
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * The bitmap is stored in the shared BitmapUtils field before the next screen starts, so it is
     * already set when that screen opens. The 3 passed here matches setDataType(3) in the request.
     */
    private void publish() {
        BitmapUtils.previewBitmap = captureWordContainer();
        AddStatusRequest request = buildPublishRequest();
        PublishPhotoActivity.start(WordProcessActivity.this, 3, request);
    }

    private AddStatusRequest buildPublishRequest() {
        // Example: blocks "a" (open) and "b" (blocked) with coverIndex 2 give origin "ab" and
        // present "a" followed by the block name for index 2; each blocked word is replaced by the
        // current cover name.
        StringBuilder origin = new StringBuilder();
        StringBuilder present = new StringBuilder();
        for (int i = 0; i < wordBlocks.size(); i++) {
            origin.append(wordBlocks.get(i).getWord());
            if (wordBlocks.get(i).isBlock()) {
                present.append(EmojiResources.getWordBlockName(coverIndex));
            } else {
                present.append(wordBlocks.get(i).getWord());
            }
        }
        String originMessage = origin.toString();
        String presentMessage = present.toString();

        AddStatusRequest request = new AddStatusRequest();
        Random random = new Random();
        // Hashes "thumbnail", the user id, the current time in milliseconds and a random number
        // from 0 to 9998 with HashUtils.md5, then appends ".jpg", so repeated publishes by one
        // user get different names.
        String thumbName = HashUtils.md5(
                "thumbnail"
                        + SessionManager.getInstance(getApplicationContext()).getUserId()
                        + System.currentTimeMillis()
                        + random.nextInt(9999)) + ".jpg";
        request.setDataType(3);
        request.setUncoverType(0);
        request.setOrigin(originMessage);
        request.setPresent(presentMessage);
        request.setThumbnail(thumbName);
        // Sends the URL for the current bgIndex, the same image loaded into wordBg.
        request.setOtherimg(getBackgroundUrl(bgIndex));
        return request;
    }

    private Bitmap captureWordContainer() {
        // Width is used for both sides, so the capture is a width-by-width square whatever the
        // container's height. The container must already be laid out, since a zero width makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(
                wordContainer.getWidth(), wordContainer.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        wordContainer.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @android.support.annotation.DrawableRes
    private int getCoverResId(int index) {
        return EmojiResources.getWordBlockResId(index);
    }

    private String getBackgroundUrl(int index) {
        return EmojiResources.getFontBgUrl(index);
    }

    @OnClick({R.id.btn_change_word_cover, R.id.btn_change_word_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_word_cover:
                coverIndex++;
                // Example: a press at index 9 makes it 10, which wraps to 0, so the cover cycles
                // through indices 0 to 9.
                if (coverIndex > 9) {
                    coverIndex = 0;
                }
                wordAdapter.setBlockIcon(getCoverResId(coverIndex));
                // All cells are rebound so blocks already on screen pick up the new icon.
                wordAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_change_word_bg:
                bgIndex++;
                // Same wrap as the cover index: after 9 the background returns to 0.
                if (bgIndex > 9) {
                    bgIndex = 0;
                }
                // Reloads the background with centerCrop as in onCreate, so the captured bitmap
                // and the request's otherimg both follow the new index.
                Glide.with(getApplicationContext())
                        .load(getBackgroundUrl(bgIndex))
                        .centerCrop()
                        .into(wordBg);
                break;
            default:
                break;
        }
    }

}
