/*
 * Shows the phone's contacts as an alphabetical list with pinned section headers, a side letter
 * index and a search bar, and marks contacts who are also friends. onActivityCreated posts an init
 * event. Its handler loads contacts off the main thread. Then, on the main thread, it groups them,
 * builds the adapter, applies cached friend info, and starts the location cache fill and the
 * friend fetch. A FriendDataEvent stores fetched friends, applies them to the contacts, and leads
 * to a phone log sync. Later contact changes come through the ContactManager listener, which
 * regroups and updates the same adapter. groupContacts rebuilds contacts, letters, letterPositions
 * and letterPositionMap together, and the adapter and index view read them.
 */
package com.pritario.lulu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.activity.FriendsActivity;
import com.pritario.lulu.activity.SearchActivity;
import com.pritario.lulu.adapter.ContactsAdapter;
import com.pritario.lulu.adapter.StringCallback;
import com.pritario.lulu.api.FriendApi;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.cache.db.LocationDao;
import com.pritario.lulu.common.AppPreferences;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.data.PhoneLogUpdater;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.event.ContactsLoadedEvent;
import com.pritario.lulu.event.FriendDataEvent;
import com.pritario.lulu.event.FriendsSyncedEvent;
import com.pritario.lulu.event.InitContactsAndFriendsEvent;
import com.pritario.lulu.event.LoadFriendsEvent;
import com.pritario.lulu.event.LocationsLoadedEvent;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.utils.SearchManager;
import com.pritario.lulu.wigets.IndexView;
import com.pritario.lulu.wigets.OnItemClickListener;
import com.pritario.lulu.wigets.PinnedHeaderListView;
import com.pritario.lulu.wigets.SelectedCharProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsFragment extends BaseFragment {


    /**
     * Flat list handed to the adapter. After groupContacts it starts with a placeholder entry at
     * index 0, so list row positions are indexes into this list.
     */
    List<ContactEntity> contacts;

    /**
     * Contacts per group key: an ASCII letter, or "#" for anything else.
     */
    private Map<String, List<ContactEntity>> contactsByLetter;

    @Bind(R.id.search_bar)
    LinearLayout searchBar;

    @Bind(R.id.listview)
    PinnedHeaderListView listview;

    @Bind(R.id.letter_view)
    IndexView letterView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Group keys in sorted order, aligned index by index with letterPositions.
     */
    List<String> letters;
    /**
     * List index where each group in letters starts.
     */
    List<Integer> letterPositions;
    /**
     * The same starts keyed by letter, used to jump the list when the index view is tapped.
     */
    Map<String , Integer> letterPositionMap;

    ContactsAdapter adapter;


    /**
     * Rebuilds the flat list and every grouping field from scratch; a null input leaves only the
     * placeholder. Keys are case-sensitive, so "a" and "A" form two groups. Starts are running
     * totals of group sizes: with one "#" entry and pinyins "an", "bo", "bi", letters become [#,
     * a, b] with sizes 1, 1, 2, so the starts are 0, 1, 2.
     */
    private void groupContacts(List<ContactEntity> contacts) {
        ContactEntity contact = new ContactEntity();
        contact.setName("#");
        this.contacts = new ArrayList<>();
        this.contacts.add(0, contact);
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
        LogUtils.logVerbose("contacts.size(--)", this.contacts.size() + "");
        letters = new ArrayList<>();
        contactsByLetter = new HashMap<>();
        letterPositions = new ArrayList<>();
        letterPositionMap = new HashMap<>();
        for (int i = 0; i < this.contacts.size(); i++) {
            // The initial of the pinyin that ContactManager sorts by, so each group is one run of
            // the list. A null or empty pinyin becomes "", which fails the match below and lands in
            // the "#" group.
            String letter = TextUtils.isEmpty(this.contacts.get(i).getQuanPin()) ? "" : this.contacts.get(i).getQuanPin().substring(0, 1);
            // The tested string is one character, so this only asks whether it is an ASCII letter;
            // digits, symbols and non-Latin initials go to "#".
            if (letter.matches("^[a-zA-Z].*$")) {
                if (letters.contains(letter)) {
                    contactsByLetter.get(letter).add(this.contacts.get(i));
                } else {
                    letters.add(letter);
                    List<ContactEntity> sameLetterContacts = new ArrayList<>();
                    sameLetterContacts.add(this.contacts.get(i));
                    contactsByLetter.put(letter, sameLetterContacts);
                }
            } else {
                if (letters.contains("#")) {
                    contactsByLetter.get("#").add(this.contacts.get(i));

                } else {
                    letters.add("#");
                    List<ContactEntity> sameLetterContacts = new ArrayList<>();
                    sameLetterContacts.add(this.contacts.get(i));
                    contactsByLetter.put("#", sameLetterContacts);
                }
            }

        }
        // Natural String order puts "#" first, then uppercase keys, then lowercase ones.
        Collections.sort(letters);
        int num = 0;
        for (int i = 0; i < letters.size(); i++) {
            letterPositionMap.put(letters.get(i), num);
            letterPositions.add(num);
            num += contactsByLetter.get(letters.get(i)).size();

        }
    }
    /**
     * Registers a change listener on ContactManager. Each change reloads and regroups on a new
     * thread, and the adapter is then updated, with the friend info applied again, on the UI thread.
     */
    private void loadContacts(){
        ContactManager.getInstance().setChangeListener(new Runnable() {
            @Override
            public void run() {
                // Taken on the main thread while the view exists; the fragment may be detached
                // before the thread below ends.
                final Activity activity = getActivity();
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        contacts = ContactManager.getInstance().loadContacts();
                        // Search gets the raw list without the placeholder. groupContacts then
                        // replaces the field with the placeholder-led list that the UI runnable
                        // reads.
                        SearchManager.getInstance().setContacts(contacts);
                        groupContacts(contacts);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter stays null until setupListView runs; before then
                                // only the fields are updated.
                                if(adapter!=null){
                                    adapter.updateData(contacts,letters,letterPositions);
                                    applyFriendInfo();
                                }

                            }
                        });
                    }
                }.start();

            }
        });

    }

    /**
     * Needs groupContacts to have run first, since it reads contacts, letters and letterPositions,
     * and it replaces any earlier adapter. The adapter is also the list's scroll listener and
     * reports the current section back to the index view, so scrolling and the index stay in step.
     */
    final void setupListView() {
        adapter = new ContactsAdapter(getActivity(), contacts, letters, letterPositions);
        LogUtils.logVerbose("mAdapter", adapter.getCount() + "");
        listview.setAdapter(adapter);
        letterView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String letter) {
                // A letter with no group has no start and is ignored.
                if (letterPositionMap.get(letter) != null) {
                    listview.setSelection(letterPositionMap.get(letter));

                }
            }
        });
        letterView.setGetCurrSelectedCharCallback(new SelectedCharProvider() {
            @Override
            public String getSelectedChar() {
                return adapter.getCurrentSectionTitle();
            }
        });
        listview.setOnScrollListener(adapter);
        //置顶
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_head, listview, false);
        listview.setPinnedHeaderView(header);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contacts directly, so 0 is the placeholder row. It is the
                // entry to the friends screen and opens only for a logged-in user.
                if (position == 0) {
                    if (UserApi.getInstance().getUserInfo() != null) {

                        startActivity(new Intent(getActivity(), FriendsActivity.class));
                    } else {
                        //需要登录
                        showToast(R.string.no_login);
                    }
                } else {
                    Intent intent = new Intent(getActivity(),ContactInfoActivity.class);
                    intent.putExtra("contact",contacts.get(position));
                    startActivity(intent);
                }
            }
        });
        adapter.setSectionListener(new StringCallback() {
            @Override
            public void onResult(String letter) {
                letterView.setSelectedChar(letter);
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

    }

    /**
     * Runs on a new thread and fills the phone-to-location cache only when it is empty; a
     * non-empty cache is left as is. In both cases LocationsLoadedEvent is posted from this
     * background thread once done.
     */
    public void loadFriendCache() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> locationMap = LocationDao.getInstance().getLocationMap();
                if (locationMap == null || locationMap.size() == 0) {
                    Map<String, ContactEntity> contactMaps = ContactManager.getInstance().getContactsByPhone();
                    if (contactMaps != null) {
                        // Iterates a copy, so the loop reads a fixed snapshot of the manager's
                        // map.
                        Map<String, ContactEntity> contactMap = new HashMap<>(contactMaps);
                        if (contactMap.size() > 0) {
                            for (String phone : contactMap.keySet()) {
                                String[] phoneNumber = PhoneUtils.parsePhone(phone);
                                // A null parse result skips the number. Otherwise the first slot
                                // is the storage key when set, else the second, while the lookup
                                // gets the whole array.
                                if (phoneNumber != null) {
                                    String tempPhone;
                                    if (phoneNumber[0] != null) {
                                        tempPhone = phoneNumber[0];
                                    } else {
                                        tempPhone = phoneNumber[1];
                                    }
                                    String location = LocationDao.getInstance().getLocation(phoneNumber);
                                    LocationDao.getInstance().putLocation(tempPhone, location);
                                }
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new LocationsLoadedEvent());
            }
        }.start();
    }

    /**
     * Each phone of each contact is looked up by its exact string in the friend map. A contact
     * with several matching phones keeps the last match, and contacts with no match are left
     * unchanged rather than cleared. This must run on the main thread after setupListView, since
     * it ends by notifying the adapter.
     */
    public void applyFriendInfo() {
        Map<String, FriendEntity> FriendsByPhone = FriendDao.getInstance().getFriendsByPhone();
        for (ContactEntity contact : contacts) {
            List<ContactEntity.Phone> phones = contact.getPhones();
            if (phones != null) {
                for (ContactEntity.Phone phone : phones) {
                    FriendEntity friendEntity = FriendsByPhone.get(phone.getPhone());
                    if (friendEntity != null) {
                        contact.setFriendInfo(friendEntity);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void refreshContactList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The init event's handler does the first load; loadContacts only registers for later
        // changes.
        EventBus.getDefault().post(new InitContactsAndFriendsEvent());
        loadContacts();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager outlives this view; a later change must not reload into a gone activity.
        ContactManager.getInstance().setChangeListener(null);
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadFriendsEvent event) {

        Map<String, String> maps = new HashMap<>();
        //获取好友
        String lastUpdateTime = AppPreferences.getInstance().getFriendsLastUpdateTime();
        // With a stored time, only changes since then are requested; with none, no time is sent.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            maps.put("update_time", lastUpdateTime);
        }
        FriendApi.getInstance().getFriends(maps);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FriendDataEvent event) {
        if (event.isSuccess()) {
            final List<FriendEntity> friends = event.getData().getFriends();
            if (friends != null && friends.size() > 0) {
                // The time is stored before the background write, so the emptiness check in
                // doInBackground sees this value. insertFriends runs only when the response's
                // update time is empty; otherwise upsertFriends runs.
                AppPreferences.getInstance().setFriendsLastUpdateTime(event.getData().getUpdate_time());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (TextUtils.isEmpty(AppPreferences.getInstance().getFriendsLastUpdateTime())) {
                            FriendDao.getInstance().insertFriends(friends);
                        } else {
                            FriendDao.getInstance().upsertFriends(friends);
                        }
                        FriendDao.getInstance().loadFriendCache();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The friend cache reloaded in the background is applied to the contacts
                        // first; only then does FriendsSyncedEvent start the phone log sync.
                        applyFriendInfo();
                        EventBus.getDefault().post(new FriendsSyncedEvent());
                        refreshContactList();
                    }
                }.execute();


            } else {
                // A response with no friends still counts as synced, so phone logs are synced
                // anyway.
                EventBus.getDefault().post(new FriendsSyncedEvent());
            }
        } else {
            // On failure the stored time and friend data stay as they were.
            refreshContactList();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FriendsSyncedEvent event) {
        // Runs after each friend sync, including one that brought no friends.
        PhoneLogUpdater.getInstance().syncPhoneLogs();
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitContactsAndFriendsEvent event) {
        //获取通讯录
        LogUtils.logVerbose("onEventMainThread", "InitContactsAndFriendsEvent");
        // Loading and friend cache work run off the main thread; grouping and all view work wait
        // for onPostExecute.
        new AsyncTask<Void, Void, List<ContactEntity>>() {
            @Override
            protected List<ContactEntity> doInBackground(Void... params) {
                List<ContactEntity> contactEntityList = ContactManager.getInstance().loadContacts();
                LogUtils.logVerbose("onEventMainThread", "contactEntityList" + contactEntityList.size());
                // Posted from the background thread once contacts are loaded, before any grouping.
                EventBus.getDefault().post(new ContactsLoadedEvent());
                SearchManager.getInstance().setContacts(contactEntityList);
                // The friend cache is read from the database only when nothing is held by uid yet.
                if (FriendDao.getInstance().getFriendsByUid().size() == 0) {
                    //如果为空，则获取本地好友
                    FriendDao.getInstance().loadFriendCache();
                }

                return contactEntityList;
            }

            @Override
            protected void onPostExecute(List<ContactEntity> contactEntityList) {
                super.onPostExecute(contactEntityList);
                LogUtils.logVerbose("listview", "onPostExecute");
                // Grouping must come before setupListView, and setupListView before
                // applyFriendInfo, which needs the adapter.
                groupContacts(contactEntityList);
                setupListView();
                // Friend info is applied here only when the cache holds entries by ImId.
                if (FriendDao.getInstance().getFriendsByImId().size() > 0) {
                    //如果本地有好友信息，则覆盖
                    applyFriendInfo();
                }
                progressBar.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                letterView.setVisibility(View.VISIBLE);
                // The location fill and the network friend fetch start only after the list is
                // shown.
                loadFriendCache();
                EventBus.getDefault().post(new LoadFriendsEvent());
                LogUtils.logVerbose("listview", listview.getCount() + "," + listview.getVisibility());
            }
        }.execute();
    }
}
