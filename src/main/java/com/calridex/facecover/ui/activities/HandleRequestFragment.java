/*
 * Shows incoming uncover requests as a stack of swipeable cards, loads them from the server page
 * by page with a cursor, and sends an agree (3) or refuse (4) action for each card swiped right or
 * left. onViewCreated sets the card listeners and loads the first page with cursor "0" if the user
 * is logged in. Each page is appended to one entities list that CardAdapter also reads, and when
 * the shown card comes within three of the end, the next page is requested with the stored cursor.
 * Every handled swipe posts a HandleResultEvent for the hosting activity to count. The agree-all
 * button approves everything and closes the activity.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.HandleResultEvent;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.UncoverMeEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.CardAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.swipecards.SwipeCardView;
import com.github.florent37.viewanimator.ViewAnimator;

import rx.Subscriber;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HandleRequestFragment extends BaseFragment {


    @BindView(R.id.swipe_card_view)
    SwipeCardView swipeCardView;
    Unbinder unbinder;
    @BindView(R.id.btn_refuse)
    ImageView btnRefuse;
    @BindView(R.id.btn_all_pass)
    ImageView btnAllPass;
    @BindView(R.id.btn_agree)
    ImageView btnAgree;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private CardAdapter adapter;

    /**
     * One list shared with CardAdapter; pages are appended to it and it is never replaced, so
     * notifying the card view is enough to show new items.
     */
    private List<UncoverMeEntity> entities;
    /**
     * Index of the card on top, as reported by onShow; handleEntities passes it back when more
     * cards arrive.
     */
    private int currentIndex;
    /**
     * Taken from the current top card in onShow and null until then; onDragProgress fades them in
     * and out.
     */
    View agreeHintView, refuseHintView;
    /**
     * Set from each response's next value in loadPage and used for the following page request.
     */
    private String nextCursor;
    /**
     * True while a page request is in flight.
     */
    private boolean loadingPage;
    DataManager dataManager;

    public static HandleRequestFragment newInstance() {
        Bundle args = new Bundle();
        HandleRequestFragment fragment = new HandleRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 第一次加载失败, 显示空视图.
     */
    private boolean firstLoad = true;

    /**
     * The null check covers calls from the activity while loadingLayout is not bound, before
     * onCreateView or after the unbinder clears it.
     */
    public void showEmptyState() {
        if (loadingLayout != null) {
            loadingLayout.showEmpty();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handle_request, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());
        entities = new ArrayList<>();
        swipeCardView.setCardSlideListener(new SwipeCardView.CardSlideListener() {
            @Override
            public void onShow(int index) {
                // Example: with 10 entities and index 7, 10 - 7 = 3 is within the limit, so the
                // next page is requested. loadingPage keeps indices 8 and 9 from starting a second
                // request while the first is still running.
                currentIndex = index;
                findHintViews(swipeCardView.getTopView());
                if (entities.size() - currentIndex <= 3 && !loadingPage) {
                    loadPage(nextCursor);
                }
            }

            @Override
            public void onCardVanish(int index, @SwipeCardView.CardDirection int direction) {
                // 3 同意, 4 拒绝
                switch (direction) {
                    case SwipeCardView.LEFT:
                        handleSwipe(index, 4);
                        break;
                    case SwipeCardView.RIGHT:
                        handleSwipe(index, 3);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onDragProgress(float offset) {
                // A positive offset fades in the agree hint and a negative one the refuse hint,
                // using the absolute value as alpha; zero changes neither.
                if (offset > 0) {

                    if (agreeHintView != null) {
                        agreeHintView.setAlpha(offset);
                    }
                } else if (offset < 0) {
                    if (refuseHintView != null) {
                        refuseHintView.setAlpha(Math.abs(offset));
                    }
                }
            }

            @Override
            public void onItemClick(View view, int index) {
                // The index is used directly on entities, so adapter positions must match the
                // order of that list.
                StatusNavigator.openPersonalPage(getActivity(), entities.get(index).getUserId());
            }
        });
        // Tapping the empty view requests the first page again with cursor "0".
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage("0");
            }
        });
        // The progress view shows first; without a login it is replaced by the empty view and no
        // request is made.
        loadingLayout.showProgress();
        boolean login = StatusNavigator.isLoggedIn(getActivity());
        if (login) {
            loadPage("0");
        } else {
            loadingLayout.showEmpty();
        }
    }

    private void findHintViews(View v) {
        if (v != null) {
            agreeHintView = v.findViewById(R.id.iv_agree_hint);
            refuseHintView = v.findViewById(R.id.iv_refuse_hint);
        }
    }

    /**
     * 拉数据
     */
    private void loadPage(final String cursor) {
        // Set before the request and cleared in onCompleted or onError, which is how onShow avoids
        // overlapping page requests.
        loadingPage = true;
        addSubscription(dataManager.getUncoverMeList(cursor)
                .map(new rx.functions.Func1<NextResponse<List<UncoverMeEntity>>, List<UncoverMeEntity>>() {
                    @Override
                    public List<UncoverMeEntity> call(NextResponse<List<UncoverMeEntity>> response) {
                        return extractEntities(response);
                    }

                    // nextCursor is updated here, before the switch to the main thread. A null
                    // response produces a null list, which handleEntities treats as empty.
                    private List<UncoverMeEntity> extractEntities(NextResponse<List<UncoverMeEntity>> response) {
                        List<UncoverMeEntity> entities = null;
                        if (response != null) {
                            nextCursor = response.getNext();
                            entities = response.getData();
                        }
                        return entities;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UncoverMeEntity>>() {
                    @Override
                    public void onCompleted() {
                        loadingPage = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingPage = false;
                        e.printStackTrace();
                        if (firstLoad) {
                            loadingLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onNext(List<UncoverMeEntity> entityList) {
                        handleEntities(entityList);
                    }

                    // The first non-empty page creates the adapter; later pages only notify the
                    // card view, passing currentIndex. An empty or null page after the first load
                    // changes nothing on screen.
                    private void handleEntities(List<UncoverMeEntity> entities) {
                        if (!CollectionUtils.isEmpty(entities)) {
                            loadingLayout.showContent();
                            firstLoad = false;
                            HandleRequestFragment.this.entities.addAll(entities);
                            if (adapter == null) {
                                adapter = new CardAdapter(getActivity(), HandleRequestFragment.this.entities);
                                swipeCardView.setAdapter(adapter);
                            } else {
                                swipeCardView.notifyDataSetChanged(currentIndex);
                            }
                        } else {
                            if (firstLoad) {
                                loadingLayout.showEmpty();
                            }
                        }
                    }
                }));
    }

    /**
     * action is 3 for agree and 4 for refuse. The id comes from the entity at the swiped index, so
     * entities must still hold that card. Success pulses the matching button for 300 ms and posts
     * a true result. A server refusal or an error posts false; an IOException also shows a
     * no-network toast and closes the activity.
     */
    private void handleSwipe(int index, final int action) {
        String id = entities.get(index).getUncoverId();
        addSubscription(dataManager.handleUncover(id, action)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new HandleResultEvent(false));
                        if (e instanceof IOException) {
                            Toast.makeText(getActivity(), "当前暂无网络,请稍后重试!", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        onSwipeResult(successEntity);
                    }

                    private void onSwipeResult(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            if (action == 3) {
                                ViewAnimator
                                        .animate(new View[]{btnAgree})
                                        .pulse()
                                        .duration(300L)
                                        .start();
                            } else if (action == 4) {
                                ViewAnimator
                                        .animate(new View[]{btnRefuse})
                                        .pulse()
                                        .duration(300L)
                                        .start();
                            }
                            EventBus.getDefault().post(new HandleResultEvent(true));

                        } else {
                            EventBus.getDefault().post(new HandleResultEvent(false));
                        }

                    }
                }));

    }

    /**
     * 全部同意
     */
    private void passAll() {
        // The button stays disabled while the request runs, so repeated taps send no second
        // request. It is enabled again on failure or error, and on success the activity closes.
        btnAllPass.setEnabled(false);
        addSubscription(dataManager.agreeAllUncover()
                .subscribe(new rx.functions.Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onPassAllResult(successEntity);
                    }

                    private void onPassAllResult(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            Toast.makeText(getActivity(), "已全部同意", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            btnAllPass.setEnabled(true);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPassAllError(throwable);
                    }

                    private void onPassAllError(Throwable throwable) {
                        throwable.printStackTrace();
                        btnAllPass.setEnabled(true);
                    }
                }));
    }


    /**
     * The refuse and agree buttons swipe the top card in code, so they go through onCardVanish and
     * send the same actions as a drag.
     */
    @OnClick({R.id.btn_refuse, R.id.btn_all_pass, R.id.btn_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refuse:
                swipeCardView.swipeCard(SwipeCardView.LEFT);
                break;
            case R.id.btn_all_pass:
                passAll();
                break;
            case R.id.btn_agree:
                swipeCardView.swipeCard(SwipeCardView.RIGHT);
                break;
        }
    }


}
