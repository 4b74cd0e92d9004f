/*
 * Inflates one page of an educational home-page sequence and shows the people-community image only
 * on the fourth page, choosing the page from the page_number argument.
 */
package via.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ridewithvia.RMVOnDemand.R;

public class EducationalHomePageFragment extends Fragment {

  private ImageView mPeopleCommunityImage;
  private long lastPageEnterTime = 0;
  private long lastPageExitTime = 0;

  public enum Page {
    PAGE_ONE,
    PAGE_TWO,
    PAGE_THREE,
    PAGE_FOUR
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_page, container, false);
    mPeopleCommunityImage = rootView.findViewById(R.id.ivPeopleCommunity);
    Bundle arguments = getArguments();
    // A missing page_number key defaults to 0, which selects PAGE_ONE.
    int pageNumber = arguments.getInt("page_number", 0);
    // An index at or past the four enum values falls back to the first page, so a page_number of 5
    // becomes 0 and the image is hidden.
    if (pageNumber >= Page.values().length) {
      pageNumber = 0;
    }
    Page currentPage = Page.values()[pageNumber];
    switch (currentPage) {
      case PAGE_FOUR:
        mPeopleCommunityImage.setVisibility(RelativeLayout.VISIBLE);
        break;
      case PAGE_THREE:
      case PAGE_TWO:
      case PAGE_ONE:
        mPeopleCommunityImage.setVisibility(RelativeLayout.GONE);
        break;
    }

    return rootView;
  }
}
