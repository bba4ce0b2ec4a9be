/*
 * Sends moment requests through VolleyHelper and reports each answer by posting an event on the
 * default EventBus, instead of returning a value. Loading moments posts a MomentListEvent and
 * adding one posts an AddMomentEvent. Every event carries a success flag, a message that is set
 * only on failure, and data that is set only on success. Callers must be registered subscribers to
 * see the result.
 */
package com.pritario.lulu.api;

import com.pritario.lulu.entity.MomentEntity;
import com.pritario.lulu.event.AddMomentEvent;
import com.pritario.lulu.event.MomentListEvent;
import com.pritario.lulu.network.ResponseListener;
import com.pritario.lulu.network.VolleyHelper;
import com.pritario.lulu.network.VolleyManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态API类
 */
public class MomentApi {

    /**
     * Created on first use by getInstance; the class keeps no other state.
     */
    private static MomentApi instance = null;

    /**
     * 动态API
     *
     * @return 动态API单例
     */
    public static MomentApi getInstance() {
        // The check and the creation are not synchronised.
        if (instance == null) {
            instance = new MomentApi();
        }
        return instance;
    }

    /**
     * 获取新动态，结果是MomentListEvent（最新的在前）
     *
     * @param body 数据：last_moment_time
     */
    public void loadMoments(Map<String, String> body) {

        VolleyHelper<List<MomentEntity>> vh = new VolleyHelper<>();

        // Failure and success both end in exactly one posted event, so a caller waiting with a
        // loading dialog always hears back.
        vh.sendRequest(VolleyManager.URL.GET_MOMENTS_NEW, new ResponseListener<List<MomentEntity>>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new MomentListEvent(false, msg, null));
            }

            @Override
            public void onSuccess(List<MomentEntity> moments) {
                EventBus.getDefault().post(new MomentListEvent(true, null, moments));
            }
        }, body);

    }

    /**
     * 发布动态，结果是AddMomentEvent
     *
     * @param body 数据：text
     */
    public void addMoment(Map<String, String> body) {

        // The reply body is not typed; it is passed on in the event as it arrives.
        VolleyHelper<Object> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.ADD_MOMENT, new ResponseListener<Object>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new AddMomentEvent(false, msg, null));
            }

            @Override
            public void onSuccess(Object o) {
                // The message is null on success; listeners read getMessage only on failure.
                EventBus.getDefault().post(new AddMomentEvent(true, null, o));
            }
        }, body);

    }
}
