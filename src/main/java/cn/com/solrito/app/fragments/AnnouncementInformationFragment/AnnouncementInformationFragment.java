/*
 * Shows announcements in one of two tabs chosen by the TAB_INDEX argument. Tab 0 fetches notices
 * through ConfigManager, and tab 1 reads pushed notices from the file cache under KEY_PUSH. Both
 * paths replace the shared notices list in place, set the EmptyLayout state and end the refresh.
 * The fragment subscribes to EventBus from initViews until onDestroy. An event with state 1 marks
 * every listed notice as read before reloading, and state 2 only reloads. Tapping a row records a
 * per-guid read flag in preferences and opens the detail screen.
 */
package cn.com.solrito.app.fragments.AnnouncementInformationFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.solrito.app.AnnouncementDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.adapter.AnnouncementAdapter;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.Notice;
import cn.com.solrito.app.bean.events.EventAnnouncementInfo;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnnouncementInformationFragment extends BaseFragment implements View.OnClickListener,
        XRecyclerView.LoadingListener {
    /**
     * 0 selects the server tab and 1 the cached push tab; any other value makes loadNotices do
     * nothing.
     */
    private int tabIndex;
    private AnnouncementAdapter adapter;
    private XRecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    /**
     * Passed to the adapter by reference, so it must be cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<Notice> notices = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.id_announcement_information_mainlayout1;
    }

    @Override
    protected void initViews() {
        // Registration here is paired with unregister in onDestroy; EventBus throws if the same
        // subscriber is registered twice while still registered.
        EventBus.getDefault().register(this);
        recyclerView = (XRecyclerView) findView(R.id.recyler_view);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoaddingMoreProgressStyle(4);
        recyclerView.setLoadingListener(this);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        adapter = new AnnouncementAdapter(activity, notices);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The read flag key is "ANNOUNCEMENT_INFO" followed by the notice guid, the same
                // format the event handler uses; it is written before the detail screen opens.
                PreferenceUtils.putBoolean(activity, "ANNOUNCEMENT_INFO" + notices
                        .get(position).guid, true);
                Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
                intent.putExtra("announcement", (Serializable) adapter.getItem(position));
                // Request code 0 is sent, but onActivityResult has no body, so nothing is done
                // with the result.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing argument defaults to tab 0.
        tabIndex = getArguments().getInt("TAB_INDEX", 0);
        loadNotices();
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the preference writes and list reload
     * below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAnnouncementInfo event) {
        switch (event.getState()) {
            case 1:
                // Marks every notice currently in the list as read, using the same key as a row
                // click.
                for (int i = 0; i < notices.size(); i++) {
                    PreferenceUtils.putBoolean(activity, "ANNOUNCEMENT_INFO" +
                            notices.get(i).guid, true);
                }
                loadNotices();
                break;
            case 2:
                loadNotices();
                break;
            default:
                break;
        }
    }

    private void loadNotices() {
        if (tabIndex == 0) {
            // The two trailing arguments are passed through to fetchNotices unchanged.
            ConfigManager.getInstance().fetchNotices(new BaseCallback<List<Notice>>() {
                @Override
                public void onResult(List<Notice> notices1) {
                    if (isAdded()) {
                        if (notices.size() > 0) {
                            notices.clear();
                        }
                        // An empty result and a non-empty one pick different EmptyLayout error
                        // types; the list is cleared in both cases before the new items are added.
                        if (notices1.size() == 0) {
                            emptyLayout.setErrorType(12);
                        } else {
                            emptyLayout.setErrorType(4);
                        }
                        notices.addAll(notices1);
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    }
                }

                @Override
                public void onError(String message) {
                    if (isAdded()) {
                        // On error the old list contents are kept and only the empty-layout state
                        // and the refresh indicator change.
                        emptyLayout.setErrorType(11);
                        recyclerView.refreshComplete();
                    }
                }
            }, "2", 2);

        } else if (tabIndex == 1) {
            // Tab 1 does no network call: it rebuilds the list at once from the cached object.
            if (notices.size() > 0) {
                notices.clear();
            }
            if (SerializableFileCache.readObject("KEY_PUSH") == null) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.setErrorType(12);

            } else {
                // The cached object is cast to a list of notices and copied into the shared list.
                notices.addAll((ArrayList<Notice>) SerializableFileCache.readObject("KEY_PUSH"));
                // Unlike tab 0, this path also toggles the EmptyLayout visibility: it is shown
                // when the cache is empty and hidden when notices exist.
                emptyLayout.setVisibility(View.GONE);
                emptyLayout.setErrorType(4);
            }
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
            recyclerView.refreshComplete();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        loadNotices();
    }

    @Override
    public void onLoadMore() {
        // No paging: mark the list as fully loaded after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay lets the load-more indicator appear briefly before the list
                // reports that nothing more can be loaded.
                recyclerView.loadMoreComplete(false);
            }
        }, 300);
    }
}
