// Part of the stand-in replacement of the app's backend (stubs/server). This file: the vendor's
// outlet locations (list, add, edit, delete).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class LocationsApi {

    static void register(StubServer s) {
        s.route("/api/vendor.json/vendorlocationlist", StubServer.Kind.TOP, true, LocationsApi::list, "locations");
        s.route("/api/vendor.json/addlocation", StubServer.Kind.TOP, true, LocationsApi::add);
        s.route("/api/vendor.json/editlocation", StubServer.Kind.TOP, true, LocationsApi::edit);
        s.route("/api/vendor.json/deletelocation", StubServer.Kind.TOP, true, LocationsApi::delete);
    }

    static JsonObject list(StubServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (State.Location l : r.state.locationsOf(r.vendor)) {
            list.add(obj("id_location", l.id, "location", l.location, "location_title", l.title, "lan", l.lan,
                    "lat", l.lat, "map_state", l.mapState, "map_city", l.mapCity, "map_subloaction", l.mapSublocation,
                    "pincode", l.pincode));
        }
        return ok(list.size() + " locations", "locations", list);
    }

    /**
     * Copies the keys present into l and validates. `location` (the address) is normally absent
     * on add (api.md 6.5): it is then built from sub-location, city, state and pincode.
     */
    private static String read(StubServer.Req r, State.Location l) {
        l.title = r.str("location_title", l.title);
        l.mapState = r.str("map_state", l.mapState);
        l.mapCity = r.str("map_city", l.mapCity);
        l.mapSublocation = r.str("map_subloaction", l.mapSublocation);
        l.pincode = r.str("pincode", l.pincode);
        l.location = r.str("location", l.location);
        if (l.location == null) {
            StringBuilder address = new StringBuilder();
            for (String part : new String[]{l.mapSublocation, l.mapCity, l.mapState, l.pincode}) {
                if (part != null && !part.isEmpty()) {
                    address.append(address.length() > 0 ? ", " : "").append(part);
                }
            }
            l.location = address.toString();
        }
        for (String key : new String[]{"lat", "lan"}) {
            String value = r.str(key, null);
            if (value != null && AccountApi.numeric(value, null) == null) {
                return "Invalid " + key + " \"" + value + "\": a number is required.";
            }
        }
        l.lat = r.str("lat", l.lat == null ? "0" : l.lat);
        l.lan = r.str("lan", l.lan == null ? "0" : l.lan);
        if (l.title == null || l.title.isEmpty()) {
            return "Please enter the location title.";
        }
        return null;
    }

    static JsonObject add(StubServer.Req r) {
        State.Location l = new State.Location();
        String error = read(r, l);
        if (error != null) {
            return fail(error);
        }
        l.id = r.state.newId();
        l.vendorId = r.vendor.id;
        r.state.locations.add(l);
        return ok("Location added successfully.", "id_location", l.id);
    }

    static JsonObject edit(StubServer.Req r) {
        State.Location l = r.state.location(r.vendor, r.str("id_location", ""));
        if (l == null) {
            return fail("Location not found.");
        }
        State.Location copy = State.copy(l, State.Location.class); // a rejected edit changes nothing
        String error = read(r, copy);
        if (error != null) {
            return fail(error);
        }
        r.state.locations.set(r.state.locations.indexOf(l), copy);
        return ok("Location updated successfully.");
    }

    /** A location still used by a (not deleted) deal cannot be deleted. */
    static JsonObject delete(StubServer.Req r) {
        State.Location l = r.state.location(r.vendor, r.str("id_location", ""));
        if (l == null) {
            return fail("Location not found.");
        }
        for (State.Deal d : r.state.dealsOf(r.vendor)) {
            if (!"Deleted".equals(d.status) && d.locationIds.contains(l.id)) {
                return fail("This location is used by the deal \"" + d.title + "\".");
            }
        }
        r.state.locations.remove(l);
        return ok("Location deleted successfully.");
    }
}
