/*
 * Converts a proposal response into display wrappers and hands the pre-selected ride proposal
 * container to the implementer. handleResponse collects the response's containers, building one
 * immediate container from a single proposal when the list is empty, and calls the empty callback
 * when there are neither containers nor unavailable providers. Otherwise it wraps each container
 * and lets decorateItems adjust those wrappers. It then adds unavailable providers, a frequency
 * header at the front and a cost disclaimer at the end, selects the first real proposal, and
 * copies the first known expiry onto one proposal that lacks it. Implementers supply
 * deliverContainer and may override decorateItems.
 */
package via.rider.viewmodel;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import via.rider.frontend.entity.ride.ProposalType;
import via.rider.frontend.entity.ride.RideProposal;
import via.rider.frontend.entity.ride.RideProposalContainer;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.ride.recurring.FrequencyHeader;
import via.rider.frontend.entity.ride.UnavailableProvider;
import via.rider.frontend.response.ProposalResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.ProposalWrapper;

public interface ProposalResponseHandler {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * logger.
     */
    ViaLogger LOG = ViaLogger.getLogger(ProposalResponseHandler.class);

    /**
     * Called when a non-null response has no proposals and no unavailable providers.
     */
    @FunctionalInterface
    interface EmptyProposalCallback {

        void onEmpty();
    }

    /**
     * Receives the container of the pre-selected wrapper after handleResponse has built the list
     * and made its selection.
     */
    void deliverContainer(RideProposalContainer container);

    /**
     * No-op by default; it runs on the wrapped proposals only, before providers, header and
     * disclaimer are added, so overrides never see those extra rows.
     */
    default void decorateItems(List<ProposalWrapper> wrappers) { }

    default void handleResponse(ProposalResponse response, EmptyProposalCallback emptyCallback) {

        // A null response does nothing at all, not even the empty callback.
        if (response != null) {

            List<RideProposalContainer> containers;
            HashMap<String, RideProposalContainer> map = new HashMap<>();
            List<RideProposalContainer> viaContainers = new ArrayList<>();
            List<RideProposalContainer> privateContainers = new ArrayList<>();

            containers = response.getProposals();

            // When the proposals list is empty but a single proposal is present, it becomes one
            // IMMEDIATE container for RideSupplier.VIA, using the response currency, the
            // proposal's category label and its route flag.
            if(ListUtils.isEmpty(containers) && response.getProposal() != null) {
                RideProposal proposal = response.getProposal();

                containers = new ArrayList<>();
                containers.add(new RideProposalContainer(ProposalType.IMMEDIATE,
                        proposal, RideSupplier.VIA, null, false,
                        response.getCurrencyCode(), null, false, proposal.getRideCategoryLabel(),
                        null, null, false, false, null, proposal.canShowRoute()));
            }

            // Unavailable providers alone are enough to take the list path, so a response with no
            // bookable proposals still shows those providers.
            if (ListUtils.isEmpty(containers) && ListUtils.isEmpty(response.getUnavailableProviders())) {

                if(emptyCallback != null) {
                    emptyCallback.onEmpty();
                }

            } else {

                Double proposalTimeToExpiry = null;

                if (!ListUtils.isEmpty(containers)) {
                    for (int i = 0; i < containers.size(); i++) {
                        RideProposalContainer container = containers.get(i);
                        RideProposal proposal = container.getProposal();

                        map.put(proposal.getProposalId(), container);

                        if(containers.get(i).getRideSupplier() == RideSupplier.VIA_PRIVATE) {
                            privateContainers.add(containers.get(i));
                        } else {
                            viaContainers.add(containers.get(i));
                        }

                        // The first expiry found is kept; later containers leave it as it is.
                        if (proposalTimeToExpiry == null && proposal.getTimeToExpiry() != null) {
                            proposalTimeToExpiry = proposal.getTimeToExpiry();
                        }
                    }
                } else {
                    // With no containers but some unavailable providers, a fresh empty list
                    // replaces the response value, so Observable.fromIterable gets a non-null
                    // source.
                    containers = new ArrayList<>();
                }

                // Effectively final copy, so the lambda below can read the expiry.
                Double finalProposalTimeToExpiry = proposalTimeToExpiry;
                // Wraps each container in order. No scheduler is set, so the chain runs
                // synchronously inside subscribe, and the lambda finishes before dispose releases
                // the subscription.
                Observable.fromIterable(containers)
                        .map(ProposalResponseHandler::wrap)
                        .toList()
                        .subscribe((List<ProposalWrapper> list) -> {

                            decorateItems(list);

                            List<UnavailableProvider> unavailableProviders =
                                    response.getUnavailableProviders();

                            // Add unavailable providers
                            if (!ListUtils.isEmpty(unavailableProviders)) {
                                for (UnavailableProvider unavail : unavailableProviders) {
                                    ProposalWrapper provider = new ProposalWrapper();
                                    provider.setUnavailableProvider(unavail);
                                    list.add(provider);
                                }
                            }

                            FrequencyHeader header = response.getFrequencyHeader();

                            if (header != null) {
                                ProposalWrapper wrapper = new ProposalWrapper();
                                wrapper.setFrequencyHeader(header);
                                // Inserted at index 0 after the providers were appended, so the
                                // header always leads the list.
                                list.add(0, wrapper);
                            }

                            String costDisclaimerText = response.getCostDisclaimer();

                            // Check to display the cost disclaimer text
                            if (!TextUtils.isEmpty(costDisclaimerText)) {
                                ProposalWrapper wrapper = new ProposalWrapper();
                                wrapper.setCostDisclaimer(costDisclaimerText);
                                // Appended last, after the proposals and unavailable providers.
                                list.add(wrapper);
                            }

                            // There can only be 1 selected item
                            ProposalWrapper selectedItem = null;

                            if (list.size() > 0) {
                                // Picks the first non-null wrapper that is not a provider,
                                // disclaimer or header row, which is the first container from the
                                // response. If the response had only unavailable providers,
                                // nothing is selected.
                                for (ProposalWrapper item : list) {
                                    if (item != null) {
                                        if (!item.isUnavailableProvider()
                                                && !item.isCostDisclaimer()
                                                && !item.isFrequencyHeader()) {
                                            item.setSelected(true);
                                            selectedItem = item;
                                            break;
                                        }
                                    }
                                }
                            }

                            ProposalWrapper finalSelectedItem = selectedItem;
                            // The container is read through a supplier because finalSelectedItem
                            // is null when nothing was selected.
                            RideProposalContainer preSelectedContainer =
                                    ObjectUtils.resolveOrNull(() -> finalSelectedItem.getContainer());

                            if (!ListUtils.isEmpty(list)) {
                                if (finalProposalTimeToExpiry != null) {

                                    // Gives the saved expiry only to the first wrapper whose
                                    // proposal has none, then stops. Example: containers with
                                    // expiries null, 30.0 and null store 30.0 above; here the
                                    // first proposal gets 30.0 and the third keeps null.
                                    for (ProposalWrapper item : list) {

                                        RideProposal proposal = ObjectUtils.resolveOrNull(
                                                () -> item.getContainer().getProposal());

                                        if (proposal != null && proposal.getTimeToExpiry() == null) {
                                            proposal.setTimeToExpiry(finalProposalTimeToExpiry);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Only the selected container is passed here; the built list reaches
                            // the implementer only through decorateItems.
                            deliverContainer(preSelectedContainer);
                        }).dispose();
            }
        }
    }

    /**
     * Wraps one container; the throws clause matches the RxJava mapper signature that the map step
     * expects.
     */
    private static ProposalWrapper wrap(RideProposalContainer container) throws Exception {
        return new ProposalWrapper(container, false);
    }
}
