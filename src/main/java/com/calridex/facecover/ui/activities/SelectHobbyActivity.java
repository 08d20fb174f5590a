/*
 * Loads the server's hobby tags page by page into one list shared with the adapter, ticks the ones
 * passed in, and lets taps toggle them. onCreate calls loadPage("0"); each loaded page either asks
 * for the next cursor or ends in showHobbies, which appends the user's own tags and picks the
 * content or empty view. Each change to the shared list is followed by notifyDataSetChanged.
 * saveHobbies sends the ticked tags to the server and closes the screen only after the update
 * completes.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.HobbyTagEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.SelectHobbyAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The hobby picker of UserInfoEditActivity: the server's hobby list with the user's current ones
 * ("tags" extra) ticked. Finish saves the choice as the user's tags and returns it under
 * "hobbies" with result code RESULT_HOBBIES, which UserInfoEditActivity shows.
 */
public class SelectHobbyActivity extends BaseActivity2 {

    /**
     * The result code UserInfoEditActivity matches for REQUEST_HOBBY.
     */
    public static final int RESULT_HOBBIES = 23;

    /**
     * DataManager.getUserDefaultTags asks for pages of this size; a shorter page is the last.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The adapter's backing list: server tags in load order, then any of the user's tags the
     * server lacked.
     */
    private final List<HobbyTagEntity> hobbies = new ArrayList<>();
    /**
     * Never null after onCreate, so the contains checks below need no null test.
     */
    private ArrayList<String> currentTags;

    private LoadingLayout loadingLayout;
    private SelectHobbyAdapter adapter;
    /**
     * Null until the options menu is created, which is why saveHobbies checks it before touching
     * it.
     */
    private MenuItem finishItem;

    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = DataManager.getInstance(getApplicationContext());
        currentTags = getIntent().getStringArrayListExtra("tags");
        if (currentTags == null) {
            currentTags = new ArrayList<>();
        }

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        ListView lvHobby = (ListView) findViewById(R.id.lv_hobby);
        adapter = new SelectHobbyAdapter(this, R.layout.adapter_select_hobby, hobbies);
        lvHobby.setAdapter(adapter);
        lvHobby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HobbyTagEntity hobby = hobbies.get(position);
                // The entry is replaced by a new entity with the flipped tick, and the adapter is
                // then told to redraw.
                hobbies.set(position, new HobbyTagEntity(hobby.getTag(), !hobby.isChecked()));
                adapter.notifyDataSetChanged();
            }
        });

        // A retry starts again from cursor "0", which also clears the list.
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showProgress();
                loadPage("0");
            }
        });
        loadingLayout.showProgress();
        loadPage("0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_hobby;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_select_hobby);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        finishItem = menu.findItem(R.id.action_finish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            saveHobbies();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPage(final String cursor) {
        // Cursor "0" means a fresh load, so entries from an earlier round, the appended user tags
        // included, are dropped before the first page is added.
        if ("0".equals(cursor)) {
            hobbies.clear();
        }
        addSubscription(dataManager.getUserDefaultTags(cursor)
                .subscribe(new Subscriber<NextResponse<List<String>>>() {
                    @Override
                    public void onNext(NextResponse<List<String>> response) {
                        List<String> tags = response != null ? response.getData() : null;
                        if (tags != null) {
                            for (String tag : tags) {
                                // containsTag is a linear scan, so a tag repeated across pages is
                                // kept once with its first tick state.
                                if (!containsTag(tag)) {
                                    hobbies.add(new HobbyTagEntity(tag, currentTags.contains(tag)));
                                }
                            }
                        }
                        String next = response != null ? response.getNext() : null;
                        // A full page with a new cursor loads the next one: 20 tags with next "40"
                        // fetches "40", while 12 tags ends the load. A next equal to the current
                        // cursor also stops, otherwise the same page would be fetched forever.
                        if (tags != null && tags.size() >= PAGE_SIZE
                                && !TextUtils.isEmpty(next) && !next.equals(cursor)) {
                            loadPage(next);
                        } else {
                            showHobbies();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // With nothing loaded and no tags of the user's own, the empty view is
                        // shown so a tap can retry. Otherwise the pages loaded so far are shown,
                        // plus the user's tags.
                        if (hobbies.isEmpty() && currentTags.isEmpty()) {
                            loadingLayout.showEmpty();
                        } else {
                            showHobbies();
                        }
                    }
                }));
    }

    /**
     * The user's own tags that the server's list lacks stay in the list, ticked.
     */
    private void showHobbies() {
        for (String tag : currentTags) {
            // Appended ticked at the end, so a tag the server no longer offers can still be kept
            // or unticked.
            if (!containsTag(tag)) {
                hobbies.add(new HobbyTagEntity(tag, true));
            }
        }
        adapter.notifyDataSetChanged();
        // Empty only when the server gave nothing and the user had no tags.
        if (hobbies.isEmpty()) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    private boolean containsTag(String tag) {
        for (HobbyTagEntity hobby : hobbies) {
            if (hobby.getTag().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private void saveHobbies() {
        final ArrayList<String> chosen = new ArrayList<>();
        for (HobbyTagEntity hobby : hobbies) {
            if (hobby.isChecked()) {
                chosen.add(hobby.getTag());
            }
        }
        // Disabled while the request runs so Finish cannot send twice; it is enabled again only on
        // error.
        if (finishItem != null) {
            finishItem.setEnabled(false);
        }
        // The tags are sent comma-joined, e.g. ["music", "film"] becomes "music,film"; with
        // nothing ticked an empty string is sent.
        addSubscription(dataManager.updateUser("tags", TextUtils.join(",", chosen))
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onNext(SuccessEntity successEntity) {
                    }

                    @Override
                    public void onCompleted() {
                        // The result is set only on completion, so a failed save leaves the screen
                        // open with the choice intact.
                        setResult(RESULT_HOBBIES, new Intent().putStringArrayListExtra("hobbies", chosen));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (finishItem != null) {
                            finishItem.setEnabled(true);
                        }
                        Toast.makeText(SelectHobbyActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
