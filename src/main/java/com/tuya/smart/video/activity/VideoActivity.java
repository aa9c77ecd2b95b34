/*
 * Reads everything from intent extras: the title, a date in seconds, the media URL and a type
 * name. When the type equals "VIDEO" the VideoView is shown and starts playing the URL. Any other
 * or missing type shows the URL in the SimpleDraweeView instead.
 */
package com.tuya.smart.video.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.R;
import com.tuya.smart.video.bean.MediaType;

import unnamed.TimeFormatter;

/**
 * A message's picture or video (from the message list): its title and date, and the picture or the playing video
 * of message_media_url.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_media);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.video_media_title)).setText(extras.getString("message_media_title"));
        ((TextView) findViewById(R.id.video_media_date)).setText(TimeFormatter.format(this, extras.getLong("message_media_date") * 1000L));
        Uri uri = Uri.parse(extras.getString("message_media_url"));
        // Compared against the enum's name, so a null type goes to the picture branch.
        if (MediaType.VIDEO.name().equals(extras.getString("message_media_type"))) {
            VideoView video = findViewById(R.id.video_media_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(uri);
            video.start();
        } else {
            SimpleDraweeView picture = findViewById(R.id.video_media_picture);
            picture.setVisibility(View.VISIBLE);
            picture.setImageURI(uri);
        }
    }
}
