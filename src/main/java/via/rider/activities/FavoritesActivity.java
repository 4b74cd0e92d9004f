/*
 * Builds the favorites screen in code: a title, a container of place rows and an add button, all
 * inside a ScrollView. showFavorites rebuilds the container from the favorites repository each
 * time it runs. Every row and the add button leads to openPicker, which starts the picker with the
 * place type, an add or edit action and, when there is one, the place.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.model.SerializableFavorite;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.repository.RepositoriesContainer;

/**
 * The rider's favorite places: home and work first (offered for adding while not set), then the
 * other places, and a button that adds one more. A tap opens the place in the favorite picker,
 * to edit it or to set it; the list is read again when the picker saves.
 */
public class FavoritesActivity extends ToolbarBaseActivity {

    /**
     * Request code for the picker; onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_CODE_PICK_FAVORITE = 1;
    /**
     * Place types as read from SerializableFavorite.getType() and sent to the picker; any type
     * other than home or work is listed as a plain place.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_WORK = 1;
    private static final int TYPE_HOME = 2;
    /**
     * Actions sent to the picker: edit when a place is passed along, add when none is.
     */
    private static final int ACTION_EDIT = 0;
    private static final int ACTION_ADD = 1;

    /**
     * Holds only the place rows, so showFavorites can clear and refill it without touching the
     * title or the add button.
     */
    private LinearLayout favoritesContainer;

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
        // 16 dp converted to pixels and rounded, e.g. 32 px at density 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.favorites_title);
        title.setTextSize(20);
        content.addView(title);

        favoritesContainer = new LinearLayout(this);
        favoritesContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(favoritesContainer);

        Button addButton = new Button(this);
        addButton.setText(R.string.favorites_add_title);
        // The add button always starts a new plain place, with no place to edit.
        addButton.setOnClickListener(v -> openPicker(TYPE_OTHER, null));
        content.addView(addButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        // Fills the rows once at start; later refreshes come only from picker results.
        showFavorites();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result rereads the list; any other result leaves the rows as they are.
        if (requestCode == REQUEST_CODE_PICK_FAVORITE && resultCode == RESULT_OK) {
            showFavorites();
        }
    }

    private void showFavorites() {
        // Old rows are cleared first, so each refresh rebuilds the whole list instead of appending
        // duplicates.
        favoritesContainer.removeAllViews();
        FavoritesAddressRepository repository = RepositoriesContainer.getInstance().getFavoritesAddressRepository();
        SerializableFavorite home = null;
        SerializableFavorite work = null;
        // The first pass picks out home and work. If several places share one of these types, the
        // last one in the list wins, and the others are not shown in either pass.
        for (SerializableFavorite favorite : repository.getFavoritesList()) {
            if (favorite.getType() == TYPE_HOME) {
                home = favorite;
            } else if (favorite.getType() == TYPE_WORK) {
                work = favorite;
            }
        }
        // Home and work rows are always added, even when unset, so the rider can tap them to set
        // the place.
        addRow(getString(R.string.favorites_home), home, TYPE_HOME);
        addRow(getString(R.string.favorites_work), work, TYPE_WORK);
        // The second pass lists every other place in repository order, under its own name.
        for (SerializableFavorite favorite : repository.getFavoritesList()) {
            if (favorite.getType() != TYPE_HOME && favorite.getType() != TYPE_WORK) {
                addRow(favorite.getName(), favorite, TYPE_OTHER);
            }
        }
    }

    /**
     * A place row: its name and address; a home or work place not set yet offers to add it.
     */
    private void addRow(String name, @Nullable SerializableFavorite favorite, int type) {
        // 12 dp of vertical padding per row, in pixels.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, padding, 0, padding);
        TextView nameView = new TextView(this);
        nameView.setText(name);
        nameView.setTextSize(16);
        row.addView(nameView);
        TextView addressView = new TextView(this);
        if (favorite == null) {
            addressView.setText(R.string.favorites_not_set);
        } else {
            // A place with an empty description shows the marker-location text instead of a blank
            // line.
            addressView.setText(TextUtils.isEmpty(favorite.getDesc()) ? getString(R.string.favorites_marker_location) : favorite.getDesc());
        }
        row.addView(addressView);
        // The lambda captures type and favorite, so an unset home or work row opens the picker in
        // add mode with that type.
        row.setOnClickListener(v -> openPicker(type, favorite));
        favoritesContainer.addView(row);
    }

    private void openPicker(int type, @Nullable SerializableFavorite favorite) {
        Intent intent = new Intent(this, FavoritePickerActivity.class);
        intent.putExtra("extra.favorite.address.type", type);
        // A null place means add; any other means edit, and only then is the place itself put in
        // the intent.
        intent.putExtra("extra.favorite.action", favorite == null ? ACTION_ADD : ACTION_EDIT);
        if (favorite != null) {
            intent.putExtra("extra.favorite", favorite);
        }
        startActivityForResultSlide(intent, REQUEST_CODE_PICK_FAVORITE);
    }
}
