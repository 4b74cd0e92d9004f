/*
 * Resolves data-binding requests for 40 layouts. Each R.layout id maps to a local case number from
 * 1 to 40, the root view's tag string is checked, and the matching binding class is constructed. A
 * request can start from a layout id through either getDataBinder overload, or from a tag string
 * through getLayoutId, which turns the tag back into an R.layout id. convertBrIdToString turns a
 * numeric binding-variable id into its name. All state lives in static, read-only tables filled by
 * static initializers. The two nested holder tables are built only when they are first touched,
 * and collectDependencies lists two further mappers.
 */
package via.rider;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.databinding.ConsentManagerIntroViewBinding;
import via.rider.databinding.BubbleLiveEtaWindowBinding;
import via.rider.databinding.ChangePlusOneTypesBinding;
import via.rider.databinding.ConsentManagerIntroActivityBinding;

/**
 * Keeps no instance fields, so every instance behaves the same, and each public method overrides a
 * DataBinderMapper method. The layout-id table, the switch cases, and the tag strings in
 * InnerLayoutIdLookup must all describe the same 40 layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local case numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key
   * and getDataBinder treats only values above 0 as a hit. Each number must stay unique and match
   * exactly one case in the single-view switch.
   */
  private static final int LAYOUT_ACTIVITYCONSENTTYPES = 1;

  private static final int LAYOUT_ACTIVITYMAP = 2;

  private static final int LAYOUT_ADDREMOVEPASSENGERSLAYOUT = 3;

  private static final int LAYOUT_ADDRESSBOTTOMLAYOUT = 4;

  private static final int LAYOUT_BUBBLELIVEETAWINDOW = 5;

  private static final int LAYOUT_CHANGEPLUSONETYPESLAYOUT = 6;

  private static final int LAYOUT_CONSENTMANAGERINTROACTIVITY = 7;

  private static final int LAYOUT_CONSENTMANAGERINTROVIEW = 8;

  private static final int LAYOUT_EMAILNOTVERIFIEDCOMPONENTLAYOUT = 9;

  private static final int LAYOUT_EXPENSECODEMANDATORYVIEWNEW = 10;

  private static final int LAYOUT_LAYOUTBOOKINGFLOW = 11;

  private static final int LAYOUT_LAYOUTFLOATINGPINVIEW = 12;

  private static final int LAYOUT_LAYOUTIDLEBOTTOMBUTTONSVIEW = 13;

  private static final int LAYOUT_LAYOUTIMMEDIATEPREBOOKINGSHADOWVIEW = 14;

  private static final int LAYOUT_LAYOUTMAPTOOLBAR = 15;

  private static final int LAYOUT_LAYOUTPROPOSALSPRESCHEDULINGVIEW = 16;

  private static final int LAYOUT_LAYOUTSUGGESTIONSITEMNEW = 17;

  private static final int LAYOUT_LAYOUTTOGGLEWITHTEXT = 18;

  private static final int LAYOUT_MANUALSELECTIONLAYOUT = 19;

  private static final int LAYOUT_MAPACTIVITYLAYOUTBOOKINGFLOW = 20;

  private static final int LAYOUT_MULTILEGBOTTOMLAYOUT = 21;

  private static final int LAYOUT_MULTILEGVIEW = 22;

  private static final int LAYOUT_PICKUPDROPOFFBOTTOMLAYOUT = 23;

  private static final int LAYOUT_PICKUPDROPOFFFLOATINGBUBBLELAYOUT = 24;

  private static final int LAYOUT_PLACEMARKER = 25;

  private static final int LAYOUT_PLACEMARKERBUBBLE = 26;

  private static final int LAYOUT_PLACEMARKERLARGERECT = 27;

  private static final int LAYOUT_PLACEMARKERSMALLRECT = 28;

  private static final int LAYOUT_POISELECTIONLAYOUT = 29;

  private static final int LAYOUT_PRIVACYSETTINGITEM = 30;

  private static final int LAYOUT_PROFILE = 31;

  private static final int LAYOUT_PROPOSALSHEADER = 32;

  private static final int LAYOUT_PUBLICTRANSPORTATIONLINEDETAILSVIEW = 33;

  private static final int LAYOUT_PUBLICTRANSPORTATIONTIMETABLEBOTTOMLAYOUT = 34;

  private static final int LAYOUT_PUBLICTRANSPORTATIONTIMETABLEVIEW = 35;

  private static final int LAYOUT_SELECTEDPLACEMARKER = 36;

  private static final int LAYOUT_TICKETBUTTONNEWLAYOUT = 37;

  private static final int LAYOUT_TRIPSUPPORTBUTTONLAYOUT = 38;

  private static final int LAYOUT_TRIPSUPPORTBUTTONLAYOUTNEW = 39;

  /**
   * The highest local number, 40, equals the number of layouts. A new layout would take 41 and
   * needs entries in the table below, the single-view switch, InnerLayoutIdLookup, and the
   * View-array switch if its binding takes an array.
   */
  private static final int LAYOUT_VIEWPUBLICTRANSPORTMODAL = 40;

  /**
   * Maps each R.layout resource id, an arbitrary large int, to a dense local number from 1 to 40
   * so the switch statements can branch on small constants. The 40 is only an initial capacity,
   * sized so the 40 puts below fit without the arrays growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Runs once during class initialization, before any method can execute, so getDataBinder never
    // sees a partly filled table. Each key must be a distinct resource id; a repeated key would
    // overwrite the earlier value and leave one local number unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_consent_types, LAYOUT_ACTIVITYCONSENTTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map, LAYOUT_ACTIVITYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_remove_passengers_layout, LAYOUT_ADDREMOVEPASSENGERSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.address_bottom_layout, LAYOUT_ADDRESSBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bubble_live_eta_window, LAYOUT_BUBBLELIVEETAWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.change_plus_one_types_layout, LAYOUT_CHANGEPLUSONETYPESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent_manager_intro_activity, LAYOUT_CONSENTMANAGERINTROACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.consent_manager_intro_view, LAYOUT_CONSENTMANAGERINTROVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_not_verified_component_layout, LAYOUT_EMAILNOTVERIFIEDCOMPONENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expense_code_mandatory_view_new, LAYOUT_EXPENSECODEMANDATORYVIEWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_booking_flow, LAYOUT_LAYOUTBOOKINGFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_floating_pin_view, LAYOUT_LAYOUTFLOATINGPINVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_idle_bottom_buttons_view, LAYOUT_LAYOUTIDLEBOTTOMBUTTONSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_immediate_prebooking_shadow_view, LAYOUT_LAYOUTIMMEDIATEPREBOOKINGSHADOWVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_map_toolbar, LAYOUT_LAYOUTMAPTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_proposals_prescheduling_view, LAYOUT_LAYOUTPROPOSALSPRESCHEDULINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_suggestions_item_new, LAYOUT_LAYOUTSUGGESTIONSITEMNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toggle_with_text, LAYOUT_LAYOUTTOGGLEWITHTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_selection_layout, LAYOUT_MANUALSELECTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_activity_layout_booking_flow, LAYOUT_MAPACTIVITYLAYOUTBOOKINGFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_leg_bottom_layout, LAYOUT_MULTILEGBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_leg_view, LAYOUT_MULTILEGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pickup_dropoff_bottom_layout, LAYOUT_PICKUPDROPOFFBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pickup_dropoff_floating_bubble_layout, LAYOUT_PICKUPDROPOFFFLOATINGBUBBLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.place_marker, LAYOUT_PLACEMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.place_marker_bubble, LAYOUT_PLACEMARKERBUBBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.place_marker_large_rect, LAYOUT_PLACEMARKERLARGERECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.place_marker_small_rect, LAYOUT_PLACEMARKERSMALLRECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poi_selection_layout, LAYOUT_POISELECTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_setting_item, LAYOUT_PRIVACYSETTINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile, LAYOUT_PROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.proposals_header, LAYOUT_PROPOSALSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.public_transportation_line_details_view, LAYOUT_PUBLICTRANSPORTATIONLINEDETAILSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.public_transportation_timetable_bottom_layout, LAYOUT_PUBLICTRANSPORTATIONTIMETABLEBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.public_transportation_timetable_view, LAYOUT_PUBLICTRANSPORTATIONTIMETABLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_place_marker, LAYOUT_SELECTEDPLACEMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ticket_button_new_layout, LAYOUT_TICKETBUTTONNEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_support_button_layout, LAYOUT_TRIPSUPPORTBUTTONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trip_support_button_layout_new, LAYOUT_TRIPSUPPORTBUTTONLAYOUTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_public_transport_modal, LAYOUT_VIEWPUBLICTRANSPORTMODAL);
  }

  /**
   * Returns a new two-element list on every call, holding fresh instances of the androidx
   * base-adapters mapper and of a second mapper class from another package. The list keeps the
   * order in which they are added, and the capacity of 2 matches the two adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new via.smvvm.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view in three steps: the layout id picks a case, the
   * root's tag must equal that layout's exact tag string, and the binding class is constructed. An
   * unknown layout id returns null rather than throwing. A known id with a missing or mismatched
   * tag throws, so "not handled here" and "malformed view" stay distinguishable.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.profile yields 31 (LAYOUT_PROFILE), which passes the test below and
    // reaches the profile case. A resource id never put in the table gets SparseIntArray's default
    // of 0, which fails the test and goes straight to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this mapper, so views from other
      // layouts are never required to carry a tag here. For a known layout, a null tag is a hard
      // error.
      final Object tag = view.getTag();
      if(tag == null) {
        // Throws a plain RuntimeException for "no tag at all", while each case below throws
        // IllegalArgumentException for "wrong tag". Both are unchecked and propagate to the
        // caller.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same rule: an exact, case-sensitive equals against the literal tag,
      // then either construct the binding or throw IllegalArgumentException naming the layout and
      // echoing the received tag. The literal sits on the left of equals, so a tag object that is
      // not a String simply fails the match.
      switch(localizedLayoutId) {
        // Binding class names do not always echo the layout name; here activity_consent_types
        // builds ConsentTypesBinding. This case is where the two are paired, so renaming either
        // side means editing this case.
        case  LAYOUT_ACTIVITYCONSENTTYPES: {
          if ("layout/activity_consent_types_0".equals(tag)) {
            return new via.rider.databinding.ConsentTypesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_consent_types is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAP: {
          if ("layout/activity_map_0".equals(tag)) {
            // activity_map builds MapScreenBinding, another pairing that cannot be inferred from
            // the layout name alone.
            return new via.rider.databinding.MapScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDREMOVEPASSENGERSLAYOUT: {
          if ("layout/add_remove_passengers_layout_0".equals(tag)) {
            return new via.rider.databinding.AddressesContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for add_remove_passengers_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSBOTTOMLAYOUT: {
          if ("layout/address_bottom_layout_0".equals(tag)) {
            // This binding class takes a View array, so the single root is wrapped in a
            // one-element array. The same class is built from the caller's whole array in the
            // View-array overload. Nine other layouts in this switch use the same wrapping, and
            // all ten have cases in that overload.
            return new via.rider.databinding.AddressBottomBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for address_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BUBBLELIVEETAWINDOW: {
          if ("layout/bubble_live_eta_window_0".equals(tag)) {
            // Uses the imported simple name while most cases use fully qualified names. Both forms
            // name classes in via.rider.databinding, so the difference has no effect at run time.
            return new BubbleLiveEtaWindowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bubble_live_eta_window is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANGEPLUSONETYPESLAYOUT: {
          if ("layout/change_plus_one_types_layout_0".equals(tag)) {
            return new ChangePlusOneTypesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for change_plus_one_types_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONSENTMANAGERINTROACTIVITY: {
          if ("layout/consent_manager_intro_activity_0".equals(tag)) {
            return new ConsentManagerIntroActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for consent_manager_intro_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CONSENTMANAGERINTROVIEW: {
          if ("layout/consent_manager_intro_view_0".equals(tag)) {
            return new ConsentManagerIntroViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for consent_manager_intro_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILNOTVERIFIEDCOMPONENTLAYOUT: {
          if ("layout/email_not_verified_component_layout_0".equals(tag)) {
            return new via.rider.databinding.AttentionCardBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for email_not_verified_component_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPENSECODEMANDATORYVIEWNEW: {
          if ("layout/expense_code_mandatory_view_new_0".equals(tag)) {
            return new via.rider.databinding.ExpenseCodeMandatoryViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for expense_code_mandatory_view_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKINGFLOW: {
          if ("layout/layout_booking_flow_0".equals(tag)) {
            return new via.rider.databinding.LayoutBookingFlowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_booking_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFLOATINGPINVIEW: {
          if ("layout/layout_floating_pin_view_0".equals(tag)) {
            return new via.rider.databinding.LayoutFloatingPinViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_floating_pin_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIDLEBOTTOMBUTTONSVIEW: {
          if ("layout/layout_idle_bottom_buttons_view_0".equals(tag)) {
            // layout_idle_bottom_buttons_view builds OutOfZoneBinding. When tracing this layout,
            // search by its tag string rather than by a binding name derived from the layout.
            return new via.rider.databinding.OutOfZoneBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_idle_bottom_buttons_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMMEDIATEPREBOOKINGSHADOWVIEW: {
          if ("layout/layout_immediate_prebooking_shadow_view_0".equals(tag)) {
            return new via.rider.databinding.LayoutImmediatePrebookingShadowViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_immediate_prebooking_shadow_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPTOOLBAR: {
          if ("layout/layout_map_toolbar_0".equals(tag)) {
            return new via.rider.databinding.ToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROPOSALSPRESCHEDULINGVIEW: {
          if ("layout/layout_proposals_prescheduling_view_0".equals(tag)) {
            return new via.rider.databinding.LayoutProposalsPreschedulingViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_proposals_prescheduling_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUGGESTIONSITEMNEW: {
          if ("layout/layout_suggestions_item_new_0".equals(tag)) {
            return new via.rider.databinding.LayoutSuggestionsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_suggestions_item_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOGGLEWITHTEXT: {
          if ("layout/layout_toggle_with_text_0".equals(tag)) {
            return new via.rider.databinding.LayoutToggleWithTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toggle_with_text is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALSELECTIONLAYOUT: {
          if ("layout/manual_selection_layout_0".equals(tag)) {
            return new via.rider.databinding.ManualSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_selection_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAPACTIVITYLAYOUTBOOKINGFLOW: {
          if ("layout/map_activity_layout_booking_flow_0".equals(tag)) {
            return new via.rider.databinding.MapActivityLayoutBookingFlowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for map_activity_layout_booking_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTILEGBOTTOMLAYOUT: {
          if ("layout/multi_leg_bottom_layout_0".equals(tag)) {
            return new via.rider.databinding.MultiLegBottomBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for multi_leg_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTILEGVIEW: {
          if ("layout/multi_leg_view_0".equals(tag)) {
            return new via.rider.databinding.MultiLegViewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for multi_leg_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKUPDROPOFFBOTTOMLAYOUT: {
          if ("layout/pickup_dropoff_bottom_layout_0".equals(tag)) {
            // pickup_dropoff_bottom_layout builds RideRequestAddressesBinding, whose name also
            // departs from the layout name.
            return new via.rider.databinding.RideRequestAddressesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pickup_dropoff_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKUPDROPOFFFLOATINGBUBBLELAYOUT: {
          if ("layout/pickup_dropoff_floating_bubble_layout_0".equals(tag)) {
            return new via.rider.databinding.PickupDropoffFloatingBubbleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for pickup_dropoff_floating_bubble_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEMARKER: {
          if ("layout/place_marker_0".equals(tag)) {
            return new via.rider.databinding.PlaceMarkerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for place_marker is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEMARKERBUBBLE: {
          if ("layout/place_marker_bubble_0".equals(tag)) {
            return new via.rider.databinding.PlaceMarkerBubbleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for place_marker_bubble is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEMARKERLARGERECT: {
          if ("layout/place_marker_large_rect_0".equals(tag)) {
            return new via.rider.databinding.PlaceMarkerLargeRectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for place_marker_large_rect is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEMARKERSMALLRECT: {
          if ("layout/place_marker_small_rect_0".equals(tag)) {
            return new via.rider.databinding.PlaceMarkerSmallRectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for place_marker_small_rect is invalid. Received: " + tag);
        }
        case  LAYOUT_POISELECTIONLAYOUT: {
          if ("layout/poi_selection_layout_0".equals(tag)) {
            return new via.rider.databinding.PoiSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for poi_selection_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYSETTINGITEM: {
          if ("layout/privacy_setting_item_0".equals(tag)) {
            return new via.rider.databinding.PrivacySettingItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_setting_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILE: {
          if ("layout/profile_0".equals(tag)) {
            return new via.rider.databinding.ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile is invalid. Received: " + tag);
        }
        case  LAYOUT_PROPOSALSHEADER: {
          if ("layout/proposals_header_0".equals(tag)) {
            return new via.rider.databinding.ProposalsHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for proposals_header is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBLICTRANSPORTATIONLINEDETAILSVIEW: {
          if ("layout/public_transportation_line_details_view_0".equals(tag)) {
            return new via.rider.databinding.PublicTransportLineDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for public_transportation_line_details_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBLICTRANSPORTATIONTIMETABLEBOTTOMLAYOUT: {
          if ("layout/public_transportation_timetable_bottom_layout_0".equals(tag)) {
            return new via.rider.databinding.PublicTransportTimetableBottomLayoutBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for public_transportation_timetable_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBLICTRANSPORTATIONTIMETABLEVIEW: {
          if ("layout/public_transportation_timetable_view_0".equals(tag)) {
            // public_transportation_timetable_view builds IdleTimeTableBinding, while
            // PublicTransportTimetableBinding belongs to view_public_transport_modal in the last
            // case. Keep these pairings by tag, not by similar-looking names.
            return new via.rider.databinding.IdleTimeTableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for public_transportation_timetable_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTEDPLACEMARKER: {
          if ("layout/selected_place_marker_0".equals(tag)) {
            return new via.rider.databinding.SelectedPlaceMarkerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for selected_place_marker is invalid. Received: " + tag);
        }
        case  LAYOUT_TICKETBUTTONNEWLAYOUT: {
          if ("layout/ticket_button_new_layout_0".equals(tag)) {
            return new via.rider.databinding.TicketButtonNewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for ticket_button_new_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPSUPPORTBUTTONLAYOUT: {
          if ("layout/trip_support_button_layout_0".equals(tag)) {
            return new via.rider.databinding.TripSupportButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for trip_support_button_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPSUPPORTBUTTONLAYOUTNEW: {
          if ("layout/trip_support_button_layout_new_0".equals(tag)) {
            return new via.rider.databinding.TripSupportButtonNewBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for trip_support_button_layout_new is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPUBLICTRANSPORTMODAL: {
          if ("layout/view_public_transport_modal_0".equals(tag)) {
            return new via.rider.databinding.PublicTransportTimetableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_public_transport_modal is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table. Every local number from 1 to 40 has a
    // case above, and each case either returns or throws, so a known id never gets here.
    return null;
  }

  /**
   * Works in the reverse direction: turns a root-view tag string back into its R.layout id,
   * returning 0 for a null or unrecognized tag. For example, "layout/multi_leg_view_0" gives
   * R.layout.multi_leg_view, which getDataBinder then maps to LAYOUT_MULTILEGVIEW (22).
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns before the map is touched, so a null tag neither reaches HashMap.get nor triggers
    // InnerLayoutIdLookup's initialization.
    if (tag == null) {
      return 0;
    }
    // This first access to sKeys is what loads InnerLayoutIdLookup and runs its static block. The
    // 40-entry map is therefore built on the first non-null tag lookup, not when the outer class
    // loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Tests for null before unboxing, because unboxing a missing entry directly would throw
    // NullPointerException. An absent tag becomes 0, the same value SparseIntArray uses for "not
    // found".
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Handles bindings built from several root views. Only the ten layouts whose binding classes
   * take a View array have cases here. Any other known layout id matches no case and returns null,
   * as does an unknown id, even when the tag is valid.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before indexing, since views[0] on a zero-length
    // array would throw ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The rest of the array is passed whole to the binding
      // constructor without inspection here, and a null element at index 0 would throw
      // NullPointerException on getTag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The case order differs from the single-view switch, which has no effect because each case
      // returns or throws. For example, R.layout.profile maps to 31, which has no case here, so
      // control falls through to the final null.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDRESSBOTTOMLAYOUT: {
          if ("layout/address_bottom_layout_0".equals(tag)) {
            return new via.rider.databinding.AddressBottomBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for address_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILNOTVERIFIEDCOMPONENTLAYOUT: {
          if ("layout/email_not_verified_component_layout_0".equals(tag)) {
            return new via.rider.databinding.AttentionCardBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for email_not_verified_component_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBLICTRANSPORTATIONTIMETABLEBOTTOMLAYOUT: {
          if ("layout/public_transportation_timetable_bottom_layout_0".equals(tag)) {
            return new via.rider.databinding.PublicTransportTimetableBottomLayoutBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for public_transportation_timetable_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TICKETBUTTONNEWLAYOUT: {
          if ("layout/ticket_button_new_layout_0".equals(tag)) {
            return new via.rider.databinding.TicketButtonNewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for ticket_button_new_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TRIPSUPPORTBUTTONLAYOUTNEW: {
          if ("layout/trip_support_button_layout_new_0".equals(tag)) {
            return new via.rider.databinding.TripSupportButtonNewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for trip_support_button_layout_new is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTILEGBOTTOMLAYOUT: {
          if ("layout/multi_leg_bottom_layout_0".equals(tag)) {
            return new via.rider.databinding.MultiLegBottomBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for multi_leg_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTILEGVIEW: {
          if ("layout/multi_leg_view_0".equals(tag)) {
            return new via.rider.databinding.MultiLegViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for multi_leg_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFLOATINGPINVIEW: {
          if ("layout/layout_floating_pin_view_0".equals(tag)) {
            return new via.rider.databinding.LayoutFloatingPinViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_floating_pin_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIDLEBOTTOMBUTTONSVIEW: {
          if ("layout/layout_idle_bottom_buttons_view_0".equals(tag)) {
            return new via.rider.databinding.OutOfZoneBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_idle_bottom_buttons_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMMEDIATEPREBOOKINGSHADOWVIEW: {
          if ("layout/layout_immediate_prebooking_shadow_view_0".equals(tag)) {
            return new via.rider.databinding.LayoutImmediatePrebookingShadowViewBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_immediate_prebooking_shadow_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layout ids and for known ids outside the ten array-based cases.
    return null;
  }

  /**
   * Maps a binding-variable id to its variable name through InnerBrLookup. Ids 0 to 20 are filled;
   * any other id returns null, which SparseArray.get yields for a missing key. For example, 18
   * gives "title" and 21 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // This first access to InnerBrLookup.sKeys triggers that holder's static initializer, so the
    // name table is built on the first conversion.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds the id-to-name table. As a nested static class, it is initialized on first access to
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 21 matches the 21 puts for ids 0 through 20, so the arrays are filled
     * without growing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Keys are put in ascending order, so each SparseArray insertion lands at the end without
      // shifting existing entries. Key 0 holds "_all" and the remaining names ascend
      // alphabetically with their keys.
      sKeys.put(0, "_all");
      sKeys.put(1, "accessiblePoiViewModel");
      sKeys.put(2, "addressesViewModel");
      sKeys.put(3, "bookingMarkersViewModel");
      sKeys.put(4, "consentManagerViewModel");
      sKeys.put(5, "floatingPinViewModel");
      sKeys.put(6, "globalViewModel");
      sKeys.put(7, "idleBottomButtonsViewModel");
      sKeys.put(8, "idleViewModel");
      sKeys.put(9, "infoViewsViewModel");
      sKeys.put(10, "mapActivityViewModel");
      sKeys.put(11, "optionalApiError");
      sKeys.put(12, "poiViewModel");
      sKeys.put(13, "prescheduleViewModel");
      sKeys.put(14, "progressViewModel");
      sKeys.put(15, "proposalViewModel");
      sKeys.put(16, "publicTransportVehicleLiveRouteViewModel");
      sKeys.put(17, "subServicesViewModel");
      sKeys.put(18, "title");
      sKeys.put(19, "toolbarViewModel");
      sKeys.put(20, "viewModel");
    }
  }

  /**
   * Holds the tag-to-layout-id table used by getLayoutId. Each key is the exact tag string that
   * the matching case in getDataBinder compares against. A tag changed in one place must be
   * changed in the other, or getLayoutId and getDataBinder will disagree about the same view.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 40 is rounded up by HashMap to a 64-slot table with a resize threshold of 48
     * at the default load factor, so the 40 entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(40);

    static {
      // Values are the same R.layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP. Any tag that
      // resolves here therefore also resolves to a local case number there and reaches a case in
      // the single-view getDataBinder.
      sKeys.put("layout/activity_consent_types_0", R.layout.activity_consent_types);
      sKeys.put("layout/activity_map_0", R.layout.activity_map);
      sKeys.put("layout/add_remove_passengers_layout_0", R.layout.add_remove_passengers_layout);
      sKeys.put("layout/address_bottom_layout_0", R.layout.address_bottom_layout);
      sKeys.put("layout/bubble_live_eta_window_0", R.layout.bubble_live_eta_window);
      sKeys.put("layout/change_plus_one_types_layout_0", R.layout.change_plus_one_types_layout);
      sKeys.put("layout/consent_manager_intro_activity_0", R.layout.consent_manager_intro_activity);
      sKeys.put("layout/consent_manager_intro_view_0", R.layout.consent_manager_intro_view);
      sKeys.put("layout/email_not_verified_component_layout_0", R.layout.email_not_verified_component_layout);
      sKeys.put("layout/expense_code_mandatory_view_new_0", R.layout.expense_code_mandatory_view_new);
      sKeys.put("layout/layout_booking_flow_0", R.layout.layout_booking_flow);
      sKeys.put("layout/layout_floating_pin_view_0", R.layout.layout_floating_pin_view);
      sKeys.put("layout/layout_idle_bottom_buttons_view_0", R.layout.layout_idle_bottom_buttons_view);
      sKeys.put("layout/layout_immediate_prebooking_shadow_view_0", R.layout.layout_immediate_prebooking_shadow_view);
      sKeys.put("layout/layout_map_toolbar_0", R.layout.layout_map_toolbar);
      sKeys.put("layout/layout_proposals_prescheduling_view_0", R.layout.layout_proposals_prescheduling_view);
      sKeys.put("layout/layout_suggestions_item_new_0", R.layout.layout_suggestions_item_new);
      sKeys.put("layout/layout_toggle_with_text_0", R.layout.layout_toggle_with_text);
      sKeys.put("layout/manual_selection_layout_0", R.layout.manual_selection_layout);
      sKeys.put("layout/map_activity_layout_booking_flow_0", R.layout.map_activity_layout_booking_flow);
      sKeys.put("layout/multi_leg_bottom_layout_0", R.layout.multi_leg_bottom_layout);
      sKeys.put("layout/multi_leg_view_0", R.layout.multi_leg_view);
      sKeys.put("layout/pickup_dropoff_bottom_layout_0", R.layout.pickup_dropoff_bottom_layout);
      sKeys.put("layout/pickup_dropoff_floating_bubble_layout_0", R.layout.pickup_dropoff_floating_bubble_layout);
      sKeys.put("layout/place_marker_0", R.layout.place_marker);
      sKeys.put("layout/place_marker_bubble_0", R.layout.place_marker_bubble);
      sKeys.put("layout/place_marker_large_rect_0", R.layout.place_marker_large_rect);
      sKeys.put("layout/place_marker_small_rect_0", R.layout.place_marker_small_rect);
      sKeys.put("layout/poi_selection_layout_0", R.layout.poi_selection_layout);
      sKeys.put("layout/privacy_setting_item_0", R.layout.privacy_setting_item);
      sKeys.put("layout/profile_0", R.layout.profile);
      sKeys.put("layout/proposals_header_0", R.layout.proposals_header);
      sKeys.put("layout/public_transportation_line_details_view_0", R.layout.public_transportation_line_details_view);
      sKeys.put("layout/public_transportation_timetable_bottom_layout_0", R.layout.public_transportation_timetable_bottom_layout);
      sKeys.put("layout/public_transportation_timetable_view_0", R.layout.public_transportation_timetable_view);
      sKeys.put("layout/selected_place_marker_0", R.layout.selected_place_marker);
      sKeys.put("layout/ticket_button_new_layout_0", R.layout.ticket_button_new_layout);
      sKeys.put("layout/trip_support_button_layout_0", R.layout.trip_support_button_layout);
      sKeys.put("layout/trip_support_button_layout_new_0", R.layout.trip_support_button_layout_new);
      sKeys.put("layout/view_public_transport_modal_0", R.layout.view_public_transport_modal);
    }
  }
}
