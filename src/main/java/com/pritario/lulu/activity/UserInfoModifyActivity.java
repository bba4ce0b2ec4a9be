/*
 * Edits one UserInfoItem passed as a serializable extra. The field starts with the item's value,
 * and the title joins the modify string with the item's name. The OK menu action writes the text
 * back into the item and sends a single type-to-value map through UserApi. The outcome arrives
 * later as a UserInfoDetailEvent on the main thread, and on success the updated item is returned
 * as the activity result.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoItem;
import com.pritario.lulu.event.UserInfoDetailEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoModifyActivity extends BaseActivity {

    @Bind(R.id.value_edt)
    EditText valueEdt;

    private UserInfoItem userInfoItem;

    public static String EXTRA_ITEM = "item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);
        ButterKnife.bind(this);
        // The item extra is required, because the next lines dereference it.
        userInfoItem = (UserInfoItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        valueEdt.setText(userInfoItem.getValue());
        configureActionBar(true, getString(R.string.modify) + getString(userInfoItem.getNameRes()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoDetailEvent event) {
        if (event.isSuccess()) {
            showMessage(R.string.modify_success);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ITEM, userInfoItem);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showMessage(R.string.modify_failed);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_ok: // 保存
                // The item is changed before the server replies, so after a failure it still holds
                // the new value while the activity stays open for another try.
                userInfoItem.setValue(valueEdt.getText().toString());
                Map<String, String> map = new HashMap<String, String>();
                // The map holds exactly one entry, keyed by the item's type.
                map.put(userInfoItem.getType(), userInfoItem.getValue());
                UserApi.getInstance().updateUserInfo(map);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
