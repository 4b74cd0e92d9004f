/*
 * Gson type token that captures HashMap<String, Integer>, so ticket-count JSON can be parsed into
 * that map.
 */
package via.rider.activities;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class TicketsMapTypeToken extends TypeToken<HashMap<String, Integer>> {

    final DeeplinkingActivity deeplinkingActivity;

    TicketsMapTypeToken(DeeplinkingActivity deeplinkingActivity) {
        this.deeplinkingActivity = deeplinkingActivity;
    }
}
