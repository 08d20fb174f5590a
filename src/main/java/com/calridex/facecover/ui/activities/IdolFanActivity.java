/*
 * Lists the users related to targetId, as chosen by type, one cursor page at a time. onCreate
 * reads both values from the launch intent, titles the toolbar, adds a footer row and loads the
 * first page. Each reply updates the cursor next and appends to userList, which the adapter
 * shares. When scrolling stops with the end of the list in view and no load is pending, the next
 * page is requested. A tap opens a user's personal page, and a long press asks to block that user.
 * The flags isLoading and isFirstLoad decide between the empty state, the content and the footer.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.IdolFanAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 偶像和粉丝列表界面
 */
public class IdolFanActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /**
     * Values for the type extra: they choose the toolbar title and are passed to getRelationUsers;
     * any other value gives an empty title.
     */
    public static final int TYPE_IDOL = 1;
    public static final int TYPE_FAN = 2;

    @interface RelationType {
    }

    // cursor of the next page returned by the server
    private String next = "0";
    /**
     * Set once a next page is requested. It is cleared when a non-empty page arrives or the
     * request fails, so after an empty page, scrolling asks for no more pages.
     */
    private boolean isLoading;
    /**
     * True until the first non-empty page arrives; while it is set, an empty or failed page shows
     * the empty state instead of just hiding the footer.
     */
    private boolean isFirstLoad = true;
    /**
     * Footer row shown while a further page loads; it adds one item after the users, so a list
     * position equal to userList.size() belongs to it.
     */
    View footerView;
    private int type;
    private DataManager repository;
    private List<RelationUserEntity> userList;
    private IdolFanAdapter adapter;
    /**
     * Id of the user whose relations are listed; blocking removes a row only when this equals the
     * signed-in user's id.
     */
    private String targetId;

    public static Intent newIntent(Context context, @RelationType int type, String targetId) {
        Intent intent = new Intent(context, IdolFanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("targetId", targetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idol_fan);
        ButterKnife.bind(this);
        ActivityHelper.init(this);

        userList = new ArrayList<>();
        repository = DataManager.getInstance(getApplicationContext());

        // A missing type extra reads as 0, which matches neither constant and leaves the title
        // blank.
        type = getIntent().getIntExtra("type", 0);
        targetId = getIntent().getStringExtra("targetId");

        setupToolbar(type);

        // The footer goes in before setAdapter, because older Android versions throw when a footer
        // is added after the adapter is set.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_foot_refresh, null);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The adapter holds this same userList instance, so loadPage and blockUser change the list
        // in place and then only call notifyDataSetChanged.
        adapter = new IdolFanAdapter(this, R.layout.adapter_idol_fan, userList, Glide.with(this), repository);
        listView.setAdapter(adapter);

        loadingLayout.showProgress();
        // The first page is requested with cursor "0", the same value next starts with.
        loadPage("0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            startActivity(new Intent(this, BlackListActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests one page of relation users after the given cursor, registering the subscription
     * through addSubscription, and appends the result to userList.
     */
    private void loadPage(String cursor) {
        addSubscription(repository.getRelationUsers(type, targetId, cursor)
                .map(new Func1<NextResponse<List<RelationUserEntity>>, List<RelationUserEntity>>() {
                    @Override
                    public List<RelationUserEntity> call(NextResponse<List<RelationUserEntity>> response) {
                        List<RelationUserEntity> users = null;
                        if (response != null) {
                            // The reply's cursor replaces next, so the following scroll request
                            // continues from here; a null reply leaves next as it was and passes
                            // null on.
                            next = response.getNext();
                            users = response.getData();
                        }
                        return users;
                    }
                }).subscribe(new Subscriber<List<RelationUserEntity>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Clearing isLoading lets the next idle scroll at the list end retry the
                        // same cursor, since next was not changed.
                        isLoading = false;
                        if (isFirstLoad) {
                            loadingLayout.showEmpty();
                        } else if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(List<RelationUserEntity> users) {
                        appendUsers(users);
                    }

                    public void appendUsers(List<RelationUserEntity> users) {
                        // A non-empty page ends the first-load state and the loading flag, hides
                        // the footer and appends the users after those already shown.
                        if (!CollectionUtils.isEmpty(users)) {
                            loadingLayout.showContent();
                            isLoading = false;
                            isFirstLoad = false;
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            userList.addAll(users);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page on the first load shows the empty state; later it only
                            // hides the footer, and, as the isLoading note says, paging stops.
                            if (isFirstLoad) {
                                loadingLayout.showEmpty();
                            } else if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }));
    }

    /**
     * Picks the title from type, then installs the toolbar as the action bar with an up arrow that
     * acts like the back key.
     */
    private void setupToolbar(int type) {
        if (type == TYPE_IDOL) {
            toolbar.setTitle(R.string.title_idolfan_idol);
        } else if (type == TYPE_FAN) {
            toolbar.setTitle(R.string.title_idolfan_fan);
        } else {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Asks before blocking the user at this row; the cancel button has no listener and just closes
     * the dialog.
     */
    private void confirmBlacklist(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("加入黑名单")
                .setMessage("确认把此用户加入黑名单??")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the row is removed once the block has succeeded
                        blockUser(position);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void blockUser(int position) {
        // The entity is fetched now and removed by identity later, so the row removed is this
        // user's even if positions shifted while the request ran.
        final RelationUserEntity user = userList.get(position);
        addSubscription(repository.blockUser(user.getUserId()).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SuccessEntity entity) {
                onBlockSuccess(entity);
            }

            public void onBlockSuccess(SuccessEntity e) {
                // The row disappears only when the server reports success and the list shown is
                // the signed-in user's own; otherwise the list stays unchanged.
                if (e.isSuccess() && targetId.equals(SessionManager.getInstance(getApplicationContext()).getUserId())) {
                    userList.remove(user);
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap at position userList.size() or beyond hits the footer and is ignored.
        if (position >= userList.size()) {
            return;
        }
        StatusNavigator.openPersonalPage(this, userList.get(position).getUserId());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false for the footer leaves the long press unconsumed.
        if (position >= userList.size()) {
            return false;
        }
        confirmBlacklist(position);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load the next page once the list has stopped at its end
        if (!CollectionUtils.isEmpty(userList)) {
            // With 20 users and 8 rows on screen starting at 12, lastVisibleItem is 12 + 8 = 20,
            // so the check passes once the last user is in view; reaching the footer gives 21.
            if (!isLoading && lastVisibleItem >= userList.size()) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadPage(next);
                    isLoading = true;
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Count of items up to and including the last visible one, footer included, updated on every
     * scroll callback.
     */
    private int lastVisibleItem;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelRequest();
        }
    }
}
