/*
 * Origin-editing counterpart of the destination editor. It swaps the static origin row for an
 * input and derives the clear button and the suggestions view from the origin input text and the
 * origin suggestion list. The read-only and describe rows keep SetOriginState's bottom sheet
 * rules.
 */
package via.rider.statemachine.states.idle.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;

import via.rider.infra.utils.ObjectUtils;
import via.rider.statemachine.payload.EditIdleAddressStatePayload;
import via.rider.statemachine.states.idle.SetOriginState;
import via.rider.statemachine.states.interfaces.EditIdleAddressStateInterface;

public class EditOriginAddressState<Payload extends EditIdleAddressStatePayload> extends SetOriginState<Payload> implements EditIdleAddressStateInterface
{
    @Override
    public int getOriginInputAddressVisibility()
    {
        return View.VISIBLE;
    }

    @Override
    public int getOriginAddressVisibility()
    {
        return View.GONE;
    }

    @JsonIgnore
    @Override
    public int getClearOriginInputButtonVisibility()
    {
        int visibility = View.GONE;
        // Missing text becomes "", so the button shows only when the origin input is not empty.
        String inputText = ObjectUtils.resolveOrElse(() -> getPayload().getOriginAddressInputText(), "");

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
        // The progress default in EditIdleAddressStateInterface is GONE, so unless that is
        // overridden the origin suggestion count alone decides; a count of 0 gives GONE.
        int progressVisibility = ObjectUtils.resolveOrElse(() -> getAddressesSuggestionsProgressVisibility(), View.GONE);
        if (progressVisibility == View.VISIBLE ||
                ObjectUtils.resolveOrElse(() -> getPayload().getOriginAddressesSuggestions().size(), 0) > 0)
        {
            suggestionsListVisibility = View.VISIBLE;
        }
        return suggestionsListVisibility;
    }
}
