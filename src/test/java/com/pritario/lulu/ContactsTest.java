package com.pritario.lulu;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.fragment.ContactsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContactsTest extends AppTest {

    static ContactsFragment openContactsTab() throws Exception {
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab2).performClick();
        idle();
        ContactsFragment contacts = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) contacts = (ContactsFragment) f;
        }
        final View view = contacts.getView();
        await(() -> view.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        return contacts;
    }

    @Test
    public void listGroupsByPinyinInitial() throws Exception {
        addContact("张三", "13800138000");
        addContact("Amy", "13900139000");
        addContact("李四", "13700137000");
        ContactsFragment f = openContactsTab();
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(i + " " + ((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                    + row.findViewById(R.id.first_char_layout).getVisibility() + " "
                    + ((TextView) row.findViewById(R.id.first_char_tv)).getText());
        }
        assertEquals(4, list.getAdapter().getCount());
    }
}
