/*
 * This is the last step of posting a status. It shows the photo preview and collects a caption, up
 * to ten hashtags and mentioned friends, then builds an AddStatusRequest and hands it on through
 * EventBus. Tags come back from PublishTagActivity and mentions from PublishAtActivity through
 * onActivityResult. That method updates the tags, atList and atUsers lists, which refreshTags, the
 * @ chip group and buildAddStatusRequest then read. A request passed in through start() is filled
 * in and reused; otherwise a new photo request is built and the result bitmap is saved to the
 * gallery. StatusNavigator.pendingTag decides both the starting tag and where publishing leads.
 */
package com.calridex.facecover.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.event.AccountEvent;
import com.calridex.facecover.data.event.ReleaseEvent;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.view.ClickableTagSpan;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;

public class PublishPhotoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.tag_group_at)
    TagGroup tagGroupAt;
    @BindView(R.id.tv_tags)
    TextView tvTags;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.tag_container)
    LinearLayout tagContainer;

    /**
     * Friends picked on PublishAtActivity, kept as full entities for the chip nicknames and sent
     * back to that screen so it can show the current choice; it is replaced together with atList.
     */
    private ArrayList<RelationUserEntity> atUsers;
    /**
     * Mention entries in the form the request carries; buildAddStatusRequest turns them into a
     * JSON string.
     */
    private ArrayList<AddStatusRequest.AtListEntity> atList;
    /**
     * Hashtag names in the order they were added, at most ten. They drive both the tag line and
     * the request's tags JSON.
     */
    private ArrayList<String> tags;
    /**
     * Face parameters from the "usedFaceParams" extra, or an empty list when the extra is absent.
     * They are only forwarded into the request.
     */
    private ArrayList<AddStatusRequest.FacesEntity> faceParams;
    /**
     * Source URI from the "imageUri" extra, null when that extra is not supplied. It is passed
     * along in each ReleaseEvent.
     */
    Uri imageUri = null;
    /**
     * A request another editor built and passed through start(); null for a photo from
     * PhotoProcessActivity, whose request this screen builds itself.
     */
    private AddStatusRequest presetRequest;

    /**
     * Opens this screen for a status another editor has built: type 2 a video (uri is the source
     * video, outputDir the folder of the processed file that request.getPresent() names), type 3
     * a word status. The request keeps its names; this screen sets type as its data type and
     * adds the text, tags and mentions. outputDir goes along as the "outputDir" extra; neither this
     * screen nor the feed's uploader reads it.
     */
    public static void start(Context context, int type, Uri uri, String outputDir, AddStatusRequest request) {
        // The request crosses as a Gson JSON string, so onCreate works on a separate copy rebuilt
        // from that text, not on the caller's object.
        context.startActivity(new Intent(context, PublishPhotoActivity.class)
                .putExtra("type", type)
                .putExtra("imageUri", uri)
                .putExtra("outputDir", outputDir)
                .putExtra("request", new Gson().toJson(request)));
    }

    /**
     * The same for a status without a source file, such as a word status.
     */
    public static void start(Context context, int type, AddStatusRequest request) {
        start(context, type, null, null, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_publish_photo);
        ButterKnife.bind(this);

        atList = new ArrayList<>();
        atUsers = new ArrayList<>();
        tags = new ArrayList<>();
        faceParams = getIntent().getParcelableArrayListExtra("usedFaceParams");
        if (faceParams == null) {
            faceParams = new ArrayList<>();
        }
        imageUri = getIntent().getParcelableExtra("imageUri");
        String requestJson = getIntent().getStringExtra("request");
        if (requestJson != null) {
            presetRequest = new Gson().fromJson(requestJson, AddStatusRequest.class);
            // The type extra overrides whatever data type the request carried. The fallback is 1,
            // the same value buildAddStatusRequest sets for a new photo.
            presetRequest.setDataType(getIntent().getIntExtra("type", 1));
        }

        initToolbar();
        // When StatusNavigator.pendingTag is set, it becomes the first tag, and publish() later
        // goes to TagDetailActivity for that tag instead of HomeActivity.
        if (!TextUtils.isEmpty(StatusNavigator.pendingTag)) {
            tags.add(StatusNavigator.pendingTag);
            refreshTags();
        }
        // The group starts with a single label chip. onActivityResult keeps that label as chip 0,
        // ahead of the friends' nicknames.
        tagGroupAt.setTags(getString(R.string.text_at_friend));
        resetAtTagStyle();

        // Tapping the group or any chip in it opens the same picker with the current selection and
        // count. Request code 13 is the value onActivityResult matches.
        tagGroupAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent().setClass(PublishPhotoActivity.this, PublishAtActivity.class)
                        .putParcelableArrayListExtra("at_list", atList)
                        .putParcelableArrayListExtra("at_user_list", atUsers)
                        .putExtra("at_count", atUsers.size()), 13);
            }
        });

        tagGroupAt.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                startActivityForResult(new Intent().setClass(PublishPhotoActivity.this, PublishAtActivity.class)
                        .putParcelableArrayListExtra("at_list", atList)
                        .putParcelableArrayListExtra("at_user_list", atUsers)
                        .putExtra("at_count", atUsers.size()), 13);
            }
        });

        // The tag line is drawn even when no tag is set, so the add-tag entry is always there to
        // tap.
        refreshTags();

        tagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent().setClass(PublishPhotoActivity.this, PublishTagActivity.class),
                        PublishTagActivity.REQUEST_TAG);
            }
        });

        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        // Shows the shared preview bitmap held in BitmapUtils; if that field is null, the
        // thumbnail stays empty.
        ivThumb.setImageBitmap(BitmapUtils.previewBitmap);
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_publish_photo);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's back arrow acts like the system back key and leaves without publishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the whole tag line from tags on every change: "# " plus the add-tag label, then "
     * #name" for each tag. For example, tags [cat, dog] give "# <label> #cat #dog".
     */
    private void refreshTags() {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(getString(R.string.text_add_tag));
        if (!CollectionUtils.isEmpty(tags)) {
            for (String tag : tags) {
                sb.append(" #").append(tag);
            }
        }
        tvTags.setText(createTagSpans(sb.toString()));
        // Without LinkMovementMethod, the clickable spans in the TextView would not receive taps.
        tvTags.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void resetAtTagStyle() {
        // Only chip 0, the add-friend label, is recoloured; the nickname chips keep the group's
        // default style.
        if (tagGroupAt != null && tagGroupAt.getChildCount() > 0) {
            ((TextView) tagGroupAt.getChildAt(0)).setTextColor(Color.parseColor("#79838F"));
        }
    }

    /**
     * Turns each space-led word of the tag line into a ClickableTagSpan: the add-tag label opens
     * PublishTagActivity, and every other word removes its tag. The leading "#" has no whitespace
     * before it, so it gets no span.
     */
    public SpannableString createTagSpans(String text) {
        SpannableString spannableString = new SpannableString(text);

        // Each match includes its leading space. For "# <label> #cat", the matches are " <label>"
        // and " #cat".
        Pattern pattern = Pattern.compile("\\s[^\\s]+");
        Matcher matcher = pattern.matcher(text);

        View.OnClickListener removeTagListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                // remove() drops only the first equal entry. The line is then redrawn so that the
                // spans match the list again.
                tags.remove(tag.trim());
                refreshTags();
            }
        };

        View.OnClickListener addTagListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent().setClass(PublishPhotoActivity.this, PublishTagActivity.class),
                        PublishTagActivity.REQUEST_TAG);
            }
        };

        while (matcher.find()) {
            String group = matcher.group();

            // The label is recognised only when it contains no whitespace, since each match covers
            // a single word.
            if (group.trim().equals(getString(R.string.text_add_tag))) {
                ClickableTagSpan forgroundColorSpan = new ClickableTagSpan(this, group,
                        addTagListener, Color.parseColor("#CCCCCC"));
                spannableString.setSpan(forgroundColorSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                try {
                    // For " #cat", trim gives "#cat" and substring(1) gives "cat", which is the
                    // name stored in tags.
                    ClickableTagSpan forgroundColorSpan = new ClickableTagSpan(this, group.trim().substring(1),
                            removeTagListener, Color.parseColor("#79838F"));
                    spannableString.setSpan(forgroundColorSpan, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        return spannableString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked or typed tag is appended only while fewer than ten exist. With ten tags, an
        // eleventh only shows a toast. The same name can be added twice.
        if (requestCode == PublishTagActivity.REQUEST_TAG && resultCode == PublishTagActivity.RESULT_TAG && data != null) {
            if (tags.size() < 10) {
                tags.add(data.getStringExtra("tag"));
                refreshTags();
            } else {
                Toast.makeText(this, "最多只能添加10个标签呢~", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 13) {
            // Result 12 replaces both lists. Any other result, including cancel, keeps atList and
            // atUsers. Either way the chips are redrawn from atUsers; an empty list leaves the
            // label chip alone.
            if (resultCode == PublishAtActivity.RESULT_AT_SELECTED && data != null) {
                atList.clear();
                atUsers.clear();
                ArrayList<AddStatusRequest.AtListEntity> list = data.getParcelableArrayListExtra("at_list");
                ArrayList<RelationUserEntity> userList = data.getParcelableArrayListExtra("at_user_list");

                if (!CollectionUtils.isEmpty(list)) {
                    atList.addAll(list);
                }

                if (!CollectionUtils.isEmpty(userList)) {
                    atUsers.addAll(userList);
                }
            }
            // The label goes in first so it stays chip 0 for resetAtTagStyle. For example, two
            // friends give three chips.
            ArrayList<String> atUserNames = new ArrayList<>();
            atUserNames.add(getString(R.string.text_at_friend));
            for (RelationUserEntity relationUserEntity : atUsers) {
                atUserNames.add(relationUserEntity.getUserNick());
            }
            tagGroupAt.setTags(atUserNames);
            resetAtTagStyle();
        }
    }

    /**
     * Builds the request that publish() sends. For a preset request, it changes and returns that
     * same object, so the fields set here are what the event carries.
     */
    private AddStatusRequest buildAddStatusRequest() {
        if (presetRequest != null) {
            // Only what this screen collects is added; names, data type and uncover type stay as
            // the other editor set them.
            Gson gson = new Gson();
            presetRequest.setAtList(gson.toJson(atList));
            presetRequest.setTags(gson.toJson(tags));
            presetRequest.setFaces(gson.toJson(faceParams));
            presetRequest.setText(etDescription.getText().toString());
            return presetRequest;
        }
        AddStatusRequest request = new AddStatusRequest();
        Random random = new Random();
        // Each name is the MD5 of a prefix, the user id, the current time in milliseconds and a
        // random number from 0 to 9998, followed by ".png". The different "origin" and "present"
        // prefixes give the two names different hash input even when the time and user are the
        // same.
        String origin = HashUtils.md5("origin" + SessionManager.getInstance(getApplicationContext()).getUserId() +
                System.currentTimeMillis() + random.nextInt(9999)) + ".png";
        String present = HashUtils.md5("present" + SessionManager.getInstance(getApplicationContext()).getUserId() +
                System.currentTimeMillis() + random.nextInt(9999)) + ".png";

        Gson gson = new Gson();
        request.setAtList(gson.toJson(atList));
        request.setTags(gson.toJson(tags));
        request.setFaces(gson.toJson(faceParams));
        request.setDataType(1);
        request.setPrice(0);
        request.setText(etDescription.getText().toString());
        request.setUncoverType(2);
        request.setOrigin(origin);
        request.setPresent(present);
        // The thumbnail reuses the present name, so the one file publish() saves stands behind
        // both fields.
        request.setThumbnail(present);
        return request;
    }

    private void publish() {
        // The button is disabled first, so a second tap cannot build and post a second request.
        btnPublish.setEnabled(false);

        AddStatusRequest request = buildAddStatusRequest();
        // Only a photo is saved to the gallery; a request from start() has no result bitmap.
        if (presetRequest == null) {
            // 保存图片
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/遮遮/";
            // The file is saved under the request's present name, so it carries the same name as
            // the present and thumbnail fields.
            BitmapUtils.saveBitmap(BitmapUtils.resultBitmap, directory, request.getPresent());

            // 刷新相册
            File file = new File(directory + request.getPresent());
            Uri uri = Uri.fromFile(file);
            // The media-scanner broadcast makes the new file show up in the gallery without
            // waiting for a full rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }

        if (TextUtils.isEmpty(StatusNavigator.pendingTag)) {
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
            // activities above it, this one included, are finished. The event is posted right
            // away.
            startActivity(new Intent().setClass(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            EventBus.getDefault().post(new AccountEvent(1));
            EventBus.getDefault().post(new ReleaseEvent(1000, request, imageUri, null, 0, 1));
        } else {
            startActivity(new Intent().setClass(this, TagDetailActivity.class)
                    .putExtra("tag", StatusNavigator.pendingTag).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // It is posted sticky so that TagDetailActivity still receives the release event if it
            // subscribes only after being created.
            EventBus.getDefault().postSticky(new ReleaseEvent(1000, request, imageUri, null, 1, 1));
        }
    }
}
