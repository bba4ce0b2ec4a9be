/*
 * Builds the chat input bar, which switches between typing and voice recording and holds an
 * expandable panel with either an emoji pager or picture, camera and location actions. initViews
 * inflates the layout and looks up every child view. It then adds the text watcher, builds the
 * emoji pages, sets the record path and wires the click listeners. The emoji panel and the action
 * panel both sit inside moreLayout, and each toggle hides the other one. User actions leave the
 * bar as EventBus events, each carrying a numeric command and this bar's tag. The keyboard is
 * shown or hidden through KeyboardUtil to match the mode.
 */
package com.pritario.lulu.chat.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.adapter.ChatEmotionAdapter;
import com.pritario.lulu.chat.adapter.ChatEmotionPagerAdapter;
import com.pritario.lulu.chat.event.ChatEvent;
import com.pritario.lulu.chat.event.LocationRequestEvent;
import com.pritario.lulu.chat.event.TextEvent;
import com.pritario.lulu.chat.media.CachePaths;
import com.pritario.lulu.chat.media.EmojiParser;
import com.pritario.lulu.utils.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InputBottomBar extends LinearLayout{

    private final int maxTextLength = 1000;
    private ViewPager emotionPager;
    View sendButton;
    View actionLayout;
    View emotionLayout;
    View moreLayout;
    View emotionButton;
    View actionButton;
    View voiceButton;
    View keyboardButton;
    EmotionEditText emotionEditText;
    private RecordButton recordButton;
    private View pictureButton;
    private View cameraButton;
    private View locationButton;


    public InputBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InputBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds one page per emotion group. index must be a valid position in
     * EmojiParser.emotionGroups. Returns the inflated root, which the pager adds as the page.
     */
    private View createEmotionGrid(int index) {
        // The page is inflated with no parent, so the pager and not this bar becomes its parent
        // once the adapter adds it.
        View page = LayoutInflater.from(getContext()).inflate(R.layout.chat_emotion_gridview, null, false);
        GridView gridView = (GridView) page.findViewById(R.id.gridview);
        ChatEmotionAdapter emotionAdapter = new ChatEmotionAdapter(getContext());
        emotionAdapter.setEmotions(EmojiParser.emotionGroups.get(index));
        gridView.setAdapter(emotionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires ChatEmotionAdapter to return the emoji code as a String for
                // each position.
                String code = (String) parent.getAdapter().getItem(position);
                // The caret is saved before setText, which replaces the content, so it can be put
                // back after the inserted code. Example: "hi" with the cursor at 1 and a 7-char
                // code gives "h" + code + "i", with the caret at 8.
                int caret = emotionEditText.getSelectionStart();
                StringBuffer sb = new StringBuffer(emotionEditText.getText());
                sb.replace(emotionEditText.getSelectionStart(), emotionEditText.getSelectionEnd(), code);
                // This goes through EmotionEditText.setText, so the new code is parsed into an
                // emoji at once, and the text watcher runs.
                emotionEditText.setText(sb.toString());
                CharSequence text = emotionEditText.getText();
                // Selection.setSelection needs a Spannable, so the caret is only restored when the
                // stored text is one.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, caret + code.length());
                }
            }

        });
        return page;
    }

    /**
     * Returns to typing mode. The send button shows only when there is already text; otherwise the
     * voice button shows. The panel closes and the keyboard opens on the field.
     */
    final void showTextInput(){
        emotionEditText.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        voiceButton.setVisibility(emotionEditText.getText().length() > 0
                ? GONE : VISIBLE);
        sendButton.setVisibility(emotionEditText.getText().length() > 0
                ? VISIBLE : GONE);
        keyboardButton.setVisibility(GONE);
        moreLayout.setVisibility(GONE);
        emotionEditText.requestFocus();
        KeyboardUtil.showKeyboard(getContext(), emotionEditText);
    }

    /**
     * Swaps the text field for the hold-to-record button and hides the keyboard, leaving the
     * keyboard button as the way back.
     */
    final void showVoiceInput(){
        emotionEditText.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(GONE);
        KeyboardUtil.hideKeyboard(getContext(), emotionEditText);
    }

    private void addTextWatcher() {
        emotionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText(""). Empty text shows the keyboard button
                // and hides send, non-empty text does the reverse, and the voice button is hidden
                // either way.
                boolean hasText = s.length() > 0;
                keyboardButton.setVisibility(hasText ? GONE : VISIBLE);
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                voiceButton.setVisibility(GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void initViews(Context context) {
        inflate(context, R.layout.chat_input_bottom_bar_layout, this);
        actionButton = findViewById(R.id.input_bar_btn_action);
        emotionButton = findViewById(R.id.input_bar_btn_motion);
        emotionEditText = (EmotionEditText) findViewById(R.id.input_bar_et_emotion);
        sendButton = findViewById(R.id.input_bar_btn_send_text);
        voiceButton = findViewById(R.id.input_bar_btn_voice);
        keyboardButton = findViewById(R.id.input_bar_btn_keyboard);
        moreLayout = findViewById(R.id.input_bar_layout_more);
        emotionLayout = findViewById(R.id.input_bar_layout_emotion);
        emotionPager = (ViewPager) findViewById(R.id.input_bar_viewpager_emotin);
        recordButton = (RecordButton) findViewById(R.id.input_bar_btn_record);
        actionLayout = findViewById(R.id.input_bar_layout_action);
        cameraButton = findViewById(R.id.input_bar_btn_camera);
        locationButton = findViewById(R.id.input_bar_btn_location);
        pictureButton = findViewById(R.id.input_bar_btn_picture);

        // These run only after all the lookups above, because they use the fields those lookups
        // set.
        addTextWatcher();
        initEmotionPager();
        initRecordPath();

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel opens if either the container or the action panel is hidden. It closes
                // only when both are visible, so a tap while the emoji panel is open switches to
                // the actions instead of closing.
                boolean show = View.GONE == moreLayout.getVisibility() || View.GONE == actionLayout.getVisibility();
                moreLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                actionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                // Only one of the two panels may fill moreLayout at a time.
                emotionLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getContext(), emotionEditText);
            }
        });
        emotionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same toggle as the action button, with the roles of the emoji panel and the
                // action panel swapped.
                boolean show = View.GONE == moreLayout.getVisibility() || View.GONE == emotionLayout.getVisibility();
                moreLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                emotionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                actionLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getContext(), emotionEditText);
            }
        });
        // Tapping the field closes the panel so that it and the keyboard do not both take up
        // space.
        emotionEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(getContext(), emotionEditText);
            }
        });
        keyboardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTextInput();
            }

        });
        voiceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showVoiceInput();
            }

        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = emotionEditText.getText().toString();
                // An empty message shows a toast and posts no event.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(getContext(), R.string.message_is_null, Toast.LENGTH_SHORT).show();
                } else {
                    // The message was already read above, so clearing the field here does not
                    // change what is sent. Clearing it also fires the watcher, which hides the
                    // send button.
                    emotionEditText.setText("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setEnabled(true);
                        }
                    }, 1000);
                    // command 3: send a text message
                    EventBus.getDefault().post(new TextEvent(3, message, getTag()));
                }

            }
        });
        pictureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // command 0: pick a picture
                EventBus.getDefault().post(new ChatEvent(0, getTag()));
            }
        });

        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // command 1: take a picture
                EventBus.getDefault().post(new ChatEvent(1, getTag()));
            }
        });
        locationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // command 2: send the location
                EventBus.getDefault().post(new LocationRequestEvent(2, getTag()));
            }
        });
    }

    private void initEmotionPager() {
        List<View> views = new ArrayList<View>();
        int count = EmojiParser.emotionGroups.size();
        for (int i = 0; i < count; i++) {

            views.add(createEmotionGrid(i));
        }

        ChatEmotionPagerAdapter emotionPagerAdapter = new ChatEmotionPagerAdapter(views);
        // Up to three emoji pages on each side of the current one stay built while swiping.
        emotionPager.setOffscreenPageLimit(3);
        emotionPager.setAdapter(emotionPagerAdapter);
    }

    private void initRecordPath() {
        // The voice output path is taken once, when the bar is built. setSavePath on the record
        // button can replace it later.
        String audioPath = CachePaths.newRecordPath();
        recordButton.setSavePath(audioPath);
    }

    /**
     * Lets the host screen collapse the emoji or action panel.
     */
    public void hideMoreLayout() {
        moreLayout.setVisibility(View.GONE);
    }
}
