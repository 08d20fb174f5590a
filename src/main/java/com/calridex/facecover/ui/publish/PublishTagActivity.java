/*
 * Lets the user pick one hashtag and returns it to the caller as a result. The list starts with a
 * fixed create-tag entry at position 0, and loadTags appends the server's default tags after it.
 * onItemClick either opens an input dialog for a new name or returns the tapped tag's name, in
 * both cases as RESULT_TAG with a "tag" extra. The loading layout shows progress until loading
 * ends, then either the content or the empty state.
 */
package com.calridex.facecover.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.TagEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.PublishTagAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class PublishTagActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
    /**
     * Callers start this screen with this request code, and it finishes with the result code
     * below. PublishPhotoActivity checks both before it reads the "tag" extra.
     */
    public static final int REQUEST_TAG = 2;
    public static final int RESULT_TAG = 3;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private List<TagEntity> tags;
    private PublishTagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks up views in the content view, so it relies on the layout from getLayoutId
        // already being in place.
        ButterKnife.bind(this);
        tags = new ArrayList<>();
        TagEntity tagEntity = new TagEntity();
        tagEntity.setTagName(getString(R.string.text_creat_tag));
        // Inserted first so that position 0 is always the create entry and loaded tags follow from
        // position 1, matching the indexes onItemClick receives.
        tags.add(0, tagEntity);
        listView.setOnItemClickListener(this);
        adapter = new PublishTagAdapter(this, 0, tags, com.bumptech.glide.Glide.with(this));
        listView.setAdapter(adapter);
        loadingLayout.showProgress();
        loadTags();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_tag;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_publish_tag);
    }

    private void loadTags() {
        DataManager.getInstance(getApplicationContext()).getDefaultTags().map(new Func1<NextResponse<List<TagEntity>>, List<TagEntity>>() {
            @Override
            public List<TagEntity> call(NextResponse<List<TagEntity>> response) {
                return extractTags(response);
            }

            public List<TagEntity> extractTags(NextResponse<List<TagEntity>> response) {
                // A null response maps to null, which onTagsLoaded treats the same as an empty
                // list.
                return response != null ? response.getData() : null;
            }
        }).subscribe(new Subscriber<List<TagEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed load ends in the empty state instead of leaving the progress view
                // showing.
                loadingLayout.showEmpty();
            }

            @Override
            public void onNext(List<TagEntity> tagEntities) {
                onTagsLoaded(tagEntities);
            }

            public void onTagsLoaded(List<TagEntity> data) {
                if (!CollectionUtils.isEmpty(data)) {
                    loadingLayout.showContent();
                    // Loaded tags are appended after the create entry, so that entry keeps
                    // position 0.
                    tags.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    loadingLayout.showEmpty();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // A confirmed name is returned as typed; it is not compared with the loaded tags.
            DialogUtils.showInputDialog(this, "添加新标签", "", false, new DialogUtils.InputCallback() {
                @Override
                public void onInputConfirmed(String tag) {
                    Intent intent = new Intent();
                    intent.putExtra("tag", tag);
                    setResult(RESULT_TAG, intent);
                    finish();
                }
            });
        } else {
            Intent intent = new Intent();
            // Position indexes tags directly, because the adapter was given this same list and
            // position 0 is handled above.
            intent.putExtra("tag", tags.get(position).getTagName());
            setResult(RESULT_TAG, intent);
            finish();
        }
    }
}
