/*
 * Shows the message centre's categories as rows built by hand in a LinearLayout, and each row
 * opens MessageListActivity for its type. Two buttons open the no-disturb screen and the push
 * guide. The rows come from a view model holding two observable values, and both values are drawn
 * by the same method. Both loads restart on every resume, so the unread markers refresh after the
 * user returns from a list.
 */
package com.tuya.smart.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageContainerBean;
import com.tuya.smart.push.keeplive.GuideActivity;

import java.util.List;

import unnamed.MessageContainerViewModel;

/**
 * The message centre (from the home screen's toolbar): the alarm, family and notification lists, each marked
 * when it has unread messages; the no-disturb periods and the push guide.
 */
public class MessageCenterActivity extends AppCompatActivity {
    private MessageContainerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_center);
        viewModel = new ViewModelProvider(this).get(MessageContainerViewModel.class);
        // Both observers use showContainers, so whichever value posts last decides what the screen
        // shows.
        viewModel.containers.observe(this, this::showContainers);
        viewModel.containersAsync.observe(this, this::showContainers);
        findViewById(R.id.message_no_disturb_btn).setOnClickListener(v -> startActivity(new Intent(this, NoDisturbActivity.class)));
        findViewById(R.id.message_push_guide_btn).setOnClickListener(v -> startActivity(new Intent(this, GuideActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.loadContainers(this);
        viewModel.fetchContainersAsync(this);
    }

    private void showContainers(List<MessageContainerBean> containers) {
        LinearLayout list = findViewById(R.id.message_container_list);
        // The list is cleared first, so each redraw replaces the rows instead of adding to them.
        list.removeAllViews();
        for (final MessageContainerBean container : containers) {
            // Inflated against the list to get its layout params but not attached, because addView
            // attaches it below.
            View row = LayoutInflater.from(this).inflate(R.layout.message_item_container, list, false);
            ((TextView) row.findViewById(R.id.message_container_title)).setText(container.getTitle());
            ((ImageView) row.findViewById(R.id.message_container_icon)).setImageResource(container.getIconRes());
            row.findViewById(R.id.message_container_new).setVisibility(container.isHasNew() ? View.VISIBLE : View.GONE);
            row.setContentDescription(container.getContentDesc());
            // The loop variable is captured, so each row opens the list with its own category
            // type.
            row.setOnClickListener(v -> startActivity(new Intent(this, MessageListActivity.class).putExtra(MessageListActivity.EXTRA_TYPE, container.getType())));
            list.addView(row);
        }
    }
}
