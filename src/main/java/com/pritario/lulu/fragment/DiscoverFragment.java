/*
 * Shows a pull-to-refresh list of moments. A refresh asks MomentApi for moments, sending the
 * stored last-moment time when one exists. A MomentListEvent result is put at the front of the
 * in-memory list and handed to the adapter, and the newest time is stored for the next request.
 * The adapter and refresh listener are set in onActivityCreated, after onCreateView has bound the
 * views.
 */
package com.pritario.lulu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.MomentsAdapter;
import com.pritario.lulu.api.MomentApi;
import com.pritario.lulu.common.AppPreferences;
import com.pritario.lulu.entity.MomentEntity;
import com.pritario.lulu.event.MomentListEvent;
import com.pritario.lulu.wigets.OnRefreshLoadListener;
import com.pritario.lulu.wigets.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends BaseFragment implements OnRefreshLoadListener {

    @Bind(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @Bind(R.id.listview)
    ListView listview;

    private List<MomentEntity> moments;

    private MomentsAdapter adapter;



    @Override
    public void onReload() {
        // Asks only for moments after the stored time, once one is kept.
        Map<String,String> maps = new HashMap<>();
        String lastMomentTime = AppPreferences.getInstance().getMomentsLastUpdateTime();
        if (!TextUtils.isEmpty(lastMomentTime)) {
            maps.put("last_moment_time", lastMomentTime);
        }
        MomentApi.getInstance().loadMoments(maps);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MomentsAdapter(getActivity());
        listview.setAdapter(adapter);
        // The refresh layout is told which child holds the list.
        refreshLayout.setChildView(listview);
        refreshLayout.setOnRefreshLoadListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentListEvent event) {
        // The spinner is stopped on success and failure alike.
        refreshLayout.setRefreshing(false);
        if (event.isSuccess()) {
            if(moments==null){
                moments =new ArrayList<>();
            }
            // New items go in front, in the order received, and the list persists across refreshes
            // while the fragment lives. With [m3] held and [m5, m4] received, the list becomes
            // [m5, m4, m3] and the time of m5 is stored.
            moments.addAll(0,event.getData());
            adapter.setMoments(moments);
            // An empty list keeps the previously stored time.
            if(moments.size()>0){
                AppPreferences.getInstance().setMomentsLastUpdateTime(moments.get(0).getUpdate_time());
            }
        }else {
            showToast(event.getMessage());
        }

    }
}
