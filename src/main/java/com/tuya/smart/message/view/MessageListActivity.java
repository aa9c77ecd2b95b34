/*
 * Shows one paged message list and keeps it in step with MessageCenterViewModel. onCreate reads
 * type and msg_src_id, shares the items list with the adapter, subscribes to the view model's
 * results, then calls reload. A full load replaces items and resets page, while a load-more
 * appends. Delete, mark-read and mark-all-read each end in reload, which also switches select mode
 * off. A type-5 row opens its detail; otherwise a video attachment is preferred over pictures, and
 * a detail-link click runs the message's action.
 */
package com.tuya.smart.message.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.message.R;
import com.tuya.smart.message.base.adapter.message.MessageListAdapter;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.video.bean.MediaType;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialogHelper;
import unnamed.MessageCenterViewModel;

/**
 * One list of the message centre (type 1 alarms, 2 family, 3 notifications; 4 with msg_src_id: one source's
 * alarms, the "message_details" route). Edit selects messages to delete or mark read; a message's detail link
 * runs its action, a message with a picture or video opens it.
 */
public class MessageListActivity extends AppCompatActivity implements MessageListAdapter.OnItemClickListener {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SRC_ID = "msg_src_id";
    /**
     * Rows per page; the scroll listener uses it to tell whether every load so far returned a full
     * page.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Shared by reference with the adapter and handed to the view model, so it is changed in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    private final List<MessageStatusBean> items = new ArrayList<>();
    private MessageCenterViewModel viewModel;
    private MessageListAdapter adapter;
    private int type;
    private String msgSrcId;
    /**
     * Zero-based index of the last page requested; set back to 0 whenever a fresh list arrives.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_list);
        // Defaults to 1, the alarm list, when the intent carries no type.
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        msgSrcId = getIntent().getStringExtra(EXTRA_SRC_ID);
        adapter = new MessageListAdapter(items, this);
        RecyclerView list = findViewById(R.id.message_list_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads more only at the bottom and only while every page has been full. Example:
                // page 0 holding 15 items requests page 1, while 12 items means the list is
                // complete. page is raised before the answer arrives, so repeated scroll events do
                // not ask twice: 15 no longer equals (1+1)*15 = 30.
                if (!recyclerView.canScrollVertically(1) && items.size() == (page + 1) * PAGE_SIZE) {
                    viewModel.loadMoreMessages(type, msgSrcId, ++page);
                }
            }
        });
        viewModel = new ViewModelProvider(this).get(MessageCenterViewModel.class);
        viewModel.messageListResult.data.observe(this, rows -> {
            // A fresh list restarts paging, so the scroll test measures against the first page
            // again.
            page = 0;
            items.clear();
            items.addAll(rows);
            adapter.notifyDataSetChanged();
        });
        viewModel.messageListMoreResult.data.observe(this, rows -> {
            items.addAll(rows);
            adapter.notifyDataSetChanged();
        });
        // These results only report completion. The list is fetched anew rather than patched,
        // whatever value arrives.
        Observer<Boolean> reload = done -> reload();
        viewModel.removeResult.data.observe(this, reload);
        viewModel.readBatchResult.data.observe(this, reload);
        viewModel.readAllResult.data.observe(this, reload);
        viewModel.selectMode.observe(this, edit -> {
            findViewById(R.id.message_edit_bar).setVisibility(edit ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
        viewModel.jumpLoading.observe(this, loading -> {
            if (loading) {
                LoadingDialogHelper.showLoading(this);
            } else {
                LoadingDialogHelper.dismissLoading();
            }
        });
        findViewById(R.id.message_edit_btn).setOnClickListener(v ->
                viewModel.setEditMode(!Boolean.TRUE.equals(viewModel.selectMode.getValue()), items));
        findViewById(R.id.message_delete_btn).setOnClickListener(v -> viewModel.removeMessages(this, items, type, msgSrcId));
        findViewById(R.id.message_read_btn).setOnClickListener(v -> viewModel.markSelectedRead(this, items, type));
        findViewById(R.id.message_read_all_btn).setOnClickListener(v -> viewModel.markAllRead(type));
        reload();
    }

    private void reload() {
        // Select mode is switched off on every reload, including the first one from onCreate.
        viewModel.setEditMode(false, items);
        viewModel.loadMessages(type, msgSrcId);
    }

    @Override
    public void onItemClick(View view, int position, MessageStatusBean data) {
        MessageBean message = data.getData();
        // Type-5 rows open their detail whatever attachments they carry. A row with neither videos
        // nor pictures does nothing on click.
        if (data.getType() == 5) {
            viewModel.openMessageDetail(this, data);
        } else if (!TextUtils.isEmpty(message.getAttachVideos())) {
            viewModel.openVideo(this, message.getAttachVideos(), MediaType.VIDEO, data);
        } else if (!TextUtils.isEmpty(message.getAttachPics())) {
            viewModel.openVideo(this, message.getAttachPics(), MediaType.IMAGE, data);
        }
    }

    @Override
    public void onDetailClick(View view, int position, MessageStatusBean data) {
        viewModel.handleAction(this, data);
    }
}
