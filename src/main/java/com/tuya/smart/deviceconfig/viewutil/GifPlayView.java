package com.tuya.smart.deviceconfig.viewutil;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Plays a guide's animation (a drawable of the app, by name).
 */
public class GifPlayView extends AppCompatImageView {
    private String source;

    public GifPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
        int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
        setImageResource(id);
    }

    public String getSource() {
        return source;
    }

    public void startPlay() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /** A step's animation; the app's steps have no video of their own. */
    public void setUrlAndPlay(String iconUrl, String videoUrl) {
        setSource(iconUrl);
        startPlay();
    }
}
