/*
 * Shows the signed-in user's profile header and a four-item menu, and sends taps to other screens.
 * Views are bound in onCreateView and released in onDestroyView. onActivityCreated then fills the
 * header and wires the listeners, and onResume refills the header each time the fragment comes
 * back. The header and the login-gated menu items all read the shared user field, which
 * updateUserInfo keeps equal to the entity UserApi returns. The scan item may first go through a
 * runtime camera permission request, whose answer arrives in onRequestPermissionsResult.
 */
package com.pritario.lulu.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.activity.AboutActivity;
import com.pritario.lulu.activity.ContactsBackupActivity;
import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.MipcaActivityCapture;
import com.pritario.lulu.activity.MyInfoActivity;
import com.pritario.lulu.activity.PhoneLogActivity;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.utils.DialogUtils;
import com.pritario.lulu.utils.ImageLoader2;
import com.pritario.lulu.utils.QrCodeUtils;

public class MeFragment extends BaseFragment {

    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.avatar_iv)
    ImageView avatarIv;
    @Bind(R.id.my_info_layout)
    RelativeLayout myInfoLayout;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.qr_code_iv)
    ImageView qrCodeIv;

    /**
     * Last entity drawn into the header. Null means logged out or not yet drawn, and the click
     * handlers use it as their login check.
     */
    UserInfoEntity user;
    /**
     * Request code for the camera permission request. onRequestPermissionsResult matches it as the
     * literal 1, so both must change together.
     */
    private final int requestCode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts blank, so updateUserInfo must fill it even for the same user.
        user = null;
        ButterKnife.unbind(this);
    }

    /**
     * Redraws the header only when UserApi returns a different object than the one last drawn,
     * compared by reference, so repeated onResume calls with the same entity do nothing.
     */
    private void updateUserInfo() {
        UserInfoEntity entity = UserApi.getInstance().getUserInfo();
        // The user == null test makes the logged-out case redraw too: with user and entity both
        // null the condition is still true, so the QR icon is hidden and the login prompt is
        // shown.
        if (user == null || user != entity) {
            user = entity;
            if (user != null) {
                nameTv.setText(user.getReal_name());
                // A null or empty avatar path skips loading and leaves whatever image the view
                // already shows.
                if (!TextUtils.isEmpty(user.getAvatar())) {
                    ImageLoader2.loadThumbnail(avatarIv, user.getAvatar());
                }

            } else {
                qrCodeIv.setVisibility(View.GONE);
                nameTv.setText(R.string.click_and_login);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateUserInfo();

        //选项
        String[] strs = {getString(R.string.chang_phone_manager),
                getString(R.string.backup_contacts), getString(R.string.scan),
                getString(R.string.about)};
        listview.setAdapter(
                new ArrayAdapter<String>(getActivity(), R.layout.menu_list_item, strs));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    //通话记录管理
                    case 0:
                        if (user != null) {
                            startActivity(new Intent(getActivity(), PhoneLogActivity.class));
                        } else {
                            Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_LONG).show();
                        }
                        break;
                    //联系人备份
                    case 1:
                        if (user == null) {
                            Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(getActivity(), ContactsBackupActivity.class);
                            startActivity(intent);
                        }
                        break;
                    //扫一扫
                    case 2:
                        // Below Android M, permissions are granted at install time, so the scanner
                        // opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] neededPermissions = {Manifest.permission.CAMERA};

                            for (String neededPermission : neededPermissions) {
                                // If any needed permission is missing, all of them are requested
                                // at once and the tap ends here; the scanner is opened later from
                                // onRequestPermissionsResult.
                                if (getActivity().checkSelfPermission(neededPermission) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(neededPermissions, requestCode);
                                    return;
                                }
                            }
                        }
                        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                }
            }
        });

        myInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    startActivity(new Intent(getActivity(), MyInfoActivity.class));
                } else {
                    // With nobody logged in, the header leads to FirstActivity and finishes the
                    // host activity, so Back does not return here.
                    startActivity(new Intent(getActivity(), FirstActivity.class));
                    getActivity().finish();
                }
            }
        });
        qrCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = new ImageView(getActivity());
                // Encodes the current user's real name and phone into a QR bitmap and shows it in
                // a dialog built around a new ImageView.
                iv.setImageBitmap(QrCodeUtils.createVCardQrBitmap(user.getReal_name(), user.getPhone()));
                DialogUtils.showViewDialogRes(getActivity(), R.string.scan_qrcode_add_contact, iv);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks up login or profile changes made in other screens, since onActivityCreated runs
        // only once per view.
        updateUserInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case 1:
                    // Rechecks the camera permission directly instead of reading grantResults,
                    // then either opens the scanner or shows the no_permission message formatted
                    // with the camera label.
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
                    } else {
                        Toast.makeText(getActivity(), String.format(getString(R.string.no_permission), getString(R.string.camera)), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
