/*
 * Shows a given list of call log entries, sorted newest first, and can delete them all.
 * newInstance stores the list in the fragment arguments, onAttach reads it back, and
 * onActivityCreated sorts it and attaches an adapter when the list is not empty.
 */
package com.pritario.lulu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.ContactCallLogAdapter;
import com.pritario.lulu.data.CallLogManager;
import com.pritario.lulu.entity.CallLogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactCallLogFragment extends BaseFragment {

    @Bind(R.id.list_view)  ListView listView;
    private ArrayList<CallLogEntity> callLogs;
    private ContactCallLogAdapter adapter;

    public ContactCallLogFragment() {

    }

    /**
     * The list goes into the arguments under the key "phone", which onAttach reads back, so it is
     * restored when the fragment is recreated.
     */
    public static ContactCallLogFragment newInstance(ArrayList<CallLogEntity> phones){

        ContactCallLogFragment fragment  = new ContactCallLogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("phone", phones);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Deletes every entry in callLogs through CallLogManager. The adapter is null when the list
     * was empty or not yet shown, hence the check.
     */
    public void refresh(){
        CallLogManager.getInstance().deleteCallLogs(getActivity(), callLogs);
        if (adapter != null) {
            adapter.clearEntities();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        callLogs = (ArrayList<CallLogEntity>) bundle.getSerializable("phone");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (callLogs != null){

            // newest first
            Collections.sort(callLogs, new Comparator<CallLogEntity>() {
                @Override
                public int compare(CallLogEntity callLogEntity, CallLogEntity t1) {
                    // Sorts by time descending: for times 100 and 200 the result is 1, so the
                    // entry at 200 comes first; equal times give 0.
                    return callLogEntity.getTime() < t1.getTime() ? 1 : callLogEntity.getTime() > t1.getTime() ? -1 : 0;
                }
            });

            // An empty list leaves the ListView without an adapter and the adapter field null.
            if (callLogs != null && callLogs.size() > 0){

                adapter = new ContactCallLogAdapter(getActivity(), callLogs);

                listView.setAdapter(adapter);


            }

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_call_log, container, false);
        ButterKnife.bind(ContactCallLogFragment.this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
