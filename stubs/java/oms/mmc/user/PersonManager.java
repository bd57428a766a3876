package oms.mmc.user;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the maker's person library: the people that older versions of the app kept on the
 * phone, a JSON array under "persons" in the preferences file "oms_mmc_persons". A new install has
 * none.
 */
public final class PersonManager {

    private PersonManager() {
    }

    public static List<PersonMap> getPersons(Context context) {
        List<PersonMap> persons = new ArrayList<>();
        String stored = context.getSharedPreferences("oms_mmc_persons", Context.MODE_PRIVATE)
                .getString("persons", "[]");
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                persons.add(new PersonMap(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            return persons;
        }
        return persons;
    }
}
