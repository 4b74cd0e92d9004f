/*
 * Builds fixed JSON texts shaped like server replies for a rider app: account, timeslot methods,
 * feature toggles, configuration, login URL, signup check, payment methods, payment session and a
 * recurring booking. Every function takes no input, reads no state and returns the same text on
 * each call, so the functions can be called in any order and from any thread. Some payloads refer
 * to each other. The booking reply uses a timeslot method that the timeslot reply lists, and the
 * account reply's persona names one of the account's own payment methods. Changing one payload can
 * therefore call for matching changes elsewhere.
 */
package via.rider.frontend.interceptors.mock

/**
 * A Kotlin object has a single instance, so members are called as MockResponses.name(). It holds
 * no fields, so nothing is shared or changed between calls. Each function returns valid JSON only
 * while every quote inside the text stays escaped and commas stay balanced between entries. One
 * missing backslash before a quote, or one trailing comma after the last entry of an array, makes
 * the whole body fail to parse, not just the field where it happens.
 */
object MockResponses {

    /**
     * Returns the account reply: pass and credit purchase options, the rider's personas, the
     * account record with cards and payment methods, the balance, and texts for auto-refill and
     * auto-renew. The _str fields are display forms of integer cents: balance 4200 shows as
     * "$42.00" (4200 / 100), and autorefill_cost 2000 matches the "$20" in
     * autorefill_confirmation_label. For credit packs, amount_granted_in_cents minus
     * amount_to_pay_in_cents is the bonus. Id 1 gives 2100 − 2000 = 100 cents, id 2 gives 5500 −
     * 5000 = 500, and id 6 gives 2500 − 2500 = 0.
     */
    fun getAccountResponseString(): String {
        // The text is built by joining escaped one-line pieces with +, and each piece ends in \n,
        // so the result is indented JSON. The code mixes a bare $ and \$. Both give a plain dollar
        // sign here, because a bare $ is read as a template only when a name or brace follows it.
        // Repeated values must be edited together. Ids 4 and 5 appear in both
        // subscription_purchase_options and credit_purchase_options. credit_purchase_options_new
        // is credit_purchase_options without those two. Card 218 appears in credit_cards_details
        // and again inside payment method 219. Persona 221 names payment method 221 as
        // default_payment_method_id.
        return "{\n" +
            "  \"subscription_purchase_options\": [\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"7 Days Unlimited ViaPass\",\n" +
            "      \"color\": null,\n" +
            "      \"includes_tax\": false,\n" +
            "      \"option_confirmation\": \"Buying 7-day ViaPass for the price of 63$? Well played.\",\n" +
            "      \"id\": 4,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"option_body\": \"Ride free for 7 days\",\n" +
            "      \"term_days\": 7,\n" +
            "      \"amount_to_pay_in_cents\": 6337,\n" +
            "      \"type\": \"7-day\",\n" +
            "      \"option_explanation\": \"7 Days Unlimited ViaPass\",\n" +
            "      \"header_image_url\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"3 Days 50% off ViaPass\",\n" +
            "      \"color\": null,\n" +
            "      \"includes_tax\": false,\n" +
            "      \"option_confirmation\": \"Buying 3-day 50% off ViaPass for the price of 20$? Well played.\",\n" +
            "      \"id\": 5,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"option_body\": \"Ride 50% off for 3 days\",\n" +
            "      \"term_days\": 3,\n" +
            "      \"amount_to_pay_in_cents\": 2000,\n" +
            "      \"type\": \"3-day\",\n" +
            "      \"option_explanation\": \"3 Days 50% off ViaPass\",\n" +
            "      \"header_image_url\": null\n" +
            "    }\n" +
            "  ],\n" +
            "  \"uuid\": \"b6b77a44-cf0e-11e9-8711-cac6daeff19d\",\n" +
            "  \"personas\": {\n" +
            "    \"personas\": [\n" +
            "      {\n" +
            "        \"default_credit_card_id\": null,\n" +
            "        \"email\": \"test.rider@rides.example\",\n" +
            "        \"autorenew\": false,\n" +
            "        \"default_payment_method_id\": 221,\n" +
            "        \"persona_type\": 0,\n" +
            "        \"autorefill\": false,\n" +
            "        \"id\": 221\n" +
            "      }\n" +
            "    ],\n" +
            "    \"active_persona_id\": 221,\n" +
            "    \"can_add_new_persona\": true\n" +
            "  },\n" +
            "  \"waive_surcharge_threshold\": 999999999,\n" +
            "  \"buy_rides_info\": {\n" +
            "    \"autorefill_confirmation_label\": \"Auto Refill Package \$20\",\n" +
            "    \"page_header\": \"\",\n" +
            "    \"page_sub_header\": \"\",\n" +
            "    \"autorefill_header\": \"Auto-Refill\",\n" +
            "    \"autorefill_sub_header\": \"Automatically refills Ride Credit when your credit drops below \$10.\",\n" +
            "    \"autorefill_cost\": 2000,\n" +
            "    \"autorefill_confirmation_text\": null\n" +
            "  },\n" +
            "  \"wav_required\": false,\n" +
            "  \"credit_purchase_options\": [\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Simple Pack\",\n" +
            "      \"amount_granted_in_cents\": 2100,\n" +
            "      \"option_body\": \"20\$\",\n" +
            "      \"option_confirmation\": \"Buying 21\$ for the price of 20\$? Well played.\",\n" +
            "      \"id\": 1,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 2000,\n" +
            "      \"option_explanation\": \"21\$ Pack\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Premium Pack\",\n" +
            "      \"amount_granted_in_cents\": 5500,\n" +
            "      \"option_body\": \"50\$\",\n" +
            "      \"option_confirmation\": \"Buying 55\$ for the price of 50\$? Well played.\",\n" +
            "      \"id\": 2,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 5000,\n" +
            "      \"option_explanation\": \"55\$ Pack\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"7 Days Unlimited ViaPass\",\n" +
            "      \"amount_granted_in_cents\": 6337,\n" +
            "      \"option_body\": \"Ride free for 7 days\",\n" +
            "      \"option_confirmation\": \"Buying 7-day ViaPass for the price of 63\$? Well played.\",\n" +
            "      \"id\": 4,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 6337,\n" +
            "      \"option_explanation\": \"7 Days Unlimited ViaPass\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"3 Days 50% off ViaPass\",\n" +
            "      \"amount_granted_in_cents\": 2000,\n" +
            "      \"option_body\": \"Ride 50% off for 3 days\",\n" +
            "      \"option_confirmation\": \"Buying 3-day 50% off ViaPass for the price of 20\$? Well played.\",\n" +
            "      \"id\": 5,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 2000,\n" +
            "      \"option_explanation\": \"3 Days 50% off ViaPass\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Normal Pack\",\n" +
            "      \"amount_granted_in_cents\": 2500,\n" +
            "      \"option_body\": \"25\$\",\n" +
            "      \"option_confirmation\": \"Buying 25\$ for the price of 25\$? Well played.\",\n" +
            "      \"id\": 6,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 2500,\n" +
            "      \"option_explanation\": \"25\$ Pack\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"credit_purchase_options_new\": [\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Simple Pack\",\n" +
            "      \"amount_granted_in_cents\": 2100,\n" +
            "      \"option_body\": \"20\$\",\n" +
            "      \"option_confirmation\": \"Buying 21\$ for the price of 20\$? Well played.\",\n" +
            "      \"id\": 1,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 2000,\n" +
            "      \"option_explanation\": \"21\$ Pack\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Premium Pack\",\n" +
            "      \"amount_granted_in_cents\": 5500,\n" +
            "      \"option_body\": \"50\$\",\n" +
            "      \"option_confirmation\": \"Buying 55\$ for the price of 50\$? Well played.\",\n" +
            "      \"id\": 2,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 5000,\n" +
            "      \"option_explanation\": \"55\$ Pack\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"option_body_new\": \"\",\n" +
            "      \"option_explanation_new\": \"Normal Pack\",\n" +
            "      \"amount_granted_in_cents\": 2500,\n" +
            "      \"option_body\": \"25\$\",\n" +
            "      \"option_confirmation\": \"Buying 25\$ for the price of 25\$? Well played.\",\n" +
            "      \"id\": 6,\n" +
            "      \"currency\": \"$\",\n" +
            "      \"amount_to_pay_in_cents\": 2500,\n" +
            "      \"option_explanation\": \"25\$ Pack\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"rider_account\": {\n" +
            "    \"credit_cards_details\": [\n" +
            "      {\n" +
            "        \"last_four_digits\": \"0011\",\n" +
            "        \"is_commuter_benefits\": false,\n" +
            "        \"cardholder_name\": {\n" +
            "          \"first_name\": \"Test328\",\n" +
            "          \"last_name\": \"Test\",\n" +
            "          \"nickname\": null\n" +
            "        },\n" +
            "        \"billing_zip\": \"\",\n" +
            "        \"is_default\": false,\n" +
            "        \"type\": 1,\n" +
            "        \"id\": 218\n" +
            "      }\n" +
            "    ],\n" +
            "    \"payment_methods_details\": [\n" +
            "      {\n" +
            "        \"can_remove_payment_method\": true,\n" +
            "        \"payment_provider\": \"Braintree\",\n" +
            "        \"payment_method_type\": 0,\n" +
            "        \"credit_card_details\": {\n" +
            "          \"last_four_digits\": \"0011\",\n" +
            "          \"is_commuter_benefits\": false,\n" +
            "          \"cardholder_name\": {\n" +
            "            \"first_name\": \"Test328\",\n" +
            "            \"last_name\": \"Test\",\n" +
            "            \"nickname\": null\n" +
            "          },\n" +
            "          \"billing_zip\": \"\",\n" +
            "          \"is_default\": false,\n" +
            "          \"type\": 1,\n" +
            "          \"id\": 218\n" +
            "        },\n" +
            "        \"payment_method_email\": null,\n" +
            "        \"generic_payment_method\": false,\n" +
            "        \"id\": 219,\n" +
            "        \"payment_method_name\": \"Credit Card\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"can_remove_payment_method\": true,\n" +
            "        \"payment_provider\": \"Braintree\",\n" +
            "        \"payment_method_type\": 3,\n" +
            "        \"credit_card_details\": null,\n" +
            "        \"payment_method_email\": \"bt_buyer_us@paypal.com\",\n" +
            "        \"generic_payment_method\": false,\n" +
            "        \"id\": 220,\n" +
            "        \"payment_method_name\": \"PayPal\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"can_remove_payment_method\": true,\n" +
            "        \"payment_provider\": \"Braintree\",\n" +
            "        \"payment_method_type\": 1,\n" +
            "        \"credit_card_details\": null,\n" +
            "        \"is_default\": true,\n" +
            "        \"payment_method_email\": null,\n" +
            "        \"generic_payment_method\": false,\n" +
            "        \"id\": 221,\n" +
            "        \"payment_method_name\": \"Google Pay\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"can_remove_payment_method\": false,\n" +
            "        \"payment_provider\": \"OpalConnect\",\n" +
            "        \"payment_method_type\": 10,\n" +
            "        \"credit_card_details\": null,\n" +
            "        \"is_default\": true,\n" +
            "        \"payment_method_email\": null,\n" +
            "        \"generic_payment_method\": false,\n" +
            "        \"id\": 222,\n" +
            "        \"payment_method_name\": \"Opal Connect\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"account_balance\": {\n" +
            "      \"do_auto_refill\": false,\n" +
            "      \"balance_ride_credit_left_str\": \"Remaining Credit\",\n" +
            "      \"balance_ride_credit\": 4200,\n" +
            "      \"free_seats_credit\": 0,\n" +
            "      \"balance_without_subscription_str\": \"\$42.00\",\n" +
            "      \"billing_type\": 1,\n" +
            "      \"balance\": 4200,\n" +
            "      \"balance_str\": \"\$42.00\"\n" +
            "    },\n" +
            "    \"active_subscription\": null,\n" +
            "    \"activated\": true,\n" +
            "    \"email_verification_state\": {\n" +
            "      \"warning_title\": null,\n" +
            "      \"resend_title\": null,\n" +
            "      \"state\": null\n" +
            "    },\n" +
            "    \"rider_profile\": {\n" +
            "      \"contact\": {\n" +
            "        \"phone\": \"(555) 010-0100\",\n" +
            "        \"email\": \"test.rider@rides.example\",\n" +
            "        \"phone_details\": {\n" +
            "          \"country_iso_code\": \"US\",\n" +
            "          \"e164Format\": \"+1 555-010-0100\",\n" +
            "          \"country_code\": \"+1\"\n" +
            "        }\n" +
            "      },\n" +
            "      \"name\": {\n" +
            "        \"first_name\": \"Test328\",\n" +
            "        \"last_name\": \"Test\",\n" +
            "        \"nickname\": null\n" +
            "      }\n" +
            "    },\n" +
            "    \"referral_code\": \"test3289i3\",\n" +
            "    \"card_details\": null,\n" +
            "    \"auto_renew_subscription\": false\n" +
            "  },\n" +
            "  \"bt_public_key\": \"MIIBCgKCAQEArluScuVREzotnjR1O8uI6MyCSwhaMdaxbSP2s5loLsJpN6Sf11DSG22JTAucN1SqKx8WJwSyla1xC4RaaJ7FZqw8MparU4zmb1GtuwbV9hDQw0Q4nAZ7b4UsyhywyTu56py1hMrYB4p8Do8JC2iNDu8gpjNKJxCJhNwPoZs7yqw2VS6OLLC9UTCjSOsCWuWK/Tw+Z7Vp3TRab4zNwfRqXJP9yvKRZZq3NcmAbOKhHHPYjjetmVH3eGxt6pPO06yCf3tkXUneTDReXLowDId0cLu5ktfdmOLndVYXP+yHJcW+SOZDD31/Vhzosb4QgPJX1nwV98FwXPyPg6Dj8KOmRwIDAQAB\",\n" +
            "  \"server_provider\": 0,\n" +
            "  \"buy_subscription_info\": {\n" +
            "    \"autorenew_header\": \"Auto renew is deactivated\",\n" +
            "    \"autorenew_sub_header\": \"Configure auto-renewal of your ViaPass. The charge will be made using your selected payment method.\",\n" +
            "    \"menu_name\": \"ViaPass\",\n" +
            "    \"autorenew_confirmation_text\": \"Are you sure you want to activate auto-renew for your ViaPass?\",\n" +
            "    \"autorenew_header_internal\": \"Auto renew\"\n" +
            "  },\n" +
            "  \"wav_info\": {\n" +
            "    \"wav_title\": \"Wheelchair accessibility\",\n" +
            "    \"is_wav_required\": false\n" +
            "  }\n" +
            "}"
    }

    /**
     * Returns the timeslot reply, which has two supported timeslot methods written in lowercase
     * and two booking types written in uppercase. The two lists use different letter case, so a
     * comparison against either list must use that list's own spelling. The booking reply at the
     * end of this object sets timeslot_method to "departure". Renaming that entry here would leave
     * the booking reply naming a method this list no longer offers.
     */
    fun getTimeSlotMethodsResponseString(): String {
        // Both values are JSON arrays, so a parser reading them into lists keeps the order shown:
        // departure before arrival, and SCHEDULED before IMMEDIATE. A reader that takes the first
        // entry of either list gets departure or SCHEDULED. Reordering the entries changes that
        // result without any other edit. The body has no uuid field, unlike the account, toggle
        // and configuration replies.
        return "{\n" +
            "    \"supported_timeslots_methods\": [\n" +
            "        \"departure\",\n" +
            "        \"arrival\"\n" +
            "    ],\n" +
            "    \"booking_types\": [\n" +
            "        \"SCHEDULED\",\n" +
            "        \"IMMEDIATE\"\n" +
            "    ]\n" +
            "}"
    }

    /**
     * Returns the feature-toggle reply: top-level switches and limits, plus nested groups named
     * feature_toggles, trip_feature_toggles and live_support_fts. Three maps share the same keys
     * "0", "1" and "8": payment_methods_auto_refill, payment_methods_auto_renew and
     * payment_methods_ft_map. In the first two only "0" is true. In the last, all three are true.
     * A key present in one map and absent from another would make lookups by the same code give
     * different answers, so keep the key sets aligned when adding entries.
     */
    fun getFeatureToggleResponseString(): String {
        // The numeric keys are quoted because JSON object keys are always strings. A parser that
        // reads them into a map keyed by numbers must convert each key, and a non-numeric key
        // would fail that step. The limits are plain integers: max_allowed_passengers_count is 20,
        // max_number_of_credit_cards_per_rider is 4 and max_allowed_items_count is 0. A check of
        // the form count <= max therefore admits only zero items. trip_feature_toggles holds
        // fifteen booleans. Each group must stay a JSON object so the nested keys remain reachable
        // by name.
        return "{\n" +
            "    \"payment_methods_auto_refill\": {\n" +
            "        \"0\": true,\n" +
            "        \"1\": false,\n" +
            "        \"8\": false\n" +
            "    },\n" +
            "    \"perform_sms_verification_on_edit_phone_number\": true,\n" +
            "    \"max_allowed_items_count\": 0,\n" +
            "    \"enable_radar_bg_tracking\": false,\n" +
            "    \"skip_set_pickup\": false,\n" +
            "    \"use_walking_map\": false,\n" +
            "    \"feature_toggles\": {\n" +
            "        \"allow_kiosk_booking\": false,\n" +
            "        \"should_perform_3ds\": false\n" +
            "    },\n" +
            "    \"uuid\": \"17e16f2a-f067-11eb-b1d4-56d5c32aedd3\",\n" +
            "    \"max_number_of_credit_cards_per_rider\": 4,\n" +
            "    \"payment_methods_auto_renew\": {\n" +
            "        \"0\": true,\n" +
            "        \"1\": false,\n" +
            "        \"8\": false\n" +
            "    },\n" +
            "    \"perform_sms_verification_on_signup\": true,\n" +
            "    \"show_driver_info_in_wait_for_ride\": true,\n" +
            "    \"trip_feature_toggles\": {\n" +
            "        \"block_edit_prescheduled_recurring_rides\": true,\n" +
            "        \"prevent_riders_from_cancelling_a_live_ride\": false,\n" +
            "        \"call_plus_one_types_on_launch\": true,\n" +
            "        \"passenger_count_change_enabled_with_plus_one_types\": false,\n" +
            "        \"prescheduling_rides_v2\": true,\n" +
            "        \"add_extra_passengers_in_booking_flow\": false,\n" +
            "        \"support_travel_reasons\": false,\n" +
            "        \"enable_pickup_and_dropoff_notes\": false,\n" +
            "        \"block_on_demand_booking\": true,\n" +
            "        \"show_internal_poi_overlay_on_rider_map\": true,\n" +
            "        \"remove_price_breakdown\": false,\n" +
            "        \"prescheduling_rides_v3\": true,\n" +
            "        \"allow_rider_tipping_opt_out\": false,\n" +
            "        \"voice_message_notification\": true,\n" +
            "        \"hide_no_show_notification_for_wav_riders\": true\n" +
            "    },\n" +
            "    \"live_support_fts\": {\n" +
            "        \"show_additional_actions_in_live_support\": false,\n" +
            "        \"show_shortcut_to_live_support_in_wait_for_ride_screen\": true,\n" +
            "        \"show_shortcut_to_live_support_in_ride_screen\": false\n" +
            "    },\n" +
            "    \"max_allowed_passengers_count\": 20,\n" +
            "    \"show_map_points_of_interest_in_ride\": true,\n" +
            "    \"show_notification_center\": true,\n" +
            "    \"allow_prescheduling_rides\": true,\n" +
            "    \"payment_methods_ft_map\": {\n" +
            "        \"0\": true,\n" +
            "        \"1\": true,\n" +
            "        \"8\": true\n" +
            "    }\n" +
            "}"
    }

    /**
     * Returns the configuration reply: side-menu metadata, one login integration keyed IDM_OC,
     * policy links, an empty app_configurations object and help-center content. menu_items holds
     * eight objects, each with a lowercase type and a free-text label. The array order is the
     * order any list reader sees. Renaming a label alters only the displayed text, while the type
     * values are the fields a reader can match on. disabled_account_fields lists the keys password
     * and email. Each has an explanation_text written as an uppercase constant rather than as a
     * sentence.
     */
    fun getConfigurationsResponseString(): String {
        // app_configurations holds only whitespace between its braces, and a "\n" piece adds a
        // blank line after it. JSON ignores whitespace between tokens, so this still parses as an
        // empty object. In help_center_configuration, each contact channel has two options. One
        // carries sub_service_name and icon_url. The other is marked is_default true and has
        // neither field, so a reader must treat those fields as optional. The legal_items links
        // follow the same pattern: only the first link has an icon_url.
        return "{\n" +
            "  \"uuid\": \"4dc4cbd6-c1b2-11e9-bb2b-defa71b97150\",\n" +
            "  \"menu_metadata\": {\n" +
            "    \"city_id\": 44,\n" +
            "    \"version\": 1,\n" +
            "    \"menu_items\": [\n" +
            "      {\n" +
            "        \"type\": \"inbox\",\n" +
            "        \"label\": \"Inbox\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"viapass\",\n" +
            "        \"label\": \"CooeePass\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"ride_credit\",\n" +
            "        \"label\": \"Ride Credit\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"billing\",\n" +
            "        \"label\": \"Billing\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"ride_history\",\n" +
            "        \"label\": \"History\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"favorites\",\n" +
            "        \"label\": \"Favorites\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"promo_codes\",\n" +
            "        \"label\": \"Promo Codes\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": \"contact_us\",\n" +
            "        \"label\": \"Contact us\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"integrations\": {\n" +
            "    \"IDM_OC\": {\n" +
            "      \"login_url\": \"https://login.transit.example/adfs/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=https://rider-account.rides.example/v1/login/external-service/at/oauth2&resource=https://rides.example/IDM/API\",\n" +
            "      \"redirect_url\": \"https://rider-account.rides.example/v1/login/external-service/at/oauth2\",\n" +
            "      \"disabled_account_fields\": [\n" +
            "        {\n" +
            "          \"explanation_text\": \"DISABLE_EDIT_PASSWORD_EXPLANATION\",\n" +
            "          \"key\": \"password\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"explanation_text\": \"DISABLE_EDIT_EMAIL_EXPLANATION\",\n" +
            "          \"key\": \"email\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  },\n" +
            "  \"links\": {\n" +
            "    \"privacy_policy_link\": \"https://transit.example/about-us/about-this-site/privacy-policy/\",\n" +
            "    \"faq_link\": \"\",\n" +
            "    \"eula_link\": \"\",\n" +
            "    \"subscription_terms_of_use_link\": \"\",\n" +
            "    \"terms_of_use_link\": \"https://transit.example/about-us/about-this-site/terms-conditions/at-local-terms-of-use/\"\n" +
            "  },\n" +
            "  \"app_configurations\": {\n" +
            "    \n" +
            "  },\n" +
            "\n" +
            "  \"help_center_configuration\": {\n" +
            "    \"header\": \"Have a question?\",\n" +
            "    \"contact_support_items\": {\n" +
            "      \"call_contact_support_details\": {\n" +
            "        \"label\": \"Call us\",\n" +
            "        \"icon_url\": \"call_us_icon_url\",\n" +
            "        \"show_additional_default_support_options\": true,\n" +
            "        \"options\": [\n" +
            "          {\n" +
            "            \"sub_service_name\": \"paratransit\",\n" +
            "            \"label\": \"Call Paratransit service support\",\n" +
            "            \"icon_url\": \"call_us_option_icon_url\",\n" +
            "            \"phone\": \"+15550100001\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"is_default\": true,\n" +
            "            \"label\": \"Call support\",\n" +
            "            \"phone\": \"+15550100002\"\n" +
            "          }\n" +
            "        ]\n" +
            "      },\n" +
            "      \"email_contact_support_details\": {\n" +
            "        \"label\": \"Email us\",\n" +
            "        \"icon_url\": \"email_us_icon_url\",\n" +
            "        \"show_additional_default_support_options\": true,\n" +
            "        \"options\": [\n" +
            "          {\n" +
            "            \"sub_service_name\": \"microtransit\",\n" +
            "            \"label\": \"Email On-demand service support\",\n" +
            "            \"icon_url\": \"email_us_option_icon_url\",\n" +
            "            \"email\": \"on_demand@mail.example\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"is_default\": true,\n" +
            "            \"label\": \"Email support\",\n" +
            "            \"email\": \"support@rides.example\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    },\n" +
            "    \"legal_items\": [\n" +
            "      {\n" +
            "        \"label\": \"Legal\",\n" +
            "        \"icon_url\": \"legal_item_icon_url\",\n" +
            "        \"links\": [\n" +
            "          {\n" +
            "            \"id\": \"terms_of_use\",\n" +
            "            \"label\": \"Terms of Use\",\n" +
            "            \"icon_url\": \"legal_link_icon_url\",\n" +
            "            \"url\": \"https://rides.example/terms-of-use/\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"id\": \"privacy_policy\",\n" +
            "            \"label\": \"Privacy Policy\",\n" +
            "            \"url\": \"https://rides.example/privacy-policy/\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    ]\n" +
            "  }\n" +
            "}"
    }


    /**
     * Returns an object with a single key, sso_saml_login_url, whose value is a full URL. The JSON
     * has no space after the colon, which parsers accept, since whitespace between tokens is
     * optional.
     */
    fun getSSOLoginUrlResponseString(): String {
        // Like the timeslot, session and booking replies, this body has no uuid field. A reader
        // that required uuid would reject it while accepting the account, toggle, configuration,
        // signup-check and payment-method replies.
        return "{\n" +
            "  \"sso_saml_login_url\":\"https://sso.university.example/idp/profile/SAML2/Redirect/SSO\"\n" +
            "}"

    }

    /**
     * Returns a reply that reports an error rather than a success. The error field is
     * SignupBlockedError, message holds text for the rider, and announcement describes a dialog.
     * The dialog has announcement_id 1, a body, two buttons and show_once false. With show_once
     * false, nothing in the payload limits how often the dialog is shown.
     */
    fun getCheckAvailabilityResponseString(): String {
        // The two buttons differ in shape. The first has action open_login_integration and carries
        // action_data with an integration_type. The second has action ok and no action_data, so a
        // parser must treat action_data as optional. title and subtitle are present as empty
        // strings rather than left out. The body text contains a typographic apostrophe, which is
        // a non-ASCII character. The source file must therefore stay in an encoding that keeps it,
        // such as UTF-8, or the returned text will change.
        return "{\n" +
            "  \"message\": \"Your details have been received. In order to proceed with this registration please contact your Admin at 0555000000.\",\n" +
            "  \"uuid\": \"84eee5a4-c277-11e9-b1fd-6ad900f3e291\",\n" +
            "  \"error\": \"SignupBlockedError\",\n" +
            "  \"announcement\": {\n" +
            "    \"announcement_id\": 1,\n" +
            "    \"body\": \"Hey there! RedEye is a restricted safe ride service for Lakeside students. Please signup through the university’s SSO portal to begin riding.\",\n" +
            "    \"buttons\": [\n" +
            "      {\n" +
            "        \"label\": \"Lakeside Login\",\n" +
            "        \"action\": \"open_login_integration\",\n" +
            "        \"action_data\": {\n" +
            "          \"integration_type\": \"IDM_NE\"\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"label\": \"OK\",\n" +
            "        \"action\": \"ok\"\n" +
            "      }\n" +
            "    ],\n" +
            "    \"subtitle\": \"\",\n" +
            "    \"title\": \"\",\n" +
            "    \"show_once\": false\n" +
            "  }\n" +
            "}"
    }

    /**
     * Returns the payment-methods reply as a raw triple-quoted string. Quotes inside need no
     * escaping, and the line breaks and leading spaces are kept exactly as written. No trimIndent
     * is applied, so the returned text starts with "{" and ends with the indented closing brace.
     * JSON parsing tolerates this because whitespace between tokens is ignored. The top-level
     * payment_provider repeats the provider named in each details entry.
     */
    fun getAvailableMethodsResponseString(): String {
        // Backslash escapes do not work in a raw string, so a literal dollar sign would need
        // ${'$'}; this text contains none. available_payment_methods lists five integer codes,
        // while available_payment_methods_details has four objects. The codes 0, 3, 1 and 2 follow
        // the details order by payment_method_type. Code 9 has no details entry. Pair the two
        // lists by payment_method_type rather than by position.
        return """{
        "available_payment_methods_details": [
            {
                "generic_payment_method": false,
                "payment_method_type": 0,
                "payment_method_name": "Credit Card",
                "payment_provider": "Braintree"
            },
            {
                "generic_payment_method": false,
                "payment_method_type": 3,
                "payment_method_name": "PayPal",
                "payment_provider": "Braintree"
            },
            {
                "generic_payment_method": false,
                "payment_method_type": 1,
                "payment_method_name": "Google Pay",
                "payment_provider": "Braintree"
            },
            {
                "generic_payment_method": false,
                "payment_method_type": 2,
                "payment_method_name": "ApplePay",
                "payment_provider": "Braintree"
            }
        ],
        "available_payment_methods": [
            0,
            3,
            1,
            2,
            9
        ],
        "uuid": "a22c0108-c4b4-11e9-937f-a674247a87ce",
        "payment_provider": "Braintree"
    }"""

    }

    /**
     * Returns a compact one-line reply wrapped in a result object. Inside it, payment_action holds
     * an object under the string key "3", and a payment_provider string sits beside that key.
     * payment_action therefore mixes an object value and a string value among its keys. Reading it
     * as a map of objects only would not fit this shape.
     */
    fun getCreateSessionResponseString(): String {
        // The "3" entry gives paymentMethodType, a long opaque paymentData string, a url, type
        // redirect and method GET. Together they describe a GET redirect to that url. Every inner
        // quote is escaped as a backslash and a quote, and there are no \n breaks, so an edit must
        // keep those escapes intact. Percent-encoded parts of the url, such as %3A and %2F, are
        // plain characters to Kotlin. They only take meaning in code that later opens the address.
        return "{\"result\":{\"payment_action\":{\"3\":{\"paymentMethodType\":\"paypal\",\"paymentData\":\"Ab02b4c0!BQABAgAiIXOw1Ub4SeIzJs9qkDIEmxTkC+tgRUUhGP6lQBd/X46kgsqRGkiO2CloJilcl3hdYpJbpHsbrrUI+a6eIcWweFfpUFEik3515QNtlxY/SKNG4WheKJCpBlKdtPCuqOdpj1xWF0nUL5gqPrhEmcdVHANXAJD6Fznx/X8OBD0lTcroCmsndzhcSOAQW8fXr2/SSB8yYljxvZTbF9TfoVSvDUza6BCPhC282uAu7sk28Z9GWo0uxt2qpwBeweDyjH61SUnCNa7HkGkKVSmDKIsV3axLYsjFgVgvCk2984HE/WHMSL+m8uD2UpXm8C7E34453uaZ5md+NIyClPmlQr+vDDSsdVxhZch3FMWKwZMV7kHN/kR8Wjk4i0WBRbue2OLTq1U0vivH2zIDjbdCnUwIaWLnOqWREFy2xMFMdDRhRWv0FLK3lAy49aKiw+sDULih0AqVsWAuyrwIVZ1JEgMslkRoUz9M5qh7q0rDBQY2zfYr4lrmvvVLqUYl33kFLLpoN0+kkHZfvMdaoMeLK6EvVJGkbmSGGCe9rXRT6HPIpTcPuMzNVk0jH95NWEIysY/Tjnb5MnmSDr7Ccm4cMWs+kQHkIxxwS0qiA9cV4QhuDOCLvlcH0ipsT6OlUUHKfh3YYbVKXxMe3bH27o6jkw/2Bk1TfIfajSNiG0cfiYELshCXbNashNMRmoqR3ph9LfqUAEp7ImtleSI6IkFGMEFBQTEwM0NBNTM3RUFFRDg3QzI0REQ1MzkwOUI4MEE3OEE5MjNFMzgyM0Q2OERBQ0M5NEI5RkY4MzA1REMifW9tXdZO5N7Zz/axrlFdpdCSeGMNVFFVBsqCIcMUSdM1WIOfFMMGN6XUnzh5EDl54fmjOW+unKaKJdk5GuDdzeHrFMqLSVjE1IAwy3+NiSFEgGNA39sU0pZ+2CZ1KkqevTWVd/kadijr35sim8AEXz8DPW5FfjP1Bnk33nqMlAqiYefxYlVoMDCO1nqK5euBwvXbLJLOfxmB/l4S4w1RnehOPD9lsotO6usHQCSIAe4P92/10g5NWkYQW6wgODJmGn7VTf3tYzJGz3kHKjpc9RMM6JGcBtflORleUooEMjY8HGbqovn/HNR0t74RoqeUfnqswwsm/gvy6jdqMwlzw0BqqH4BUCDFOLZfGFgjoYAzVp7zTcsFl2sAdbJpNScu5ltOi5Sb4SW7JZGOBiyhBG7pt+1WDt2YW16YG+2mzIV3OhyB6GK6W8/ikXxVGfWeupwVNwEmB0QaNMQKmuWSOuMGD2loR/555Yz86OQa74+vHuoTkytW/GBe+RVAi6bONakRPiq6EY3lb5xat7FvFaSkKbWymKdHSDe/j6/iREJbb6iV0TRyK3f9zHgUuEVmZXyJPxc1FUKA52gP+YWzb820p0uAPgVfowzaVFTJGjVYp/NisUkflYjjRdaUuMSgNd8+w+tqzlQTvt9dScqBv0dIB5DupHVWfw8iLXSyNcIHs3pmp5XJ6V0ZOICVI5UZvfDNnl0YN6R2KZUv8XgeF9kXSKu1ZB3HV/5VZQF+bN/oosor13UGt2HzHeNYcjSCgxCPYC4ohVuYVaNb0hmrzBt8DHaF0kj0y8rGlLT3q+nFHU196HJ4HOs9a2gxdyYaJ6WjaUXO1aRWlYDa9NY0F75R1LZYQZ8t7tST/T7EMwKlw83elc8hfBPmhEjnlKWaQt1mK4FMN+ZfN2ICIBsspGBcK34vt9M=\",\"url\":\"https://test.adyen.com/hpp/redirectPayPal.shtml?brandCode=paypal&currencyCode=USD&merchantAccount=YOUR_MERCHANT_ACCOUNT&merchantIntegration.type=CHECKOUT_GENERIC&merchantIntegration.version=49&merchantReference=add_paypal&merchantReturnData=851571756333250C&merchantSig=YOUR_MERCHANT_SIG&paymentAmount=1&resURL=https%3A%2F%2Fcheckoutshopper-test.adyen.com%2Fcheckoutshopper%2Fservices%2FPaymentIncomingRedirect%2Fv1%2FlocalPaymentMethod%3FmerchantAccount%3DYOUR_MERCHANT_ACCOUNT%26returnURL%3Dhttps%253A%252F%252Fapi.rides.example%252Fdev&sessionValidity=2019-10-22T15%3A58%3A53Z&shopperReference=YOUR_SHOPPER_REFERENCE&skinCode=YOUR_SKIN_CODE\",\"type\":\"redirect\",\"method\":\"GET\"},\"payment_provider\":\"adyen\"}}}"
    }

    /**
     * Returns the reply to booking a recurring prescheduled ride. It holds the series with its
     * origin, destination, passenger count and plus_one_types, then the list of rides in that
     * series, then confirmation texts with start and end timestamps. Each origin and destination
     * pairs a latlng object with a geocoded_addr string. The ride's pickup and dropoff each nest a
     * location that holds coordinates, a description and an empty address object.
     */
    fun getBookRecurringPrescheduledRideResponseString(): String {
        // The window lengths come from subtracting timestamps. closing_timeslot_ts 1627563300
        // minus opening_timeslot_ts 1627561500 gives 1800, and pickup_ts 1627561704 lies inside
        // that window. dropoff_end_ts 1627565182 minus dropoff_start_ts 1627562174 gives 3008. The
        // top-level pickup and dropoff timestamps repeat the ride's values. Series id 204, the
        // ride's prescheduled_recurring_series_id 204 and rides_number 1 tie the single ride to
        // its series. {pickup_window} and {dropoff_median_time} are literal braces, not Kotlin
        // templates, because no $ precedes them. JSON also allows the trailing space after the
        // last brace.
        return "{\n" +
            "    \"prescheduled_recurring_series\": {\n" +
            "        \"id\": 204,\n" +
            "        \"prescheduled_recurring_series_details\": {\n" +
            "            \"origin\": {\n" +
            "                \"latlng\": {\n" +
            "                    \"lat\": 30.512958633323016,\n" +
            "                    \"lng\": -87.9163933172822\n" +
            "                },\n" +
            "                \"geocoded_addr\": \"103 Sample Avenue, Testville\"\n" +
            "            },\n" +
            "            \"destination\": {\n" +
            "                \"latlng\": {\n" +
            "                    \"lat\": 30.537248922627303,\n" +
            "                    \"lng\": -87.90177159011363\n" +
            "                },\n" +
            "                \"geocoded_addr\": \"215 Sample Street, Testville\"\n" +
            "            },\n" +
            "            \"n_passengers\": 1,\n" +
            "            \"recurring_series_type\": \"OT\",\n" +
            "            \"plus_one_types\": [\n" +
            "                {\n" +
            "                    \"id\": 146609,\n" +
            "                    \"current_passengers_count\": 1\n" +
            "                }\n" +
            "            ]\n" +
            "        },\n" +
            "        \"rides_number\": 1\n" +
            "    },\n" +
            "    \"prescheduled_recurring_series_rides\": [\n" +
            "        {\n" +
            "            \"id\": 204,\n" +
            "            \"uuid\": \"5252c765-704f-4d1d-97f6-6647db5bee6a\",\n" +
            "            \"prescheduled_recurring_series_ride_details\": {\n" +
            "                \"opening_timeslot_ts\": 1627561500,\n" +
            "                \"closing_timeslot_ts\": 1627563300,\n" +
            "                \"origin_request_ts\": 1627561505,\n" +
            "                \"pickup_ts\": 1627561704,\n" +
            "                \"pickup_end_ts\": 1627563300,\n" +
            "                \"dropoff_start_ts\": 1627562174,\n" +
            "                \"dropoff_end_ts\": 1627565182,\n" +
            "                \"timeslot_method\": \"departure\",\n" +
            "                \"pickup_start_ts\": 1627561500,\n" +
            "                \"communicated_pickup_start_ts\": 1627561500,\n" +
            "                \"communicated_pickup_end_ts\": 1627563300,\n" +
            "                \"assignment_status\": \"ASSIGNED\",\n" +
            "                \"commitment_status\": \"RESERVED\",\n" +
            "                \"pickup\": {\n" +
            "                    \"location\": {\n" +
            "                        \"lat\": 30.513131539361723,\n" +
            "                        \"lng\": -87.91666001546825,\n" +
            "                        \"description\": \"103 Sample Avenue, Testville\",\n" +
            "                        \"address\": {}\n" +
            "                    }\n" +
            "                },\n" +
            "                \"dropoff\": {\n" +
            "                    \"location\": {\n" +
            "                        \"lat\": 30.5372748881758,\n" +
            "                        \"lng\": -87.90171040854526,\n" +
            "                        \"description\": \"215 Sample Street, Testville\",\n" +
            "                        \"address\": {}\n" +
            "                    }\n" +
            "                },\n" +
            "                \"dropoff_walking_distance\": 6,\n" +
            "                \"pickup_walking_distance\": 31\n" +
            "            },\n" +
            "            \"prescheduled_recurring_series_id\": 204\n" +
            "        }\n" +
            "    ],\n" +
            "    \"title\": \"Your Trip is Booked\",\n" +
            "    \"response_button_text\": \"OK\",\n" +
            "    \"response_message\": \"Depart at: Your booking is confirmed, requested departure time: {pickup_window}. Estimated arrival time {dropoff_median_time}\",\n" +
            "    \"confirmation_type\": \"R\",\n" +
            "    \"pickup_start_timestamp\": 1627561500,\n" +
            "    \"pickup_end_timestamp\": 1627563300,\n" +
            "    \"dropoff_start_timestamp\": 1627562174,\n" +
            "    \"dropoff_end_timestamp\": 1627565182,\n" +
            "    \"book_return_button_text\": \"Book Return\",\n" +
            "    \"pending_for_assignment\": true,\n" +
            "    \"services\": [],\n" +
            "    \"timeslot_method\": \"departure\"\n" +
            "} "
    }

}
