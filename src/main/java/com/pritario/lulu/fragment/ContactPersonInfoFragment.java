/*
 * Shows either a contact's phone numbers or a single stranger's number as rows that can be tapped,
 * and reveals anonymous and real-name chat buttons when the contact carries friend info.
 * newInstance stores the arguments and onAttach reads them back. onCreateView binds the views, and
 * only then does onActivityCreated build the rows and attach the chat listeners, so both the data
 * and the views exist first. Tapping a row goes through a permission check, and the call is placed
 * in onRequestPermissionsResult using the remembered number. A long press copies the number, and
 * the SMS icon starts a message.
 */
package com.pritario.lulu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.data.CarrierLocator;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.utils.ContactSaver;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.List;

public class ContactPersonInfoFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.anonymous_chat_btn)
    Button anonymousChatBtn;
    @Bind(R.id.real_name_chat_btn)
    Button realNameChatBtn;
    @Bind(R.id.chat_btn_layout)
    LinearLayout chatBtnLayout;
    @Bind(R.id.phone_layout)
    LinearLayout phoneLayout;

    /**
     * Null means a stranger is shown, and loadPhones then uses strangePhone instead.
     */
    private ContactEntity contact;
    private String strangePhone;

    /**
     * Set only from the contact's friend info. startChat dereferences it, so it must be set before
     * either chat button is clicked.
     */
    private FriendEntity friendInfo; //好友信息

    /**
     * Both values go into the arguments bundle rather than fields, so they are still available
     * when onAttach runs after the fragment is recreated.
     */
    public static ContactPersonInfoFragment newInstance(ContactEntity contact, String strangePhone) {

        Bundle args = new Bundle();
        args.putSerializable("contact", contact);
        args.putString("strange_phone", strangePhone);
        ContactPersonInfoFragment fragment = new ContactPersonInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a conversation keyed by the friend's IM id, with the real name as its nickname, and
     * hands it to ChatRoomActivity. Only chatType differs between anonymous and real-name chats.
     */
    private void startChat(ConversationEntity.Type chatType) {
        String ImId = friendInfo.getIm_id();
        ConversationEntity entity = new ConversationEntity();
        entity.setNickName(friendInfo.getReal_name());
        entity.setObjectId(ImId);
        entity.setType(chatType);

        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        intent.putExtra("conversation", entity);
        startActivity(intent);
    }


    /**
     * 加载号码
     */
    private void loadPhones() {
        // For example, a contact with two numbers yields two rows, and the chat layout turns
        // visible only if getFriendInfo is non-null. Without a contact, exactly one row for
        // strangePhone is added.
        if (contact != null) {
            //设置号码
            List<ContactEntity.Phone> phones = contact.getPhones();
            if (phones != null) {
                for (ContactEntity.Phone phone : phones) {
                    addPhoneView(phone.getPhone());
                }
            }
            //加载好友信息,显示匿名聊天布局
            friendInfo = contact.getFriendInfo();
            if (friendInfo != null) {
                chatBtnLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //设置陌生人号码
            addPhoneView(strangePhone);
        }
    }

    /**
     * Holds the number of the last row tapped, because the permission callback receives only the
     * request code.
     */
    String selectedPhone;
    /**
     * Because this is a final field with a constant value, it can be used as a case label in
     * onRequestPermissionsResult.
     */
    private final int phoneRequestCode = 1;


    /**
     * 添加号码布局
     *
     * @param phone 号码
     */
    private void addPhoneView(final String phone) {
        // The row is inflated without a parent and then appended, so each call adds one row below
        // the ones before it.
        View view = View.inflate(getContext(), R.layout.layout_contact_info_phone, null);
        phoneLayout.addView(view);
        TextView numberTV = (TextView) view.findViewById(R.id.phone_tv);
        TextView locationTV = (TextView) view.findViewById(R.id.location_tv);
        ImageView smsView = (ImageView) view.findViewById(R.id.sms_iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPhone = phone;
                ContactSaver.callPhoneWithPermission(ContactPersonInfoFragment.this, selectedPhone, phoneRequestCode);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PhoneUtils.copyToClipboard(getContext(), phone);
                showToast(R.string.copy_success);
                // Returning true consumes the long press, so the row's click handler does not also
                // start a call.
                return true;
            }
        });

        smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSaver.sendSms(getActivity(), phone);
            }
        });
        numberTV.setText(phone);
        //显示号码归属地
        CarrierLocator.getInstance().showLocation(numberTV.getText().toString(), locationTV);

    }

    private void bindClickListeners() {
        anonymousChatBtn.setOnClickListener(this);
        realNameChatBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_persion_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so loadPhones and bindClickListeners must not
        // run once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must come after onCreateView has bound the views, because loadPhones fills
        // phoneLayout and bindClickListeners uses the chat buttons.
        loadPhones();
        bindClickListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This requires the arguments set by newInstance, because getArguments returns null for a
        // fragment created any other way.
        contact = (ContactEntity) getArguments().getSerializable("contact");
        strangePhone = getArguments().getString("strange_phone");
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {

            case R.id.real_name_chat_btn:
                startChat(ConversationEntity.Type.RealName);
                break;

            case R.id.anonymous_chat_btn:
                startChat(ConversationEntity.Type.SendAnonymous);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code sent with selectedPhone leads to a call, and that call uses the number
        // stored when the row was tapped.
        switch (requestCode) {
            case phoneRequestCode:
                ContactSaver.callPhone(getActivity(), selectedPhone);
                break;
        }
    }
}
