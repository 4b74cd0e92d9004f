package via.rider.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import via.rider.databinding.SuggestionItemBinding
import via.rider.model.AddressType
import via.rider.model.SerializableSuggestion

/**
 * The address suggestions shown while searching for a favorite; a tap hands the suggestion to
 * [onSuggestionClicked].
 */
class FavoritesSearchSuggestionsAdapter(
    private val context: Context,
    suggestions: List<SerializableSuggestion>,
    private val addressType: AddressType,
    private val onSuggestionClicked: (SerializableSuggestion) -> Unit,
) : RecyclerView.Adapter<FavoritesSearchSuggestionsAdapter.SuggestionViewHolder>() {

    private val suggestions = ArrayList(suggestions)

    /**
     * Shows [suggestions]; [suggestionsView], the list's container, is shown only while there is
     * something to show.
     */
    fun setSuggestions(suggestions: List<SerializableSuggestion>, suggestionsView: View?) {
        this.suggestions.clear()
        this.suggestions.addAll(suggestions)
        notifyDataSetChanged()
        suggestionsView?.visibility = if (suggestions.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        SuggestionViewHolder(SuggestionItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = suggestions[position]
        val address = suggestion.serializableFavorite
        val name = address?.name?.takeIf { it.isNotBlank() } ?: address?.desc.orEmpty()
        val description = address?.desc?.takeIf { it.isNotBlank() && it != name }
        with(holder.binding) {
            suggestionName.text = name
            suggestionDescription.text = description.orEmpty()
            suggestionDescription.visibility = if (description == null) View.GONE else View.VISIBLE
            // Suggestions for a favorite are themselves being saved as favorites, so the
            // add-to-favorites control is not offered here.
            addToFavoriteContainer.visibility = if (addressType == AddressType.FAVORITE) View.GONE else View.VISIBLE
            progressBar.visibility = View.GONE
            root.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onSuggestionClicked(suggestions[adapterPosition])
                }
            }
        }
    }

    override fun getItemCount(): Int = suggestions.size

    class SuggestionViewHolder(val binding: SuggestionItemBinding) : RecyclerView.ViewHolder(binding.root)
}
