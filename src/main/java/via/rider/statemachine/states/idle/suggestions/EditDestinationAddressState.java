/*
 * Destination-editing state that swaps the static destination row for a text input. It hides the
 * read-only and drop-off suggestion rows and always shows both describe rows, whatever the bottom
 * sheet does. The clear button and the suggestions view come from the edit payload's destination
 * text and suggestion list, and both are @JsonIgnore, so Jackson leaves them out of the serialized
 * state.
 */
package via.rider.statemachine.states.idle.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;

import via.rider.infra.utils.ObjectUtils;
import via.rider.statemachine.payload.EditIdleAddressStatePayload;
import via.rider.statemachine.states.idle.SetDestinationState;
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface;

public class EditDestinationAddressState<Payload extends EditIdleAddressStatePayload> extends SetDestinationState<Payload> implements EditIdleAddressStateInterface
{
    @Override
    public int getDestinationInputAddressVisibility()
    {
        return View.VISIBLE;
    }

    @Override
    public int getDestinationAddressVisibility()
    {
        return View.GONE;
    }

    @Override
    public int getReadOnlyDestinationAddressVisibility()
    {
        return View.GONE;
    }

    @Override
    public int getDropoffSuggestionsVisibility()
    {
        return View.GONE;
    }

    @Override
    public int getDescribeDestinationAddressVisibility()
    {
        return View.VISIBLE;
    }

    @Override
    public int getOriginAddressVisibility()
    {
        return View.VISIBLE;
    }

    @Override
    public int getDescribeOriginAddressVisibility()
    {
        return View.VISIBLE;
    }

    @JsonIgnore
    @Override
    public int getClearDestinationInputButtonVisibility()
    {
        int visibility = View.GONE;
        // Missing text resolves to "", and TextUtils.isEmpty treats null and empty alike. So "a"
        // gives VISIBLE and "" gives GONE.
        String inputText = ObjectUtils.resolveOrElse(() -> getPayload().getDestinationAddressInputText(), "");

        if (!TextUtils.isEmpty(inputText))
        {
            visibility = View.VISIBLE;
        }
        return visibility;
    }

    @JsonIgnore
    @Override
    public int getAddressSuggestionsViewVisibility()
    {
        int suggestionsListVisibility = View.GONE;
        // The view is visible while suggestions load or when at least one destination suggestion
        // exists. For example, progress GONE with 3 suggestions gives VISIBLE, while progress GONE
        // with 0 suggestions or an unresolvable list gives GONE.
        int progressVisibility = ObjectUtils.resolveOrElse(() -> getAddressesSuggestionsProgressVisibility(), View.GONE);
        if (progressVisibility == View.VISIBLE ||
                ObjectUtils.resolveOrElse(() -> getPayload().getDestinationAddressesSuggestions().size(), 0) > 0)
        {
            suggestionsListVisibility = View.VISIBLE;
        }
        return suggestionsListVisibility;
    }
}
