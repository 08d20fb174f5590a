/*
 * Text entry screen for a word post. The next item is enabled only while the input is non-empty
 * and refuses more than 128 characters. Tapping the mention text or the avatar row opens
 * PublishAtActivity with request code 13, passing the current selection. A matching result
 * replaces both atList and atAvatars. The avatars fill the horizontal row. Next starts
 * PublishWordActivity with the text as "words" and the mention list as "atList".
 */
package com.calridex.facecover.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.ui.adapters.AtAvatarAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.SimpleTextWatcher;

import java.util.ArrayList;

public class WordEditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_input_words)
    EditText etInputWords;
    @BindView(R.id.word_container)
    FrameLayout wordContainer;
    @BindView(R.id.rv_at)
    RecyclerView rvAt;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_at)
    TextView tvAt;
    @BindView(R.id.view_at_container)
    LinearLayout viewAtContainer;

    /**
     * Assigned in initToolbar and dereferenced by the text watcher, so initToolbar must run before
     * any text change.
     */
    MenuItem nextItem;
    private AtAvatarAdapter atAdapter;
    /**
     * The avatar list given to AtAvatarAdapter; it is refilled in place, never reassigned, so the
     * adapter and this field stay the same list.
     */
    private ArrayList<String> atAvatars;
    /**
     * Mentioned users; both sent to the picker and forwarded to PublishWordActivity.
     */
    private ArrayList<AddStatusRequest.AtListEntity> atList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.calridex.facecover.R.layout.activity_word_edit);
        ButterKnife.bind(this);
        atAvatars = new ArrayList<>();
        atList = new ArrayList<>();
        // initToolbar runs before the watcher is added, so nextItem is set when the first text
        // change arrives.
        initToolbar();
        // The tag and the avatar row stay hidden until a selection comes back.
        tvTag.setVisibility(View.GONE);
        viewAtContainer.setVisibility(View.GONE);
        rvAt.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        atAdapter = new AtAvatarAdapter(WordEditActivity.this, atAvatars, Glide.with(WordEditActivity.this));
        rvAt.setAdapter(atAdapter);

        etInputWords.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Empty input, including text deleted back to nothing, disables next.
                if (TextUtils.isEmpty(s)) {
                    nextItem.setEnabled(false);
                } else {
                    nextItem.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 matches the request code used in onClick; other results and cancellations leave the
        // selection as it was.
        if (requestCode == 13 && resultCode == PublishAtActivity.RESULT_AT_SELECTED) {
            // Both lists are cleared first, so the returned selection replaces the old one rather
            // than adding to it.
            atAvatars.clear();
            atList.clear();
            ArrayList<String> list = data.getStringArrayListExtra("at_avatar_list");
            // This local shadows the field; this.atList below is the field.
            ArrayList<AddStatusRequest.AtListEntity> atList = data.getParcelableArrayListExtra("at_list");
            if (!CollectionUtils.isEmpty(atList)) {
                this.atList.addAll(atList);
            }
            // Visibility follows the avatar list only; atList is filled independently above.
            if (CollectionUtils.isEmpty(list)) {
                viewAtContainer.setVisibility(View.GONE);
            } else {
                viewAtContainer.setVisibility(View.VISIBLE);
                this.atAvatars.addAll(list);
                atAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initToolbar() {
        // An empty title leaves the bar showing only the close icon and the menu.
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_next);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handle = false;
                if (item.getItemId() == R.id.action_next) {
                    proceedToPublish();
                    handle = true;
                }
                return handle;
            }
        });
        nextItem = toolbar.getMenu().findItem(R.id.action_next);
        // Starts disabled; the text watcher enables it once text exists.
        nextItem.setEnabled(false);
    }

    private void proceedToPublish() {
        // Up to 128 characters are accepted; 129 or more show a toast and stay on this screen.
        if (etInputWords.getText().length() > 128) {
            Toast.makeText(this, "文字输入不能超过128字", Toast.LENGTH_SHORT).show();
        } else {
            // "words" and "atList" are the extras PublishWordActivity reads in onCreate.
            startActivity(new Intent()
                    .setClass(this, PublishWordActivity.class)
                    .putExtra("words", etInputWords.getText().toString())
                    .putExtra("atList", atList));
        }
    }

    @OnClick({R.id.tv_at, R.id.view_at_container})
    public void onClick(View view) {
        // Both bound ids lead here; the current lists and their size are passed so the picker can
        // open with the existing selection.
        startActivityForResult(new Intent()
                        .setClass(WordEditActivity.this, PublishAtActivity.class)
                        .putParcelableArrayListExtra("at_list", atList)
                        .putStringArrayListExtra("at_avatar_list", atAvatars)
                        .putExtra("at_count", atAvatars.size()),
                13);
    }
}
