/*
 * Shows one contact's details and call history, or those of an unknown number when the intent
 * carries no contact. onCreate reads the intent, builds the avatar and a two-page pager (person
 * info at index 0, call log at index 1), then wires the tab labels to the pager. Whether contact
 * is null decides the title, the avatar, which call logs are loaded and which menu items remain.
 * Delete actions first make sure the write permission is granted, requesting it when needed, and
 * then ask for confirmation in a dialog.
 */
package com.pritario.lulu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.ContactInfoPagerAdapter;
import com.pritario.lulu.adapter.ContactsAdapter;
import com.pritario.lulu.data.CallLogManager;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.CallLogEntity;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.fragment.ContactCallLogFragment;
import com.pritario.lulu.fragment.ContactPersonInfoFragment;
import com.pritario.lulu.utils.ContactSaver;
import com.pritario.lulu.utils.DialogUtils;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.wigets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoActivity extends BaseActivity {

    @Bind(R.id.avatar_tv)
    TextView avatarTv;

    @Bind(R.id.avatar_iv)
    CircleImageView avatarIv;

    @Bind(R.id.avatar_layout)
    FrameLayout avatarLayout;

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.person_info_tv)
    TextView personInfoTv;

    @Bind(R.id.call_log_tv)
    TextView callLogTv;

    @Bind(R.id.tab_line1)
    View tabLine1;

    @Bind(R.id.tab_line2)
    View tabLine2;

    /**
     * Null means the screen shows an unknown number, held in strangePhone.
     */
    ContactEntity contact;
    private String strangePhone;

    ContactCallLogFragment callLogFragment;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * onRequestPermissionsResult matches these request codes as the literal cases 1 and 2, so they
     * must keep these values.
     */
    private final int writeContactsPermissionRequest = 1;
    private final int writeCallLogPermissionRequest = 2;

    /**
     * Must run before setupContent and onCreateOptionsMenu, which both branch on whether contact
     * is null.
     */
    private void loadContactData() {

        strangePhone = getIntent().getStringExtra("strange_phone");
        // contact stays null when the extra is absent, and the title then falls back to the
        // unknown-contact string.
        if (getIntent().hasExtra("contact")) {
            contact = (ContactEntity) getIntent().getSerializableExtra("contact");
        }

        if (contact != null) {
            configureActionBar(true, contact.getName());
        } else {
            setHomeUpAndTitle(true, R.string.strange_contact);
        }
    }

    private void setupContent() {
        if (contact != null) {
            String contactName = contact.getName();
            if (!TextUtils.isEmpty(contactName)) {
                // The avatar letter is the first character of the name, and ContactsAdapter picks
                // the background from the name; an empty name leaves the letter blank.
                avatarTv.setText(contactName.substring(0, 1));
                avatarTv.setBackgroundResource(ContactsAdapter.getAvatarBackground(contactName));
            } else {
                avatarTv.setText(null);
            }

            FriendEntity friend = contact.getFriendInfo();
            // A contact with friend info shows the loaded thumbnail instead of the letter.
            if (friend != null) {
                avatarTv.setVisibility(View.GONE);
                avatarIv.setVisibility(View.VISIBLE);

                ImageLoader2.loadThumbnail(avatarIv, friend.getAvatar());
            }

        } else {
            avatarTv.setText("?");
        }

        // Page order matters: the tab clicks and onPageSelected assume person info at position 0
        // and the call log at position 1.
        fragments.add(ContactPersonInfoFragment.newInstance(contact, strangePhone));

        ArrayList<CallLogEntity> callLogs = new ArrayList<>();

        // Call logs for every number of the contact are appended in phone order, with no sorting
        // or merging here. For example, numbers A and B give A's logs followed by B's.
        if (contact != null) {
            List<ContactEntity.Phone> phones = contact.getPhones();
            if (phones != null && phones.size() > 0) {
                for (int i = 0; i < phones.size(); i++) {
                    ContactEntity.Phone phone = phones.get(i);
                    callLogs.addAll(CallLogManager.getInstance().getCallLogsByPhone(phone.getPhone()));
                }
            }
        } else {
            // Without a contact, only the logs of strangePhone are shown.
            callLogs.addAll(CallLogManager.getInstance().getCallLogsByPhone(strangePhone));
        }

        // Kept in a field because the call-log delete confirmation refreshes this fragment.
        callLogFragment = ContactCallLogFragment.newInstance(callLogs);
        fragments.add(callLogFragment);

        ContactInfoPagerAdapter adapter = new ContactInfoPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void setupTabListeners() {

        personInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        callLogTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 highlights the call-log tab, which matches the pager
                // only while it has exactly two pages.
                if (position == 0) {
                    personInfoTv.setTextColor(getResources().getColor(R.color.common_green_pressed));
                    callLogTv.setTextColor(getResources().getColor(R.color.common_text_black));
                    tabLine1.setVisibility(View.VISIBLE);
                    tabLine2.setVisibility(View.INVISIBLE);
                } else {
                    personInfoTv.setTextColor(getResources().getColor(R.color.common_text_black));
                    callLogTv.setTextColor(getResources().getColor(R.color.common_green_pressed));
                    tabLine1.setVisibility(View.INVISIBLE);
                    tabLine2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        ButterKnife.bind(this);

        // This order is required: loading sets contact and strangePhone, setupContent reads them
        // and sets the adapter, and only then are the tab listeners attached to the pager.
        loadContactData();
        setupContent();
        LogUtils.logVerbose("x", "x");
        setupTabListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_info, menu);
        // An unknown number loses delete and edit, and a saved contact loses save; any other
        // inflated items are left as they are.
        if (contact == null) {
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_edit);
        } else {
            menu.removeItem(R.id.action_save);
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void confirmDeleteCallLog() {
        // Checks the permission again because this also runs from onRequestPermissionsResult,
        // whatever the user chose; a denial ends in a toast instead of the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteCallLogPermission = checkSelfPermission(Manifest.permission.WRITE_CALL_LOG);
            if (hasWriteCallLogPermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, String.format(getString(R.string.no_permission), getString(R.string.write_call_log)), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The title is the contact name or the unknown-contact string set in loadContactData.
        String message = String.format(getString(R.string.confirm_delete_all_call_log), getSupportActionBar().getTitle());
        DialogUtils.showConfirmDialog(this, getString(R.string.delete_call_log), message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming refreshes the call-log page and shows the success toast.
                        callLogFragment.refresh();
                        Toast.makeText(ContactInfoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }

    private void confirmDeleteContact() {
        // Same re-check as for call logs, since onRequestPermissionsResult calls this even when
        // the permission was denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, String.format(getString(R.string.no_permission), getString(R.string.write_contacts)), Toast.LENGTH_LONG).show();
                return;
            }
        }

        String message = String.format(getString(R.string.confirm_delete_contact), getSupportActionBar().getTitle());
        DialogUtils.showConfirmDialog(this, getString(R.string.delete_contact), message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the contact's id, then closes the screen after the toast.
                        ContactManager.getInstance().deleteContact(ContactInfoActivity.this, contact.getId());
                        Toast.makeText(ContactInfoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                // Opens the contact editor with the unknown number; this item exists only when
                // contact is null.
                ContactSaver.editContact(this, "", strangePhone);
                break;
            case R.id.action_edit:
                // Passes the contact id and no phone; the item is removed from the menu when
                // contact is null, so contact is set here.
                ContactSaver.editContact(this, contact.getId(), null);
                break;
            case R.id.action_delete:
                // On Android 6.0 and later, a missing permission triggers a request and returns;
                // the confirmation then continues from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, writeContactsPermissionRequest);
                        return super.onOptionsItemSelected(item);
                    }
                }
                confirmDeleteContact();
                break;
            case R.id.action_delete_call_log:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteCallLogPermission = checkSelfPermission(Manifest.permission.WRITE_CALL_LOG);
                    if (hasWriteCallLogPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG}, writeCallLogPermissionRequest);
                        return super.onOptionsItemSelected(item);
                    }
                }
                confirmDeleteCallLog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cases 1 and 2 are writeContactsPermissionRequest and writeCallLogPermissionRequest.
        // grantResults is not read, because each confirm method checks the permission again
        // itself.
        switch (requestCode) {
            case 1:
                confirmDeleteContact();
                break;
            case 2:
                confirmDeleteCallLog();
                break;
        }
    }
}
