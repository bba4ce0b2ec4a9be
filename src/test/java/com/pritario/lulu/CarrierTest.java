/*
 * Checks the carrier label beside each number on the contact detail screen. Three service numbers
 * get their carriers, and any other number gets the unknown label. When a label is reused for a
 * later number while an earlier lookup still runs, it must end up with the later result.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.ContactInfoActivity;
import com.pritario.lulu.data.CarrierLocator;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class CarrierTest extends AppTest {

    @Test
    public void serviceNumbersShowTheirCarrierAndOthersUnknown() throws Exception {
        addContact("客服", "10086", "10010", "10000", "95555");
        View tab = ContactsTest.openContactsTab();
        ListView list = (ListView) tab.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ContactInfoActivity info = start(ContactInfoActivity.class, next((Activity) tab.getContext()));
        ViewGroup phones = (ViewGroup) info.findViewById(R.id.phone_layout);
        String[] labels = {"中国移动", "中国联通", "中国电信", "未知"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) phones.getChildAt(i).findViewById(R.id.location_tv)).getText().toString());
        }

        // a label reused for another number while the first number's lookup still runs
        TextView label = (TextView) phones.getChildAt(0).findViewById(R.id.location_tv);
        CarrierLocator.getInstance().showLocation("13800000001", label);
        CarrierLocator.getInstance().showLocation("10010", label);
        ExecutorService lookups = ReflectionHelpers.getField(CarrierLocator.getInstance(), "executor");
        // Shutting the lookup executor down lets awaitTermination return once both lookups finish;
        // idle then runs their posted label updates before the final check.
        lookups.shutdown();
        lookups.awaitTermination(10, TimeUnit.SECONDS);
        idle();
        assertEquals("中国联通", label.getText().toString());
    }
}
