/*
 * Records a voice message while the button is held down. Each constructor registers a listener on
 * the shared VoiceRecorder. ACTION_DOWN starts recording and shows a dialog with a volume icon and
 * a hint. Moving the finger above the button's top edge sets recordState to 1, so releasing there
 * cancels instead of sending. When a recording finishes, it is posted as a VoiceEvent. A recording
 * that is too short only shows a toast. The dialog is built the first time it is needed.
 * stopRecord and cancelRecord dismiss it, and they rely on a preceding ACTION_DOWN having created
 * it.
 */
package com.pritario.lulu.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.event.VoiceEvent;
import com.pritario.lulu.chat.media.RecordListener;
import com.pritario.lulu.chat.media.VoiceRecorder;
import com.pritario.lulu.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class RecordButton extends Button{


    /**
     * Stays null until the first press, when ensureDialog creates it. It is then reused for every
     * later press.
     */
    private Dialog recordDialog;
    private View dialogView;
    private TextView hintText;
    ImageView volumeImage;
    // 1 while the finger is slid above the button (release cancels), 0 otherwise
    private int recordState;


    /**
     * Six icons, indexed directly by the recorder's volume, so a volume must be from 0 to 5.
     */
    static int[] volumeIcons = {R.drawable.chat_icon_voice0, R.drawable.chat_icon_voice1,
            R.drawable.chat_icon_voice2, R.drawable.chat_icon_voice3,
            R.drawable.chat_icon_voice4, R.drawable.chat_icon_voice5};



    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordButton(Context context) {
        super(context);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView(){
        setBackgroundResource(R.drawable.chat_voice_bg);
        VoiceRecorder.getInstance().setListener(new RecordListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onVolumeChanged(int volume) {
                // volumeImage is assigned only in ensureDialog, so this depends on the recording
                // having been started through startRecord.
                volumeImage.setImageResource(volumeIcons[volume]);
            }

            @Override
            public void onRecordFinished(String audioPath, int duration) {
                LogUtils.logVerbose("onFinishedRecord", "audioPath" + audioPath);
                // command 4: send a voice message
                EventBus.getDefault().post(new VoiceEvent(4, audioPath
                        , duration, getTag()));
            }

            @Override
            public void onRecordTooShort() {
                Toast.makeText(getContext(), getContext().getString(R.string.chat_record_button_pleaseSayMore),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * recordState 1 shows the release-to-cancel hint in red, and 0 shows the slide-up hint in
     * white. Any other value leaves the hint as it is.
     */
    private void updateHint(){
        if (recordState == 1) {
            hintText.setTextColor(getColorById(R.color.chat_record_btn_red));
            hintText.setText(R.string.chat_record_button_releaseToCancel);
        } else if (recordState == 0) {
            hintText.setTextColor(getColorById(R.color.chat_common_white));
            hintText.setText(R.string.chat_record_button_slideUpToCancel);
        }
    }

    private void startRecord(){
        // The dialog has to exist before updateHint, which writes to hintText.
        ensureDialog();
        // Reset on each press, so a cancel position from an earlier gesture does not carry over.
        recordState = 0;
        updateHint();
        setBackgroundResource(R.drawable.chat_voice_bg_pressed);
        VoiceRecorder.getInstance().startRecording();
        recordDialog.show();
    }
    private void ensureDialog(){
        if(recordDialog == null){
            recordDialog = new Dialog(getContext(), R.style.chat_record_button_toast_dialog_style);
            dialogView = inflate(getContext(), R.layout.chat_record_layout, null);
            volumeImage = (ImageView) dialogView.findViewById(R.id.imageView);
            hintText = (TextView) dialogView.findViewById(R.id.textView);
            recordDialog.setContentView(dialogView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            // Gravity is set on the window attributes so the dialog shows in the middle of the
            // screen.
            recordDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }
    private void stopRecord(){
        VoiceRecorder.getInstance().stopRecording();
        recordDialog.dismiss();
        setBackgroundResource(R.drawable.chat_voice_bg);
    }
    private void cancelRecord(){
        VoiceRecorder.getInstance().cancelRecording();
        setBackgroundResource(R.drawable.chat_voice_bg);
        recordDialog.dismiss();
        Toast.makeText(getContext(), getContext().getString(R.string.chat_cancelRecord),
                Toast.LENGTH_SHORT).show();
    }

    public int getColorById(int resId){
        return getContext().getResources().getColor(resId);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                startRecord();
            }
            break;
            case MotionEvent.ACTION_UP:{
                if(recordState == 1){
                    cancelRecord();
                }else{
                    stopRecord();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:{
                // getY is measured from the button's top, so a negative value means the finger is
                // above it. For example, y = -20 sets state 1, and y = 5 sets it back to 0.
                if (event.getY() < 0) {
                    recordState = 1;
                } else {
                    recordState = 0;
                }
                updateHint();
            }
            break;
            // When the system takes over the gesture, the recording is discarded the same way as a
            // release while in cancel state.
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
            default:
        }
        // Returning true for every action keeps the MOVE and UP events of this gesture coming to
        // this button after DOWN.
        return true;
    }
    /**
     * Sets the output path on the shared recorder, so it applies to whichever button records next.
     */
    public void setSavePath(String path){
        VoiceRecorder.getInstance().setOutputPath(path);
    }
}
