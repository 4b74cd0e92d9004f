/*
 * Shows a searchable, alphabetised list of countries with a tappable letter index on the side, and
 * returns the chosen country to the caller as an activity result. onCreate loads every country,
 * and showCountries rebuilds the list whenever the search text changes: it inserts one header row
 * per first letter, records where each section starts, sets a new adapter and rebuilds the side
 * index. Touches on the side index go through scrollToSection, which reads the section positions,
 * the section letters and the index height left by the last rebuild. touchX and touchY are static,
 * so all instances of this activity share them.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ridewithvia.RMVOnDemand.R;
import via.rider.adapters.CountryListAdapter;
import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.SimpleTextWatcher;
import via.rider.configurations.Country;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.util.CountryRepository;

/**
 * Holds the list, side index and search views, plus the section data that showCountries and
 * rebuildSideIndex refill on every rebuild.
 */
public class CountrySearchActivity extends ToolbarBaseActivity implements View.OnClickListener {
    // last touch position on the side index
    protected static float touchX, touchY;
    protected CustomTextView selectedIndexView;
    protected GestureDetector gestureDetector;
    /**
     * Number of rows in the list with headers; scrollToSection uses it as the highest row it may
     * select.
     */
    protected int itemCount = 0;
    /**
     * Start index of each section within the country list without headers, one entry per section,
     * in list order.
     */
    protected List<Integer> sectionPositions = new ArrayList<>();
    private ListView countriesList;
    private LinearLayout sideIndexLayout;
    private CountryListAdapter countryAdapter;
    private List<Country> allCountries;
    protected int sideIndexHeight;
    private int sectionCount;
    /**
     * First letter of each section, in the same order as sectionPositions, so one section index
     * selects both.
     */
    private List<String> sectionLetters = new ArrayList<>();
    private LinearLayout searchView;
    private LinearLayout searchButtonLayout;
    private CustomTextView searchHintView;
    private CustomEditText searchEditText;
    /**
     * Set from the launching intent; switches the search hint and the adapter to name-only mode.
     */
    private boolean shouldHidePhone = false;

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.country_search_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * When the screen was opened from the forgot-password flow, the accessibility label for the
     * back button names that screen instead of the default.
     */
    @Override
    protected int getBackDescriptionRes() {
        if (getIntent() != null && getIntent().getBooleanExtra("via.rider.activities.CountrySearchActivity.EXTRA_START_FROM_FORGOT_PWD", false)) {
            return R.string.talkback_back_to_forgot_pwd;
        } else {
            return super.getBackDescriptionRes();
        }
    }

    /**
     * While the search bar is open, the first back press only closes it, and the activity finishes
     * on a later press.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.hideKeyboard(this);
        if (searchView.getVisibility() == View.VISIBLE) {
            resetSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.countries_search_btn) {
            searchView.setVisibility(View.VISIBLE);
            searchButtonLayout.setVisibility(View.GONE);

            // focus the search input
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: countriesList must be found before showCountries sets its adapter, and
        // the adapter must exist before the original country is looked up below.
        super.onCreate(savedInstanceState);

        setupToolbarTitle();

        setToolbarButtonFocusable(false);

        countriesList = findViewById(R.id.countries_list);
        selectedIndexView = findViewById(R.id.selectedIndex);

        searchButtonLayout = findViewById(R.id.countries_search_btn);
        searchButtonLayout.setOnClickListener(this);
        searchView = findViewById(R.id.countries_search_view);

        allCountries = CountryRepository.getCountries(this);
        shouldHidePhone = getIntent().getBooleanExtra("should.hide.phone", false);

        showCountries(allCountries);

        sideIndexLayout = findViewById(R.id.sideIndex);
        sideIndexLayout.setOnClickListener(this);
        sideIndexHeight = sideIndexLayout.getHeight();
        gestureDetector = new GestureDetector(this, new ScrollGestureListener());
        searchEditText = findViewById(R.id.countries_search_et);

        if (shouldHidePhone) {
            searchHintView = findViewById(R.id.countries_search_text_hint);
            searchHintView.setText(R.string.countries_search_name_only);
            searchEditText.setHint(R.string.countries_search_name_only);
            searchEditText.setContentDescription(getString(R.string.talkback_country_code_name_only_long));
        } else {
            searchEditText.setContentDescription(getString(R.string.talkback_signup_country_code_long));
        }

        // Every edit refilters the list, including the clear done by resetSearchView, which brings
        // back the full list.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                filterCountries(s.toString());
            }
        });

        // If the caller passed its current country, the list scrolls to that row of the adapter so
        // it opens on the existing choice.
        Serializable s = getIntent().getSerializableExtra("original.country.extra");
        if (s != null) {
            countriesList.setSelection(countryAdapter.getPositionOf((Country) getIntent().getSerializableExtra("original.country.extra")));
        }
    }

    /**
     * The side index has its real height only after layout, so it is measured and rebuilt again
     * once the window gets focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        rebuildSideIndex();
    }

    /**
     * Maps the last touch height to a section and selects that section's header row. Example: with
     * an index height of 1000 and 20 sections, each section is 50 high, so touchY 130 gives
     * section 2.
     */
    public void scrollToSection() {
        double heightUnit;

        // height of one section on the side index
        heightUnit = (double) sideIndexHeight / (double) sectionCount;

        int sectionIndex = (int) (touchY / heightUnit);
        // A search without matches leaves no sections to scroll to.
        if (sectionPositions.isEmpty()) {
            return;
        }

        // clamp to a valid section
        if (sectionIndex < 0) {
            sectionIndex = 0;
        } else if (sectionIndex >= sectionPositions.size()) {
            sectionIndex = sectionPositions.size() - 1;
        }
        selectedIndexView.setText(sectionLetters.get(sectionIndex));
        ListView list = findViewById(R.id.countries_list);
        // The start index skips the header rows, and there are exactly sectionIndex headers before
        // this section. Example: if A holds rows 0 to 2 and B starts at index 3, B's header sits
        // at row 3 + 1 = 4.
        int itemPosition = (sectionPositions.get(sectionIndex) + sectionIndex);
        list.setSelection(itemPosition > itemCount ? itemCount : itemPosition);
    }

    /**
     * Rebuilds the letter labels from the countries currently shown, and fits as many as the index
     * height allows.
     */
    public void rebuildSideIndex() {
        LinearLayout sideIndex = findViewById(R.id.sideIndex);

        sideIndexHeight = sideIndex.getHeight();

        // in case the sideIndex wasn't initialized yet take the height as the height of screen
        if (sideIndexHeight == 0) {
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            sideIndexHeight = point.y;
        }

        // remove all views first (in case of refresh)
        sideIndex.removeAllViews();
        sectionLetters.clear();

        // read all the letters
        List<Country> countryList = countryAdapter != null ? countryAdapter.getCountries() : allCountries;
        // One first letter per row in list order; computeSectionRanges then merges runs of equal
        // letters into sections.
        String[] letters = new String[countryList.size()];
        int i = 0;
        for (Country country : countryList) {
            letters[i] = country.getName().substring(0,1);
            i++;
        }
        ArrayList<Object[]> indexList = computeSectionRanges(letters);

        // configure a new side index
        sectionCount = indexList.size();
        Object[] tmpIndexItem;
        // One letter per section, in the order of sectionPositions, read by scrollToSection.
        for (Object[] section : indexList) {
            sectionLetters.add(section[0].toString());
        }

        // After adding all the side items, if we estimate that we may exceed the space, using powers of 2
        int maxItems = Math.max(1, (int) Math.floor(sideIndexHeight / 25));
        int targetAvailableItems = (sectionCount > 0) ? (sectionCount) : maxItems;

        if (sectionCount > 0) {
            // Halving until the count fits; maxItems is at least 1 here, so the loop stops at 1
            // or more and the division below is safe.
            while (targetAvailableItems > maxItems) {
                targetAvailableItems = targetAvailableItems / 2;
            }

            // Example: 26 sections with room for 20 halve to 13, so the increment is 2. pos then
            // takes the values 1, 3, 5 up to 25, which shows every other section letter.
            double incrementValue = sectionCount / targetAvailableItems;
            for (double pos = 1; pos <= sectionCount; pos += incrementValue) {
                tmpIndexItem = indexList.get((int) pos - 1);
                String hint = tmpIndexItem[0].toString();
                CustomTextView selectedIndex = new CustomTextView(this);
                selectedIndex.setTypeface(getString(R.string.typeface_regular));
                selectedIndex.setText(hint);
                selectedIndex.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
                selectedIndex.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams lp;
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                selectedIndex.setLayoutParams(lp);
                sideIndex.addView(selectedIndex);
            }
            // The touch listener is set again on each rebuild, so it works from the current
            // section lists.
            sideIndex.setOnTouchListener((v, event) -> onSideIndexTouch(v, event));
        }
    }

    /**
     * Each call replaces the adapter and itemCount, and refreshes sectionPositions and the side
     * index to match the given list.
     */
    private void showCountries(List<Country> countryList) {
        List<Country> listWithLetters = insertSectionHeaders(countryList);
        // create the list adapter
        itemCount = listWithLetters.size();
        countryAdapter = new CountryListAdapter(this, listWithLetters, shouldHidePhone);
        countriesList.setAdapter(countryAdapter);

        countriesList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            onCountryItemSelected(parent, view, position, id);
        });

        rebuildSideIndex();
    }

    // Inserts Section headers into the list based on alphabets
    private List<Country> insertSectionHeaders(List<Country> countryList) {
        List<Country> listWithLetters = new ArrayList<>();
        sectionPositions.clear();

        String currentHeader = null;
        String newHeader;

        for (int i = 0; i < countryList.size(); i++) {
            Country selectedCountry = countryList.get(i);
            newHeader = selectedCountry.getName().substring(0, 1).toLowerCase(Locale.US);
            if (!newHeader.equalsIgnoreCase(currentHeader)) {
                currentHeader = newHeader;
                Country country = new Country(currentHeader.toUpperCase(Locale.US), "", "", 0);
                listWithLetters.add(country);
                // Records the index in the filtered country list, not the row in the list with
                // headers; scrollToSection adds the header count back. Entries are cleared at
                // the start of every call, so they match the current list.
                sectionPositions.add(i);
            }
            listWithLetters.add(selectedCountry);
        }
        return listWithLetters;
    }

    /**
     * Reads the list of elements and returns the starting and ending index for a section on the list
     *
     * @param sectionsArray - Array containing the section letter of every element
     * @return - ArrayList is returned with each array details the section and the respective index
     */
    private ArrayList<Object[]> computeSectionRanges(String[] sectionsArray) {
        ArrayList<Object[]> sectionList = new ArrayList<>();

        String tmp = "";
        int lastIndex = 0;
        for (int i = 0; i < sectionsArray.length; i++) {
            if (!sectionsArray[i].equalsIgnoreCase(tmp)) {
                sectionList.add(new Object[]{tmp, lastIndex - 1, i - 1});
                lastIndex = i + 1;
                tmp = sectionsArray[i];
            }
        }

        sectionList.add(new Object[]{tmp, lastIndex - 1, sectionsArray.length - 1});

        // remove the first empty element that was inserted because of the behavior of this function
        if (sectionList.size() > 0) {
            sectionList.remove(0);
        }

        return sectionList;
    }

    private void setupToolbarTitle() {
        ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.countries_title));
    }

    /**
     * Blank or whitespace-only input shows every country. Otherwise the first pass matches name
     * prefixes or phone codes. Only if that finds nothing does a second pass accept names that
     * contain the text anywhere, ignoring case.
     */
    private void filterCountries(String inputName) {
        if (inputName == null || inputName.trim().isEmpty()) {
            showCountries(allCountries);

        } else {
            List<Country> newList = new ArrayList<>();
            for (Country country : allCountries) {
                if (matchesQuery(country, inputName)) {
                    newList.add(country);
                }
            }

            if (newList.isEmpty()) {
                for (Country country : allCountries) {
                    if (country.getName().toLowerCase(Locale.US).contains(inputName.toLowerCase(Locale.US))) {
                        newList.add(country);
                    }
                }
            }

            showCountries(newList);
        }
    }

    private boolean matchesQuery(Country country, String inputName) {
        // Strips signs, punctuation and ASCII letters to leave a possible dialling code. Example:
        // "+49" leaves "49", so phone codes are searched as well. "Ger" leaves nothing, so only
        // name prefixes are checked.
        String rawPhoneEntry = inputName.replaceAll("[-+.^:,a-zA-Z]", "");
        if (TextUtils.isEmpty(rawPhoneEntry)) {
            return (country.getName()).toLowerCase(Locale.US).startsWith(inputName.toLowerCase(Locale.US));
        } else {
            return (country.getName().toLowerCase(Locale.US).startsWith(inputName.toLowerCase(Locale.US)) || country.getPhoneCode().contains(rawPhoneEntry));
        }
    }

    /**
     * Stores the touch point where ScrollGestureListener can also reach it, then jumps to the
     * touched section. On release it clears the letter shown in selectedIndexView. Returning false
     * leaves the event unconsumed.
     */
    private boolean onSideIndexTouch(View v, MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();

        scrollToSection();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                selectedIndexView.setText("");
                break;
        }
        return false;
    }

    /**
     * Header rows have one-letter names, so the length check ignores taps on them and only real
     * countries end the screen.
     */
    private void onCountryItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Country country = countryAdapter.getItem(position);
        if (country != null && country.getName().length() > 1) {
            finishWithCountry(country);
        }
    }

    /**
     * The caller reads the chosen country from the result extra under this key, together with
     * RESULT_OK.
     */
    public void finishWithCountry(Country country) {
        KeyboardUtils.hideKeyboard(this);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result.selected.country.extra", country);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Clearing the text fires the text watcher, which restores the full country list.
     */
    private void resetSearchView() {
        KeyboardUtils.hideKeyboard(this);

        searchView.setVisibility(View.GONE);
        searchButtonLayout.setVisibility(View.VISIBLE);

        searchEditText.getText().clear();
    }

    /**
     * Tracks a finger dragged along the index by moving the stored touch point against each scroll
     * distance. It only scrolls the list while both coordinates stay at zero or above.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // move the touch point along with the scroll
            CountrySearchActivity.touchX -= distanceX;
            CountrySearchActivity.touchY -= distanceY;

            if (CountrySearchActivity.touchX >= 0 && CountrySearchActivity.touchY >= 0) {
                scrollToSection();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
