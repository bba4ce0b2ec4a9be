/*
 * Shows the stored user's avatar and profile as rows and lets each row be edited on another
 * screen. Request codes tell results apart in onActivityResult. A modified row comes back as a
 * UserInfoItem and replaces its row, and a new phone number comes back as a string. A picked image
 * is cropped, encoded and sent through UserApi.updateAvatar, and the reply arrives as a
 * UserInfoResultEvent that updates the avatar.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritario.lulu.R;
import com.pritario.lulu.adapter.UserInfoAdapter;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.entity.UserInfoItem;
import com.pritario.lulu.event.UserInfoResultEvent;
import com.pritario.lulu.utils.ImageLoader2;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料: the kept user's avatar and profile rows. A row opens UserInfoModifyActivity, the
 * phone row UpdatePhoneActivity; the avatar is replaced by a picked image.
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * Each request code matches one switch case in onActivityResult.
     */
    private static final int REQUEST_MODIFY = 1;
    private static final int REQUEST_PHONE = 2;
    private static final int REQUEST_AVATAR = 3;

    /**
     * Side of the square avatar sent to the server, in pixels.
     */
    private static final int AVATAR_SIZE = 200;

    private ImageView avatarIv;
    private UserInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        setHomeUpAndTitle(true, R.string.my_info);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        ListView listView = (ListView) findViewById(R.id.listview);

        // Rows are filled once from the stored user; they change later only through
        // onActivityResult.
        UserInfoEntity user = UserApi.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader2.loadThumbnail(avatarIv, user.getAvatar());
        }
        List<UserInfoItem> items = new ArrayList<>();
        items.add(new UserInfoItem(UserInfoItem.TYPE_REAL_NAME, user.getReal_name()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_ADDRESS, user.getAddress()));
        // Adding "" turns the age into its text, e.g. 25 becomes "25".
        items.add(new UserInfoItem(UserInfoItem.TYPE_AGE, user.getAge() + ""));
        items.add(new UserInfoItem(UserInfoItem.TYPE_PHONE, user.getPhone()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_SEX, user.getSexString()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_SIGN, user.getSign()));
        items.add(new UserInfoItem(UserInfoItem.TYPE_INTRODUCE, user.getIntroduce()));
        // The order of the list above is the order of the rows, and clicks look items up by that
        // position.
        adapter = new UserInfoAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoItem item = adapter.getUserInfoItem(position);
                if (UserInfoItem.TYPE_PHONE.equals(item.getType())) {
                    Intent intent = new Intent(MyInfoActivity.this, UpdatePhoneActivity.class);
                    // UpdatePhoneActivity receives the current number under "old_phone" and
                    // returns the new one under "update_phone".
                    intent.putExtra("old_phone", item.getValue());
                    startActivityForResult(intent, REQUEST_PHONE);
                } else {
                    Intent intent = new Intent(MyInfoActivity.this, UserInfoModifyActivity.class);
                    // The item travels as a Serializable and comes back edited under the same key.
                    intent.putExtra(UserInfoModifyActivity.EXTRA_ITEM, item);
                    startActivityForResult(intent, REQUEST_MODIFY);
                }
            }
        });
        findViewById(R.id.avatar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_AVATAR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MODIFY:
                adapter.updateItem((UserInfoItem) data.getSerializableExtra(UserInfoModifyActivity.EXTRA_ITEM));
                break;
            case REQUEST_PHONE:
                // Only the phone row is updated here; the other rows keep the values they had.
                adapter.setValueByType(UserInfoItem.TYPE_PHONE, data.getStringExtra("update_phone"));
                break;
            case REQUEST_AVATAR:
                updateAvatar(data);
                break;
        }
    }

    /**
     * Sends the picked image as a square JPEG in base64 under "avatar".
     */
    private void updateAvatar(Intent data) {
        Bitmap bitmap = null;
        try {
            // decodeStream returns null for data that is not a decodable image, and the check
            // below handles that case the same way as a missing file.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            showToast(R.string.avatar_read_failed);
            return;
        }
        // Scales the image so its shorter side is 200, then crops the centre. For example, 800x600
        // becomes 267x200 and then a 200x200 centre square. OPTIONS_RECYCLE_INPUT recycles the
        // decoded original.
        Bitmap avatar = ThumbnailUtils.extractThumbnail(bitmap, AVATAR_SIZE, AVATAR_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", ImageLoader2.encodeBitmapToBase64(avatar));
        UserApi.getInstance().updateAvatar(params);
    }

    /**
     * Hides the loading dialog shown in updateAvatar. On success the avatar is reloaded from the
     * user data in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoResultEvent event) {
        hideLoading();
        if (event.isSuccess()) {
            ImageLoader2.loadThumbnail(avatarIv, event.getData().getAvatar());
            showMessage(R.string.modify_success);
        } else {
            showMessage(event.getMessage());
        }
    }
}
