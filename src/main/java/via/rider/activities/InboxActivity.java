/*
 * Builds the inbox screen in code and keeps it in step with the Leanplum inbox. onCreate registers
 * a change handler and draws the list, every inbox change or tap redraws it through showMessages,
 * and onDestroy removes the handler. showMessages always rebuilds every row from allMessages(), so
 * no row state survives between redraws.
 */
package via.rider.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInboxMessage;
import com.leanplum.callbacks.InboxChangedCallback;

import java.util.List;

import ridewithvia.RMVOnDemand.R;

/**
 * The rider's message inbox, newest first as the inbox keeps them: each message's title, subtitle
 * and delivery date, unread ones in bold. Tapping a message marks it read and runs its open
 * action. The list follows the inbox as it changes.
 */
public class InboxActivity extends ToolbarBaseActivity {

    /**
     * Holds only the message rows, so showMessages can empty it without removing the title or the
     * empty text.
     */
    private LinearLayout messagesContainer;
    private TextView emptyView;

    /**
     * Goes through runOnUiThread so the redraw touches views on the main thread, whichever thread
     * reports the change; on the main thread it runs at once.
     */
    private final InboxChangedCallback inboxChangedCallback = new InboxChangedCallback() {
        @Override
        public void inboxChanged() {
            runOnUiThread(InboxActivity.this::showMessages);
        }
    };

    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.inbox_title);
        title.setTextSize(20);
        content.addView(title);

        emptyView = new TextView(this);
        emptyView.setText(R.string.inbox_empty);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView);

        messagesContainer = new LinearLayout(this);
        messagesContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(messagesContainer);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        // Registered before the first draw, so a change arriving right after it is still shown.
        Leanplum.getInbox().addChangedHandler(inboxChangedCallback);
        showMessages();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the inbox stops holding and calling into this
        // destroyed activity through the callback.
        Leanplum.getInbox().removeChangedHandler(inboxChangedCallback);
        super.onDestroy();
    }

    private void showMessages() {
        messagesContainer.removeAllViews();
        List<LeanplumInboxMessage> messages = Leanplum.getInbox().allMessages();
        // A null list is treated like an empty one: the empty text shows and no rows are built.
        emptyView.setVisibility(messages == null || messages.isEmpty() ? View.VISIBLE : View.GONE);
        if (messages == null) {
            return;
        }
        // 12 dp in pixels, e.g. 36 px at density 3.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (LeanplumInboxMessage message : messages) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, padding, 0, padding);
            TextView titleView = new TextView(this);
            titleView.setText(message.getTitle());
            titleView.setTextSize(16);
            // The style follows isRead() at draw time, so a message changes weight only when the
            // list is redrawn.
            titleView.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            row.addView(titleView);
            // A row leaves out a subtitle that is null or empty, and leaves out the date when
            // there is no delivery timestamp.
            if (!TextUtils.isEmpty(message.getSubtitle())) {
                TextView subtitleView = new TextView(this);
                subtitleView.setText(message.getSubtitle());
                row.addView(subtitleView);
            }
            if (message.getDeliveryTimestamp() != null) {
                TextView dateView = new TextView(this);
                // Formatted with the device's short date format for its locale.
                dateView.setText(DateFormat.getDateFormat(this).format(message.getDeliveryTimestamp()));
                row.addView(dateView);
            }
            row.setOnClickListener(v -> {
                // The message is marked read first, so the redraw that follows already shows it in
                // normal weight.
                message.read();
                showMessages();
            });
            messagesContainer.addView(row);
        }
    }
}
