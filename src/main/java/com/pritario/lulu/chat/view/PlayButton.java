/*
 * Shows a speaker image that plays the voice clip at path through the shared AudioPlayer. It shows
 * an animation while playing and a still frame otherwise. leftSide, read from the
 * chat_play_btn_left attribute, picks which set of drawables is used. A click pauses the player
 * when it is already playing this same path. Otherwise it starts the animation and plays, then
 * stops the animation when playback completes.
 */
package com.pritario.lulu.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pritario.lulu.R;
import com.pritario.lulu.chat.media.AudioPlayer;
import com.pritario.lulu.chat.media.PlaybackListener;

public class PlayButton extends ImageView implements View.OnClickListener{
    private AnimationDrawable animation;

    private boolean leftSide;

    private String path;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftSide = readLeftSideAttr(context, attrs);
        // setLeftSide calls stopAnimation, so the button shows the still frame from the start.
        setLeftSide(leftSide);
        setOnClickListener(this);
    }

    private void startAnimation(){
        if(leftSide){
            setImageResource(R.drawable.chat_anim_voice_left);
        }else{
            setImageResource(R.drawable.chat_anim_voice_right);
        }
        // The cast requires both animation resources to be AnimationDrawables.
        animation = (AnimationDrawable) getDrawable();
        animation.start();
    }

     final void stopAnimation(){
        if(leftSide){
            setImageResource(R.drawable.chat_voice_left3);
        }else{
            setImageResource(R.drawable.chat_voice_right3);
        }
        // animation stays null until the first startAnimation call.
        if(animation != null){
            animation.stop();
        }
    }

    public boolean readLeftSideAttr(Context context, AttributeSet attrs){
        // Stays true when the attribute is not set in the layout.
        boolean result = true;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatPlayBtn);
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = ta.getIndex(i);
            // attribute 0 of the styleable holds the left-side flag
            if(index == R.styleable.ChatPlayBtn_chat_play_btn_left){
                result = ta.getBoolean(index, true);
            }
        }
        // The TypedArray must be recycled after use, and result has already been read from it.
        ta.recycle();
        return result;
    }
    @Override
    public void onClick(View v) {
        if(AudioPlayer.getInstance().isPlaying()
            && AudioPlayer.getInstance().getAudioPath().equals(path)){
            AudioPlayer.getInstance().pause();
            stopAnimation();
        }else{
            startAnimation();
            AudioPlayer.getInstance().play(path, new PlaybackListener() {
                @Override
                public void onComplete() {
                    stopAnimation();
                }
            });
        }
    }
    public void setLeftSide(boolean leftSide){
        this.leftSide = leftSide;
        stopAnimation();
    }
    public void setPath(String path){
        this.path = path;
    }
}
