/*
 * Names the screens from which an analytics event can start, each paired with the snake_case
 * string put into event parameters. Logs read the value rather than the constant's name. Renaming
 * a constant leaves the reported string unchanged, but editing the string changes what is
 * recorded.
 */
package via.rider.analytics.enums;

/**
 * The screen an action was started from, as sent in analytics events.
 */
public enum AccessFromScreenEnum {
    Account("account"),
    Billing("billing"),
    BookRide("book_ride"),
    Booking("booking"),
    FreeRides("free_rides"),
    InRide("in_ride"),
    MyNextJourneys("my_next_journeys"),
    NotAvailable("not_available"),
    PhoneNumberScreen("phone_number_screen"),
    Proposal("proposal"),
    RideCredit("ride_credit"),
    ScanTicket("scan_ticket"),
    SchedulePicker("schedule_picker"),
    SetDropoff("set_dropoff"),
    SetPickup("set_pickup"),
    Share("share"),
    SideMenu("side_menu"),
    SignUp("sign_up"),
    SmsVerification("sms_verification"),
    SupportCenter("support_center"),
    WaitForRide("wait_for_ride"),
    WelcomeScreen("welcome_screen");

    private final String value;

    AccessFromScreenEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
