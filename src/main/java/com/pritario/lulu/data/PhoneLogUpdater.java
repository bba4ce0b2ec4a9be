/*
 * Pulls server logs of contacts' new phone numbers and applies them to the device address book.
 * syncPhoneLogs asks UserApi for logs since the saved update time, and the reply is handled when a
 * PhoneLogDataEvent arrives on the main thread. There the time is saved, the logs are stored, and
 * each log is applied through resolveUpdateState and PhoneContactManager.syncPhones. A
 * notification naming matched friends follows when at least one contact changed. The syncing flag
 * blocks a new request until an event arrives.
 */
package com.pritario.lulu.data;

import android.text.TextUtils;

import com.pritario.lulu.activity.PhoneLogActivity;
import com.pritario.lulu.callback.BooleanCallback;
import com.pritario.lulu.common.App;
import com.pritario.lulu.common.AppPreferences;
import com.pritario.lulu.entity.ContactEntity;
import com.pritario.lulu.entity.FriendEntity;
import com.pritario.lulu.entity.PhoneLogEntity;
import com.pritario.lulu.event.PhoneLogDataEvent;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.cache.db.PhoneLogDao;
import com.pritario.lulu.utils.HighlightUtils;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLogUpdater {

    private static PhoneLogUpdater instance;

    /**
     * Set when a request is sent and cleared by any PhoneLogDataEvent, success or not. If no event
     * ever arrives, later syncPhoneLogs calls do nothing.
     */
    private boolean syncing;

    /**
     * Registration happens in the constructor, so any instance built this way receives
     * PhoneLogDataEvent, not only the shared one.
     */
    public PhoneLogUpdater() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static PhoneLogUpdater getInstance() {
        if (instance == null) {
            instance = new PhoneLogUpdater();
        }
        return instance;
    }

    /**
     * Reloads friends first so the lookup by user id uses fresh data, and shows nothing if the
     * reload fails. The count in the text is the size of the whole list, applied or not, while
     * only logs whose user is a friend add a bracketed name. For example, three logs, two of them
     * from friends, give a count of 3 and two names joined by a comma.
     */
    private void notifyPhoneChanged(final List<PhoneLogEntity> list) {
        FriendDao.getInstance().loadFriends(true, new BooleanCallback<Boolean>() {
            @Override
            public void onResult(Boolean isSuccess) {
                if (isSuccess) {
                    String noticeContent = "";
                    Map<String, FriendEntity> friendsMap = FriendDao.getInstance().getFriendsByUid();
                    for (int i = 0; i < list.size(); i++) {
                        FriendEntity friend = friendsMap.get(list.get(i).getUser_id());
                        if (friend != null) {
                            if (noticeContent.length() > 0) {
                                noticeContent = noticeContent + ",";
                            }
                            noticeContent = noticeContent + "[" + friend.getReal_name() + "]";
                        }
                    }
                    HighlightUtils.showNotification(PhoneLogActivity.class, "换号通知", "您有" + list.size() + "个联系人" + noticeContent + "换号了");
                }
            }
        });
    }

    /**
     * Splits each log's comma-separated old numbers, then resolves and stores an update state per
     * log under its user id. Only SUCCESS results are counted. Logs with empty old numbers are
     * skipped and get no state, and null or empty input returns 0.
     */
    public int updatePhoneLogs(List<PhoneLogEntity> logs) {
        int updateCount = 0;
        if (logs != null && logs.size() > 0) {
            for (PhoneLogEntity phoneLog : logs) {
                String[] oldPhones = null;
                if (!TextUtils.isEmpty(phoneLog.getOld_phones())) {
                    oldPhones = phoneLog.getOld_phones().split(",");
                }
                if (oldPhones != null && oldPhones.length > 0) {
                    PhoneLogEntity.UpdateState updateState = resolveUpdateState(oldPhones, phoneLog.getNew_phone());
                    phoneLog.setUpdate_state(updateState.getValue());
                    PhoneLogDao.getInstance().updateByUserId(phoneLog.getUser_id(), phoneLog);

                    if (updateState == PhoneLogEntity.UpdateState.SUCCESS) {
                        updateCount++;
                    }
                }
            }
        }
        return updateCount;
    }

    // Replaces the first matching old number of a local contact with the new number
    public PhoneLogEntity.UpdateState resolveUpdateState(String[] oldPhones, String newPhone) {
        Map<String, ContactEntity> localContactMap = ContactManager.getInstance().getContactsByPhone();

        // loadContacts refills this same map object, so the second check sees the reload.
        if (localContactMap.size() == 0) {
            ContactManager.getInstance().loadContacts();
        }

        // The outcome is NO_FOUND when there are no local contacts or no old number matches. It is
        // EXISTS, with nothing changed, when the new number is already on a contact. Otherwise it
        // is SUCCESS or NO_PERMISSION, taken from the result of syncPhones.
        if (localContactMap.size() == 0) {
            return PhoneLogEntity.UpdateState.NO_FOUND;
        } else {
            if (localContactMap.containsKey(PhoneUtils.normalize(newPhone))) {
                return PhoneLogEntity.UpdateState.EXISTS;
            } else {
                ContactEntity matchedContact = null;
                String matchedPhone = "";

                // Old numbers are tried in the given order and the first one found in the map
                // wins. Later old numbers are ignored even if they belong to other contacts.
                for (String oldPhone : oldPhones) {
                    if ((matchedContact = localContactMap.get(PhoneUtils.normalize(oldPhone))) != null) {
                        matchedPhone = PhoneUtils.normalize(oldPhone);
                        break;
                    }
                }
                PhoneLogEntity.UpdateState updateState;
                if (matchedContact != null) {
                    LogUtils.logVerbose(matchedContact.getId() + "待更新联系人", "==" + matchedContact.getName());
                    List<ContactEntity.Phone> currentPhones = matchedContact.getPhones();
                    if (currentPhones != null && currentPhones.size() > 0) {
                        for (ContactEntity.Phone phone : currentPhones) {
                            // Compares the normalized old number with each phone as stored on the
                            // contact. Every phone equal to it is replaced with newPhone as given,
                            // not normalized.
                            if (TextUtils.equals(matchedPhone, phone.getPhone())) {
                                LogUtils.logVerbose(matchedContact.getId() + "替换前后", "==" + matchedPhone + "  " + newPhone);
                                phone.setPhone(newPhone);
                            }
                        }
                    }
                    matchedContact.setPhones(currentPhones);
                    // Writes the whole phone list back, updating entries in place where their
                    // locId matches a stored row. The returned boolean is the result of the last
                    // provider operation, and false is reported as NO_PERMISSION.
                    boolean success = PhoneContactManager.getInstance().syncPhones(App.getAppContext(), matchedContact.getId(), matchedContact.getPhones());

                    if (success) {
                        updateState = PhoneLogEntity.UpdateState.SUCCESS;
                    } else {
                        updateState = PhoneLogEntity.UpdateState.NO_PERMISSION;
                    }
                } else {
                    updateState = PhoneLogEntity.UpdateState.NO_FOUND;
                    LogUtils.logVerbose("没找到对应联系人", "old_phone=" + matchedPhone);
                }
                LogUtils.logVerbose("最终结果", "==" + updateState.getValue());
                return updateState;

            }

        }
    }

    /**
     * Sends the last saved update time when there is one, so the request asks only for newer logs.
     * With none saved, the request carries no time parameter.
     */
    public void syncPhoneLogs() {
        if (!syncing) {
            syncing = true;

            Map<String, String> params = new HashMap<>();
            String lastUpdateTime = AppPreferences.getInstance().getPhoneLastUpdateTime();
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                params.put("last_update_time", lastUpdateTime);
            }
            UserApi.getInstance().getPhoneLog(params);
        }
    }

    /**
     * The server's update time is saved only when the reply has logs, and the logs are stored
     * before they are applied. The syncing flag is cleared for failed and empty replies as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneLogDataEvent event) {
        if (event.isSuccess()) {
            List<PhoneLogEntity> logs = event.getData().getPhone_log();
            if (logs != null && logs.size() != 0) {
                AppPreferences.getInstance().setPhoneLastUpdateTime(event.getData().getUpdate_time());
                PhoneLogDao.getInstance().saveAll(logs);

                int updateCount = updatePhoneLogs(logs);
                if (updateCount > 0) {
                    notifyPhoneChanged(logs);
                }
            }
        }
        syncing = false;
    }

}
