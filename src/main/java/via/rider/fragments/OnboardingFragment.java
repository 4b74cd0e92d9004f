/*
 * Builds the onboarding screen in code as a vertical column: the logo on top, a pager filling the
 * remaining height with one educational page per Page constant, and the get-started button at the
 * bottom. The logo carries the splash's transition name so the splash logo can move into it, and
 * the button opens the phone login activity.
 */
package via.rider.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;

import via.rider.activities.LoginPhoneActivity;
import via.rider.features.onboarding.ui.GetStartedButton;

/**
 * The onboarding carousel shown to a rider who is not logged in: the app's logo, the educational
 * pages to swipe through and a button that starts the phone login.
 */
public class OnboardingFragment extends Fragment {

    public String getTagName() {
        return OnboardingFragment.class.getSimpleName();
    }

    /**
     * Lets the splash logo move into this screen's logo.
     */
    public void setupTransitions() {
        // ChangeBounds animates the shared logo's position and size; it must be set before the
        // transaction that shows this fragment runs.
        setSharedElementEnterTransition(new ChangeBounds());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels: at density 3.0 this is 72 px.
        int padding = Math.round(24 * density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        ImageView logo = new ImageView(requireContext());
        logo.setImageResource(R.drawable.ic_launcher);
        // Must match the name SplashFragment gives its logo and adds as a shared element, or the
        // two views are not paired.
        logo.setTransitionName(SplashFragment.LOGO_TRANSITION_NAME);
        int logoSize = Math.round(96 * density);
        root.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));

        ViewPager2 pager = new ViewPager2(requireContext());
        pager.setAdapter(new PagesAdapter(this));
        // A height of 0 with weight 1 makes the pager take all the height left after the logo and
        // the button.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        GetStartedButton getStartedButton = new GetStartedButton(requireContext());
        getStartedButton.setOnGetStartedClicked(() -> {
            startActivity(new Intent(requireContext(), LoginPhoneActivity.class));
            // The callback is a Kotlin function type returning Unit, so the Java lambda must
            // return Unit.INSTANCE. Starting the login does not finish this fragment's activity.
            return Unit.INSTANCE;
        });
        root.addView(getStartedButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static class PagesAdapter extends FragmentStateAdapter {
        PagesAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            EducationalHomePageFragment page = new EducationalHomePageFragment();
            Bundle arguments = new Bundle();
            // Positions start at 0, so the first page gets page_number 0.
            arguments.putInt("page_number", position);
            page.setArguments(arguments);
            return page;
        }

        @Override
        public int getItemCount() {
            // Gives one page per Page constant, so adding a constant adds a page.
            return EducationalHomePageFragment.Page.values().length;
        }
    }
}
