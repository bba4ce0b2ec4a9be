/*
 * Shows the device call log as a list topped by a search header row, with a T9 keyboard that swaps
 * the list to contact search results while input is non-empty. onCreateView binds the views, then
 * onActivityCreated adds the header, starts the background load and attaches the listeners, in
 * that order. Taps dial or save a number, and a long press opens a call, edit, SMS or delete menu.
 * The phoneNumber and selectedPosition fields carry the chosen row into runtime permission
 * results, which resume dialing or deleting.
 */
package com.pritario.lulu.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.activity.SearchActivity;
import com.pritario.lulu.adapter.CallLogAdapter;
import com.pritario.lulu.adapter.T9SearchAdapter;
import com.pritario.lulu.data.CallLogListener;
import com.pritario.lulu.data.CallLogManager;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.event.ContactsLoadedEvent;
import com.pritario.lulu.event.LocationsLoadedEvent;
import com.pritario.lulu.utils.ContactSaver;
import com.pritario.lulu.utils.DialogUtils;
import com.pritario.lulu.utils.SearchManager;
import com.pritario.lulu.wigets.CharSelectionListener;
import com.pritario.lulu.wigets.T9KeyboardView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class CallFragment extends BaseFragment implements CharSelectionListener {

    /**
     * Null until the background load posts its result; the change listener and event handlers
     * check it before use.
     */
    CallLogAdapter callLogAdapter;
    View searchHeader;
    T9SearchAdapter searchAdapter;
    /**
     * Number of the row or input last acted on; onRequestPermissionsResult and the delete dialog
     * read it after their callbacks return.
     */
    String phoneNumber;
    /**
     * Index into callLogAdapter of the row to delete, or -1 for a search result row.
     */
    int selectedPosition;

    /**
     * Request codes that onRequestPermissionsResult switches on to decide whether to dial or to
     * resume a delete.
     */
    private final int callPhonePermissionRequest  = 1;
    private final int writeCallLogPermissionRequest = 2;

    @Bind(R.id.listview) ListView listview;
    @Bind(R.id.progress_bar) ProgressBar progressBar;
    @Bind(R.id.t9_keyboard) T9KeyboardView t9Keyboard;


    /**
     * The header occupies list position 0, so every data row is shifted by one, and the ListView
     * wraps its adapter in a HeaderViewListAdapter, which isSearchMode unwraps.
     */
    private void addSearchHeader(){

        searchHeader = View.inflate(getActivity(), R.layout.search_header_view, null);
        listview.addHeaderView(searchHeader);

    }

    /**
     * Call logs are read off the main thread. The adapter and the keyboard listener are set on the
     * UI thread only after loading, so onCharChanged never sees a null callLogAdapter or
     * searchAdapter. A fragment detached meanwhile, e.g. by rotation, drops the result.
     */
    private void loadCallLogs(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                final List<CallLogEntity> callLogEntities = CallLogManager.getInstance().getCallLogs(true);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null){
                            return;
                        }
                        callLogAdapter = new CallLogAdapter(getActivity(), callLogEntities);
                        t9Keyboard.setOnT9KeyboardListener(CallFragment.this);
                        listview.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        listview.setAdapter(callLogAdapter);
                        searchAdapter = new T9SearchAdapter(getActivity(),
                                SearchManager.getInstance().getContacts());
                    }
                });
            }
        }.start();

    }

    private void setListeners(){

        // Reloads only once the first load has built the adapter; a change before then is covered
        // by that load. Each change starts its own thread and posts the new list to the main
        // thread.
        CallLogManager.getInstance().setCallLogListener(new CallLogListener() {
            @Override
            public void onChanged() {
                if (callLogAdapter != null){
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            final List<CallLogEntity> callLogEntities = CallLogManager.getInstance().getCallLogs(true);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callLogAdapter.setEntities(callLogEntities);
                                }
                            });
                        }
                    }.start();

                }
            }
        });

        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the dialpad is hidden.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if (isT9KeyboardVisible()){
                        ((MainActivity)getActivity()).hideDialpad();
                    }
                }
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 is the search header and opens the search screen; any other row maps
                // to an adapter index via getPhoneNumberAt.
                if (position == 0){

                    startActivity(new Intent(getActivity(), SearchActivity.class));

                } else {

                    phoneNumber = getPhoneNumberAt(position);
                    // A row without a number offers the current keyboard input for saving as a new
                    // contact instead of dialing.
                    if (TextUtils.isEmpty(phoneNumber)){
                        ContactSaver.saveContact(getContext(), null, t9Keyboard.getInput());
                    } else {
                        // If dial asks for CALL_PHONE, the answer arrives in
                        // onRequestPermissionsResult, which dials the phoneNumber stored above.
                        ContactSaver.dial(CallFragment.this, phoneNumber, callPhonePermissionRequest);
                    }

                }


            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // The header yields null, so no menu is shown for it; returning true below
                // consumes the long press either way.
                phoneNumber = position == 0 ? null : getPhoneNumberAt(position);

                if (!TextUtils.isEmpty(phoneNumber)){

                    String[] items = new String[]{
                        getString(R.string.call),
                        getString(R.string.call_edit),
                        getString(R.string.send_sms),
                        getString(R.string.delete_call_log)
                    };

                    DialogUtils.showListDialog(getActivity(), null, items,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // The cases follow the order of the items array: call, edit
                                    // and call, SMS, delete.
                                    switch (i){

                                        case 0:
                                            ContactSaver.dial(CallFragment.this, phoneNumber, callPhonePermissionRequest);
                                            break;
                                        case 1:
                                            ContactSaver.editAndDial(getActivity(), phoneNumber);
                                            break;
                                        case 2:
                                            ContactSaver.sendSms(getActivity(), phoneNumber);
                                            break;
                                        case 3:
                                            // Turns the list position into an adapter index by
                                            // skipping the header; a search row, not in
                                            // callLogAdapter, gives -1. It is kept in a field
                                            // because the permission result may resume the delete
                                            // later.
                                            selectedPosition = isSearchMode() ? -1 : position -1;
                                            // On API 23 and above WRITE_CALL_LOG is checked at run
                                            // time; once the user answers,
                                            // onRequestPermissionsResult calls deleteCallLog.
                                            // Below that, the permission is granted at install and
                                            // the delete goes ahead at once.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                                    getActivity().checkSelfPermission(Manifest.permission.WRITE_CALL_LOG)
                                                            != PackageManager.PERMISSION_GRANTED){
                                                requestPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG}, writeCallLogPermissionRequest);
                                            } else {
                                                deleteCallLog();
                                            }
                                            break;

                                    }


                                }
                            });

                }

                return true;
            }
        });


    }



    /**
     * Also runs from the permission result whether the user granted or denied, so it checks again
     * and only shows a toast when permission is still missing. Otherwise it builds a label, the
     * contact name or else the number, and asks for confirmation before deleting.
     */
    final void deleteCallLog(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
            String msg = String.format(getString(R.string.no_permission), getString(R.string.write_call_log));
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // selectedPosition indexes callLogAdapter for a call log row. For a search row (-1) the
            // logs of its own number, phoneNumber, are deleted.
            final CallLogEntity entity = selectedPosition < 0 ? new CallLogEntity() : callLogAdapter.getEntity(selectedPosition);
            if (selectedPosition < 0){
                entity.setPhoneNumber(phoneNumber);
            }
            String name = entity.getName();
            if (TextUtils.isEmpty(name)){
                name = entity.getPhoneNumber();
            }
            String msg = String.format(getString(R.string.confirm_delete_all_call_log), name);

            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete_call_log),
                    msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Every log for this number is deleted, but only the one merged row is
                            // taken out of the adapter; after a search row the call log reloads
                            // on the provider's change.
                            List<CallLogEntity> logEntities = CallLogManager.getInstance().
                                    getCallLogsByPhone(entity.getPhoneNumber());
                            CallLogManager.getInstance().
                                    deleteCallLogs(getActivity(), logEntities);
                            if (selectedPosition >= 0){
                                callLogAdapter.removeEntity(selectedPosition);
                            }
                            Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();

                        }
                    }, null);


        }

    }

    /**
     * Position counts the header, so the adapter index is one less: position 3 reads entry 2 of
     * whichever adapter is showing. Position must be at least 1, and the showing adapter must
     * already exist.
     */
    public String getPhoneNumberAt(int position){

        return isSearchMode() ? searchAdapter.getContact(position -1).getPhoneNumber() :
                callLogAdapter.getEntity(position - 1).getPhoneNumber();
    }

    /**
     * Called by the T9 keyboard on each input change. Empty input restores all tabs, puts the call
     * log adapter back and clears the query; any other input shows only the call tab, swaps in the
     * search adapter once and updates the query. Typing 2 then 23 swaps adapters on 2 and only
     * updates the query on 23.
     */
    @Override
    public void onCharChanged(String char9) {

        MainActivity mainActivity = ((MainActivity)getActivity());
        if (TextUtils.isEmpty(char9)){

            mainActivity.showAllTabs();

            if (isSearchMode()){

                listview.setAdapter(callLogAdapter);

            }
            SearchManager.getInstance().setQuery(null);
            callLogAdapter.notifyDataSetChanged();

        } else {
            mainActivity.showCallOnlyTab();

            if (!isSearchMode()){
                listview.setAdapter(searchAdapter);
            }

            SearchManager.getInstance().setQuery(char9);
            searchAdapter.notifyDataSetChanged();

        }

    }


    /**
     * With a header view, getAdapter returns the wrapper, so the wrapped adapter is tested; before
     * any adapter is set, getAdapter is null and both checks give false.
     */
    public boolean isSearchMode(){

        if (listview.getAdapter() instanceof HeaderViewListAdapter){


            return ((HeaderViewListAdapter)listview.getAdapter()).
                    getWrappedAdapter() instanceof T9SearchAdapter;
        } else {
            return listview.getAdapter() instanceof T9SearchAdapter;
        }



    }

    public boolean isT9KeyboardVisible(){
        return t9Keyboard.getVisibility() == View.VISIBLE;
    }

    public void hideT9Keyboard(){
        t9Keyboard.setVisibility(View.GONE);
    }

    public void showT9Keyboard(){
        t9Keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Storing the input first lets a later CALL_PHONE grant dial the same number.
     */
    public void dialInput(){
        phoneNumber = t9Keyboard.getInput();
        ContactSaver.dial(CallFragment.this, phoneNumber, callPhonePermissionRequest);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views were bound in onCreateView, which runs before this, so listview and t9Keyboard
        // are available here.
        super.onActivityCreated(savedInstanceState);

        addSearchHeader();
        loadCallLogs();
        setListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);
        // Fills the @Bind fields through the generated CallFragment$$ViewBinder.
        ButterKnife.bind(CallFragment.this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager outlives this view; a later change must not reload into a gone activity.
        CallLogManager.getInstance().setCallLogListener(null);
        ButterKnife.unbind(this);
    }

    /**
     * Received on the main thread. The null check skips the refresh when call logs have not
     * finished loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsLoadedEvent event){

        // 延时二秒再刷一次
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callLogAdapter != null){
                    callLogAdapter.notifyDataSetChanged();
                }
            }
        }, 2 * 1000);

    }



    /**
     * Redraws the call log rows once location data is ready; does nothing before the initial load
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationsLoadedEvent event){

        if (callLogAdapter != null){
            callLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permissions are only requested on API 23 and above, so earlier versions have nothing to
        // handle. A denied CALL_PHONE request does nothing; a WRITE_CALL_LOG result always goes to
        // deleteCallLog, which reports a denial itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            switch (requestCode){

                case callPhonePermissionRequest:

                    if(getActivity().checkSelfPermission(
                                Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED)
                    {
                        ContactSaver.callDirect(getActivity(), phoneNumber);

                    }

                    break;
                case writeCallLogPermissionRequest:

                    deleteCallLog();
                    break;

            }
        }

    }


}
