/*
 * Shows the user's messages in a swipeable list and offers a popup to mark all of them read or
 * delete all of them. onCreate wires the views, the popup and the adapter. loadMessages then
 * fetches the list and appends it to messages, the list handed to the adapter. The popup's two
 * rows and the title buttons all go through onClick, which gathers IDs from the adapter's items
 * and calls markMessagesRead or deleteMessages. The adapter also calls deleteMessages for a single
 * swiped row, and each request reports errors as a toast.
 */
package com.oblelin.parking.ui.message;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.MessageBean;
import com.oblelin.parking.bean.MessageBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.DeleteMessageListRequest;
import com.oblelin.parking.request.MessageListRequest;
import com.oblelin.parking.request.ModifyMessageListRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.message.adapter.MessageAdapter;
import com.oblelin.parking.view.EditPopupWindow;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private ListView messageListView;

    private View progressView;
    private View emptyView;

    private MessageAdapter adapter;
    private EditPopupWindow editPopup;

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * Backing list given to the adapter in onCreate; loadMessages appends to it and the delete-all
     * branch of onClick empties it.
     */
    private ArrayList<MessageBean> messages = new ArrayList<>();
    /**
     * Holds only the latest server response; each successful load replaces it rather than merging
     * into it.
     */
    private ArrayList<MessageBean> fetchedMessages = new ArrayList<>();

    /**
     * ID buffers reused across clicks; each is cleared before being refilled from the adapter's
     * current items.
     */
    private ArrayList<String> markReadIds = new ArrayList<>();
    private ArrayList<String> deleteIds = new ArrayList<>();

    /**
     * Runs once from onCreate, so the adapter must already exist when onSuccess fires. Results are
     * appended, so a second call without clearing messages would list every message twice.
     */
    private void loadMessages() {
        MessageListRequest request = new MessageListRequest(this);
        request.queryMessages(this);
        request.executeDefault(new ResponseCallback<MessageBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                // Hides the spinner that onCreate showed before the request started.
                super.onFinish();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(MessageBeanResponse response) {
                super.onSuccess(response);
                fetchedMessages = (ArrayList<MessageBean>) response.getData();
                messages.addAll(fetchedMessages);
                adapter.notifyDataSetChanged();
                // An empty response shows the no-message layout and keeps the list hidden; with,
                // say, 3 messages the list is shown and the empty layout hidden.
                emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                messageListView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(MessageListActivity.this, msg);
            }
        });
    }

    /**
     * Builds the full-screen edit popup once; the title's right text shows and hides it through
     * onClick.
     */
    private void initEditPopup() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_editmessage, null);

        editPopup = new EditPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
        // ColorDrawable is set.
        editPopup.setBackgroundDrawable(new ColorDrawable());
        editPopup.setOutsideTouchable(true);
        editPopup.setTouchable(true);

        // The popup fills the screen, so a tap on its backdrop view is what closes it.
        contentView.findViewById(R.id.message_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
            }
        });

        LinearLayout upmessageLL = contentView.findViewById(R.id.edit_upmemessage);
        LinearLayout delemessageLL = contentView.findViewById(R.id.edit_delemessage);

        // Both rows are handled by this activity's onClick, keyed by their view IDs.
        upmessageLL.setOnClickListener(this);
        delemessageLL.setOnClickListener(this);
    }

    /**
     * Finds the title bar and content views; the list starts hidden and is revealed only after a
     * non-empty load.
     */
    private void initViews() {

        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.title_back);
        rightText = findViewById(R.id.title_right_text);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("");

        // Tapping the right-side title text toggles the edit popup.
        rightText.setOnClickListener(this);

        backButton.setOnClickListener(this);
        titleText.setText("");

        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);

        messageListView = findViewById(R.id.message_list_listview);
        messageListView.setVisibility(View.GONE);
    }


    /**
     * Public so MessageAdapter can delete one swiped row. It does not touch messages: callers
     * remove entries themselves, and a failed request only shows a toast.
     */
    public void deleteMessages(ArrayList<String> messageIds) {
        DeleteMessageListRequest request = new DeleteMessageListRequest(this);
        request.deleteMessages(this, messageIds);
        request.executeDefault(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(MessageListActivity.this, msg);
            }
        });
    }

    /**
     * Sends the given IDs to be marked read and updates the local entries only after the server
     * reports success.
     */
    public void markMessagesRead(ArrayList<String> messageIds) {
        final ModifyMessageListRequest request = new ModifyMessageListRequest(this);
        request.modifyMessages(this, messageIds);
        request.executeDefault(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                // Flags every entry as "1"; MessageAdapter shows the unread tip only for flag "0",
                // so the refresh below clears all tips.
                for (int i = 0; i < messages.size(); i++) {
                    messages.get(i).setFlag("1");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(MessageListActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete all: dismisses the popup, collects every ID currently in the adapter and
            // sends them in one request.
            case R.id.edit_delemessage:
                editPopup.dismiss();
                deleteIds.clear();
                if (adapter != null && adapter.getItems() != null) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        deleteIds.add(adapter.getItems().get(i).getMessageId());
                    }
                }
                deleteMessages(deleteIds);
                // The local list is emptied at once, before the server replies, and the empty
                // layout replaces the list; hiding the right text leaves no way to reopen the
                // popup on this screen.
                messages.removeAll(messages);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                messageListView.setVisibility(View.GONE);
                break;

            // Mark all read: collects IDs the same way as delete, but the list stays and changes
            // only when the request succeeds.
            case R.id.edit_upmemessage:
                editPopup.dismiss();
                markReadIds.clear();
                if (adapter != null && adapter.getItems() != null) {
                    for (int j = 0; j < adapter.getItems().size(); j++) {
                        markReadIds.add(adapter.getItems().get(j).getMessageId());
                    }
                }
                markMessagesRead(markReadIds);
                break;

            case R.id.title_back:
                finish();
                break;

            case R.id.title_right_text:
                // Toggles the popup, anchored below the title's right text.
                if (editPopup.isShowing()) {
                    editPopup.dismiss();
                } else {
                    editPopup.showAsDropDown(findViewById(R.id.title_right_text));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list);

        initViews();
        initEditPopup();

        // httpTaskKey comes from BaseActivity and is passed to the adapter as its tag.
        adapter = new MessageAdapter(this, httpTaskKey);
        // The adapter starts with the still-empty messages list; loadMessages fills it.
        adapter.setItems(messages);

        messageListView.setAdapter(adapter);

        // The spinner is shown before the request and hidden in the request's onFinish.
        progressView.setVisibility(View.VISIBLE);
        //获取消息列表数据
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears all notifications this app has shown each time the screen comes to the front, and
        // resets the font scale before the base class resumes.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        ViewUtils.resetFontScale(this);
        super.onResume();
    }
}
