package via.rider.activities.multileg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import via.rider.activities.ToolbarBaseActivity;
import via.rider.frontend.entity.directions.DirectionsLeg;
import via.rider.frontend.entity.intermodal.InterModalData;

/**
 * A multi-leg trip on its own screen: the legs of the proposal or booked trip, kept up to date
 * while the screen shows. Leaving the trip view closes the screen; an action chosen in it (such as
 * accepting the proposal) closes it with OK and the action in "action".
 */
public class MultilegRouteActivity extends ToolbarBaseActivity {

    public static final String EXTRA_ACTION = "action";

    private boolean injected = false;
    private MultiLegDetailsView detailsView;

    /**
     * Every value but the trip's proposal may be null; the extras are the ones the trip view
     * reads.
     */
    public static Intent createIntent(@NonNull Context context,
                                      @Nullable String proposalUuid,
                                      @Nullable InterModalData interModalData,
                                      @Nullable String proposalType,
                                      @Nullable Long proposalId,
                                      @Nullable Integer proposalPosition,
                                      @Nullable Double timerDuration,
                                      @Nullable Long timerRemainsSeconds,
                                      @Nullable String requestId,
                                      @Nullable String source) {
        Intent intent = new Intent(context, MultilegRouteActivity.class);
        intent.putExtra("proposal_uuid", proposalUuid);
        if (interModalData != null) {
            intent.putExtra("inter_modal_data", interModalData);
        }
        if (proposalType != null) {
            intent.putExtra("proposal_type", proposalType);
        }
        if (proposalId != null) {
            intent.putExtra("proposal_id", proposalId.longValue());
        }
        if (proposalPosition != null) {
            intent.putExtra("PROPOSAL_POSITION", proposalPosition.intValue());
        }
        if (timerDuration != null) {
            intent.putExtra("PROPOSAL_TIMER_DURATION", timerDuration.doubleValue());
        }
        if (timerRemainsSeconds != null) {
            intent.putExtra("PROPOSAL_TIMER_REMAINS_SECONDS", timerRemainsSeconds.longValue());
        }
        intent.putExtra("request_id", requestId);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((MultiLegActivityInjector) generatedComponent()).injectMultilegRouteActivity(this);
        }
    }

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
        detailsView = new MultiLegDetailsView(this);
        setContentView(detailsView);
        detailsView.readIntentExtras(getIntent());
        detailsView.attachActivity(this, true);
        detailsView.setResultListener(new MultiLegDetailsView.ResultListener() {
            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onBackPressed() {
                finish();
            }

            @Override
            public void onActionSelected(@NonNull String action) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACTION, action));
                finish();
            }

            @Override
            public void onLegsUpdated(@NonNull List<DirectionsLeg> legs) {
                // The legs are drawn by the trip view itself.
            }
        });
        detailsView.startLoading(true, true);
    }
}
