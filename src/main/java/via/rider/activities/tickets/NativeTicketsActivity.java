/*
 * Builds its view tree in code, observes the view model's tickets LiveData and asks the view model
 * for the tickets in every onResume; each answer redraws the list. The add button opens
 * AddTicketActivity, so a ticket added there appears once this screen resumes and fetches again.
 */
package via.rider.activities.tickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.ToolbarBaseActivity;
import via.rider.frontend.entity.rider.tickets.TicketDetails;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.frontend.repository.core.Status;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.viewModel.tickets.TicketsViewModel;

/**
 * The tickets the rider holds in the app, each by its code and how it was entered, with a button
 * that adds one more (scanned or typed). The list is fetched again whenever the screen shows.
 */
public class NativeTicketsActivity extends ToolbarBaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(NativeTicketsActivity.class);
    private static final String SOURCE = "native_tickets";

    private TicketsViewModel ticketsViewModel;
    private LinearLayout ticketsContainer;
    private TextView emptyView;
    private ProgressBar progressView;

    public static Intent createIntent(Context context) {
        return new Intent(context, NativeTicketsActivity.class);
    }

    /**
     * No layout resource is given; onCreate builds the views itself and sets them with
     * setContentView.
     */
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
        // 16 dp converted to pixels and rounded: at density 2.0 it is 32 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.native_tickets_title);
        title.setTextSize(20);
        content.addView(title);

        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        content.addView(progressView);

        emptyView = new TextView(this);
        emptyView.setText(R.string.native_tickets_empty);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView);

        ticketsContainer = new LinearLayout(this);
        ticketsContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(ticketsContainer);

        Button addButton = new Button(this);
        addButton.setText(R.string.native_tickets_add);
        addButton.setOnClickListener(v -> startActivityWithSlide(AddTicketActivity.createIntent(this, SOURCE, null)));
        content.addView(addButton);

        // The column is wrapped in a ScrollView so that a long list scrolls.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        ticketsViewModel = new ViewModelProvider(this).get(TicketsViewModel.class);
        // Observing with this activity as owner delivers updates only while the activity is
        // started, and removes the observer when it is destroyed.
        ticketsViewModel.getTicketsLiveData().observe(this, this::onTickets);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list each time the screen returns to
        // the front, including after a ticket is added.
        ticketsViewModel.getTickets(getWhoAmIOrNull(), getCityId(), getClientInfo(), credentialsRepository.getRiderId());
    }

    /**
     * A null resource is ignored. The spinner shows only while loading. An error logs, shows a
     * dialog and leaves the rows already drawn. A success with no data shows the empty text.
     */
    private void onTickets(Resource<GetTicketsResponse> resource) {
        if (resource == null) {
            return;
        }
        progressView.setVisibility(resource.getStatus() == Status.LOADING ? View.VISIBLE : View.GONE);
        if (resource.getStatus() == Status.ERROR) {
            logger.warning("Tickets: request failed", resource.getError());
            showErrorDialog(resource.getError(), null);
            return;
        }
        if (resource.getStatus() == Status.SUCCESS) {
            GetTicketsResponse response = resource.getData();
            showTickets(response == null ? null : response.getTickets());
        }
    }

    private void showTickets(List<TicketDetails> tickets) {
        // Old rows are removed first so a repeated fetch does not add them twice; the empty text
        // shows for a null or empty list.
        ticketsContainer.removeAllViews();
        emptyView.setVisibility(tickets == null || tickets.isEmpty() ? View.VISIBLE : View.GONE);
        if (tickets == null) {
            return;
        }
        // 12 dp of vertical padding per row, for example 24 px at density 2.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (TicketDetails ticket : tickets) {
            if (ticket == null) {
                continue;
            }
            TextView row = new TextView(this);
            row.setPadding(0, padding, 0, padding);
            // A ticket with code A1 and source scanned shows A1 above scanned; with no source, the
            // row shows only the code.
            row.setText(ticket.getSource() == null ? ticket.getCode() : ticket.getCode() + "\n" + ticket.getSource());
            ticketsContainer.addView(row);
        }
    }

}
