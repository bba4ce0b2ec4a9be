/*
 * Tests of contact search. search types a query, idles, and turns each laid-out row into "name
 * phone;", using highlighted to bracket the matched part. The first test opens SearchActivity from
 * the contacts tab's search bar and matches by pinyin initials, Chinese characters and digits,
 * including a contact with no name. The second opens search from the call log's search row and
 * checks that the dialer's T9 matches are not touched.
 */
package com.pritario.lulu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.activity.SearchActivity;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.fragment.CallFragment;
import com.pritario.lulu.fragment.LeftFragment;
import com.pritario.lulu.utils.SearchManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchTest extends AppTest {

    private static String search(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.search_edt)).setText(query);
        idle();
        ListView list = (ListView) search.findViewById(R.id.list_view);
        StringBuilder rows = new StringBuilder();
        // Only child views are read, so a row counts only if the list has laid it out after
        // idle().
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
            TextView phone = (TextView) list.getChildAt(i).findViewById(R.id.phone_number_tv);
            // For example, one row for 张三 matched by name gives "[张三] 13800138000;".
            rows.append(highlighted(name)).append(' ').append(highlighted(phone)).append(';');
        }
        return rows.toString();
    }

    /** The text with its highlighted part in brackets. */
    private static String highlighted(TextView view) {
        CharSequence text = view.getText();
        if (text instanceof Spanned) {
            ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
            // Brackets are added only for exactly one ForegroundColorSpan; text with no span or
            // several comes back plain. For example, a span from 2 to 6 over "13800138000" gives
            // "13[8001]38000".
            if (spans.length == 1) {
                int start = ((Spanned) text).getSpanStart(spans[0]);
                int end = ((Spanned) text).getSpanEnd(spans[0]);
                return text.subSequence(0, start) + "[" + text.subSequence(start, end) + "]" + text.subSequence(end, text.length());
            }
        }
        return text.toString();
    }

    @Test
    public void searchMatchesNamePinyinOrNumberHighlightedAndOpensTheContact() throws Exception {
        addContact("张三", "13800138000");
        addContact("李四", "13900139000");
        long nameless = addContact(null, "13600136000");
        View tab = ContactsTest.openContactsTab();
        tab.findViewById(R.id.search_bar).performClick();
        // The tab's context is the hosting activity, which started the search screen.
        Intent intent = next((Activity) tab.getContext());
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = start(SearchActivity.class, intent);

        // "zs" is the pinyin initials of 张三 (zhang san), and the whole name is highlighted.
        assertEquals("[张三] 13800138000;", search(search, "zs"));
        assertEquals("[李]四 13900139000;", search(search, "李"));
        // "8001" starts at index 2 of 13800138000, so characters 2 to 5 are bracketed.
        assertEquals("张三 13[8001]38000;", search(search, "8001"));
        // a contact without a name is listed under its number
        assertEquals("136[00136]000 13600136000;", search(search, "00136"));

        ((ListView) search.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        intent = next(search);
        assertEquals(ContactInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(nameless, ((ContactEntity) intent.getSerializableExtra("contact")).getId());
    }

    @Test
    public void callLogSearchRowOpensSearchWhichLeavesTheDialersMatchesAlone() throws Exception {
        addContact("张三", "13800138000");
        addContact("李四", "13900139000");
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        CallFragment calls = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeftFragment) calls = ((LeftFragment) f).getCallFragment();
        }
        ListView list = (ListView) calls.getView().findViewById(R.id.listview);
        // The search index must hold both contacts, and the list must have an adapter, before the
        // keys are pressed.
        await(() -> SearchManager.getInstance().search(null).size() == 2 && list.getAdapter() != null);
        // 9 and 7 are the T9 keys for z and s, the initials of 张三; neither number contains "97",
        // so exactly one match is expected.
        for (String digit : new String[]{"9", "7"}) {
            DialerTest.key((ViewGroup) calls.getView().findViewById(R.id.t9_keyboard), digit).performClick();
        }
        // The list carries a header row, so its adapter is a HeaderViewListAdapter and the matches
        // sit in the wrapped adapter.
        Adapter matches = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, matches.getCount());

        // Position 0 is the header, the search row, not a match.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Both numbers contain "13", giving "a;b;", which split turns into 2 parts because
        // trailing empty strings are dropped.
        assertEquals(2, search(start(SearchActivity.class, intent), "13").split(";").length);
        // The query typed in SearchActivity leaves the dialer's filtered list at its single match.
        assertEquals(1, matches.getCount());
    }
}
