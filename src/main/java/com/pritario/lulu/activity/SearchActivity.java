/*
 * Searches contacts as the user types and opens the tapped row. The adapter and the text watcher
 * share one result list. Each change of the search text replaces the list's contents in place and
 * tells the adapter. A tap looks up the row's number in ContactManager's map and opens
 * ContactInfoActivity with either the contact or the bare number.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.SearchAdapter;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.Contacts;
import com.pritario.lulu.utils.PhoneUtils;
import com.pritario.lulu.utils.SearchManager;

import java.util.List;

/**
 * 搜索联系人: every change of the search box filters SearchManager's results. A tapped row opens
 * its contact, or the number as a stranger when no contact has it.
 */
public class SearchActivity extends BaseActivity {

    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setHomeUpAndTitle(true, R.string.search);

        EditText searchEdt = (EditText) findViewById(R.id.search_edt);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // Starts with every contact listed. The dialer's list keeps SearchManager's own results.
        final List<Contacts> results = SearchManager.getInstance().search(null);
        // The adapter keeps this same list object, so changing its contents is enough for
        // notifyDataSetChanged.
        adapter = new SearchAdapter(this, results);
        listView.setAdapter(adapter);

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, and replaces the whole list with a
                // fresh search of the full text.
                results.clear();
                results.addAll(SearchManager.getInstance().search(s.toString()));
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contacts result = adapter.getContact(position);
                // The map is keyed by normalised numbers, so the row's number is normalised before
                // the lookup.
                ContactEntity contact = ContactManager.getInstance().getContactsByPhone()
                        .get(PhoneUtils.normalizePhone(result.getPhoneNumber()));
                Intent intent = new Intent(SearchActivity.this, ContactInfoActivity.class);
                if (contact != null) {
                    intent.putExtra("contact", contact);
                } else {
                    // Without a matching contact, the screen gets only the raw number under
                    // "strange_phone".
                    intent.putExtra("strange_phone", result.getPhoneNumber());
                }
                startActivity(intent);
            }
        });
    }
}
