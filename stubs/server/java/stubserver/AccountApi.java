// Part of the stand-in replacement of the app's backend (stubs/server). This file: sign-in,
// registration, password, reference lists (states, cities, business types, categories),
// vendor profile and the dashboard figures.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class AccountApi {

    static void register(StubServer s) {
        s.route("/api/vendor.json/signin", StubServer.Kind.DATA, false, AccountApi::signin);
        s.route("/api/vendor.json/createvendor", StubServer.Kind.DATA, false, AccountApi::createVendor);
        s.route("/api/vendor.json/emailandusernamevalidation", StubServer.Kind.TOP, false, AccountApi::validateNew);
        s.route("/api/vendor.json/vendorforgotpassword", StubServer.Kind.TOP, false, AccountApi::forgotPassword);
        s.route("/api/vendor.json/vendorchangepassword", StubServer.Kind.DATA, true, AccountApi::changePassword);
        s.route("/api/vendor.json/vendormetadata", StubServer.Kind.DATA, false, AccountApi::vendorMetadata,
                "states", "businesstype");
        s.route("/api/vendor.json/getcitylist", StubServer.Kind.DATA, false, AccountApi::cityList, "citylist");
        s.route("/api/vendor.json/getcategoryselectlist", StubServer.Kind.DATA, false, AccountApi::categoryList,
                "categorylist");
        s.route("/api/vendor.json/getvendorprofile", StubServer.Kind.TOP, true, AccountApi::profile,
                "vendordetails", "states", "businesstype");
        s.route("/api/vendor.json/editvendor", StubServer.Kind.TOP, true, AccountApi::editVendor);
        s.route("/api/report.json/getDashboardData", StubServer.Kind.TOP, true, AccountApi::dashboard);
    }

    // ------------------------------------------------------------------ sign-in, registration, passwords

    /** UserID may be the user name, the e-mail or the contact number. */
    static JsonObject signin(StubServer.Req r) {
        String user = r.str("UserID", "");
        String password = r.str("Password", "");
        for (State.Vendor v : r.state.vendors) {
            boolean match = user.equalsIgnoreCase(v.username) || user.equalsIgnoreCase(v.email)
                    || user.equals(v.contactNumber);
            if (match && password.equals(v.password)) {
                String key = State.randomKey();
                r.state.sessions.put(key, v.id);
                return ok("Login successful", "data", obj("VendorInfo", vendorInfo(r.state, v), "ValidationKey", key,
                        "is_pwd_change_req", v.pwdChangeRequired));
            }
        }
        return fail("Invalid user name or password.");
    }

    private static JsonObject vendorInfo(State st, State.Vendor v) {
        JsonArray categories = new JsonArray();
        for (State.Category c : st.categories) {
            if (v.categoryIds.contains(c.id)) {
                categories.add(obj("id", State.amount(c.id), "name", c.name));
            }
        }
        return obj("VendorID", v.id, "EntityName", v.entityName,
                "BusinessType", obj("Name", st.name(st.businessTypes, v.businessTypeId), "ID", v.businessTypeId),
                "UserName", v.username,
                "ContactDetails", obj("PersonName", v.contactPerson, "Designation", v.designation, "Email", v.email,
                        "MobileNumber", v.contactNumber, "FaxNumber", v.faxNumber, "Website", v.website),
                "Location", obj("City", obj("Name", st.name(st.cities, v.cityId), "ID", v.cityId),
                        "State", obj("ID", v.stateId, "Name", st.name(st.states, v.stateId)), "ZipCode", v.pincode),
                "Categories", categories);
    }

    /** The message for an e-mail / user name / phone already used by another vendor, else null. */
    private static String taken(State st, String email, String username, String phone, State.Vendor self) {
        for (State.Vendor v : st.vendors) {
            if (v == self) {
                continue;
            }
            if (email != null && email.equalsIgnoreCase(v.email)) {
                return "This e-mail address is already registered.";
            }
            if (username != null && username.equalsIgnoreCase(v.username)) {
                return "This user name is already taken.";
            }
            if (phone != null && phone.equals(v.contactNumber)) {
                return "This contact number is already registered.";
            }
        }
        return null;
    }

    static JsonObject validateNew(StubServer.Req r) {
        String message = taken(r.state, r.str("email", null), r.str("username", null), r.str("contactnumber", null), null);
        if (message != null) {
            return fail(message); // Statuscode "0": the sign-up screen stays and shows the message
        }
        return ok("E-mail, user name and contact number are available.");
    }

    static JsonObject createVendor(StubServer.Req r) {
        String email = r.str("email", null);
        String password = r.str("pwd", null);
        if (email == null || password == null || r.str("businessname", null) == null) {
            return fail("Business name, e-mail and password are required.");
        }
        if (r.str("conpwd") != null && !password.equals(r.str("conpwd"))) {
            return fail("Password and confirm password do not match.");
        }
        if (password.length() < 8) {
            return fail("Password must have at least 8 characters.");
        }
        String message = taken(r.state, email, r.str("username", null), r.str("contactnumber", null), null);
        if (message != null) {
            return fail(message);
        }
        State.Vendor v = new State.Vendor();
        v.id = r.state.newId();
        v.email = email;
        v.username = r.str("username", email);
        v.password = password;
        applyProfile(r, v);
        r.state.vendors.add(v);
        if (v.location != null) { // the registration address becomes the first outlet
            State.Location l = new State.Location();
            l.id = r.state.newId();
            l.vendorId = v.id;
            l.title = v.entityName;
            l.location = v.location;
            l.lat = v.lat;
            l.lan = v.lan;
            l.mapState = v.mapState;
            l.mapCity = v.mapCity;
            l.mapSublocation = v.mapSublocation;
            l.pincode = v.pincode;
            r.state.locations.add(l);
        }
        return ok("Registration successful. You can now sign in as " + v.username + ".");
    }

    /** Copies the profile fields present in a createvendor/editvendor request (absent = unchanged). */
    private static void applyProfile(StubServer.Req r, State.Vendor v) {
        v.businessTypeId = r.str("id_businesstype", v.businessTypeId);
        v.entityName = r.str("businessname", v.entityName);
        v.stateId = r.str("state", v.stateId);
        v.cityId = r.str("city", v.cityId);
        v.pincode = r.str("pincode", v.pincode);
        v.contactNumber = r.str("contactnumber", v.contactNumber);
        v.contactPerson = r.str("contactperson", v.contactPerson);
        v.location = r.str("location", v.location);
        v.lat = numeric(r.str("lat"), v.lat);
        v.lan = numeric(r.str("lan"), v.lan);
        v.mapState = r.str("map_state", v.mapState);
        v.mapCity = r.str("map_city", v.mapCity);
        v.mapSublocation = r.str("map_subloaction", v.mapSublocation);
        if (!r.list("id_category").isEmpty()) {
            v.categoryIds = r.list("id_category");
        }
    }

    /** Coordinates are kept only when numeric. */
    static String numeric(String value, String old) {
        try {
            Double.parseDouble(value);
            return value;
        } catch (RuntimeException e) {
            return old;
        }
    }

    /** Matches the e-mail or contact number; the real backend would mail/SMS a reset link. */
    static JsonObject forgotPassword(StubServer.Req r) {
        String key = r.str("emailormobile", "");
        for (State.Vendor v : r.state.vendors) {
            if (!key.isEmpty() && (key.equalsIgnoreCase(v.email) || key.equals(v.contactNumber))) {
                r.state.forgotPasswordRequests.add(v.id);
                System.out.println("Forgot password: reset link for " + v.username + " sent to " + v.email);
                return ok("Password reset instructions have been sent to your registered e-mail address.");
            }
        }
        return fail("No vendor is registered with this e-mail address or mobile number.");
    }

    static JsonObject changePassword(StubServer.Req r) {
        String current = r.str("cpw", "");
        String fresh = r.str("newpw", "");
        if (!current.equals(r.vendor.password)) {
            return fail("Current password is incorrect.");
        }
        if (fresh.length() < 8) {
            return fail("New password must have at least 8 characters.");
        }
        if (!fresh.equals(r.str("connewpw", ""))) {
            return fail("New password and confirm password do not match.");
        }
        if (fresh.equals(current)) {
            return fail("New password must differ from the current password.");
        }
        r.vendor.password = fresh;
        r.vendor.pwdChangeRequired = "0";
        return ok("Password changed successfully.");
    }

    // ------------------------------------------------------------------ reference lists, profile

    private static List<JsonObject> named(List<? extends State.Named> list) {
        List<JsonObject> out = new ArrayList<>();
        for (State.Named n : list) {
            out.add(obj("id", n.id, "name", n.name));
        }
        return out;
    }

    private static JsonObject category(State.Category c) {
        return obj("id_category", c.id, "name", c.name, "id_business_type", c.businessTypeId);
    }

    static JsonObject vendorMetadata(StubServer.Req r) {
        return ok("Success", "data", obj("states", named(r.state.states),
                "businesstype", named(r.state.businessTypes)));
    }

    static JsonObject cityList(StubServer.Req r) {
        String stateId = r.str("id_state", "");
        List<State.City> cities = new ArrayList<>();
        for (State.City c : r.state.cities) {
            if (c.stateId.equals(stateId)) {
                cities.add(c);
            }
        }
        return ok(cities.size() + " cities", "data", obj("citylist", named(cities)));
    }

    /** Categories of one business type (all when id_businesstype is absent). */
    static JsonObject categoryList(StubServer.Req r) {
        String type = r.str("id_businesstype", null);
        List<JsonObject> list = new ArrayList<>();
        for (State.Category c : r.state.categories) {
            if (type == null || c.businessTypeId.equals(type)) {
                list.add(category(c));
            }
        }
        return ok(list.size() + " categories", "data", obj("categorylist", list));
    }

    static JsonObject profile(StubServer.Req r) {
        State.Vendor v = r.vendor;
        List<JsonObject> categories = new ArrayList<>();
        for (State.Category c : r.state.categories) {
            if (v.categoryIds.contains(c.id)) {
                categories.add(category(c));
            }
        }
        JsonObject detail = obj("id_businesstype", v.businessTypeId, "businessname", v.entityName, "state", v.stateId,
                "city", v.cityId, "pincode", v.pincode, "contactnumber", v.contactNumber,
                "contactperson", v.contactPerson, "username", v.username, "email", v.email, "location", v.location,
                "lat", v.lat, "lan", v.lan, "map_state", v.mapState, "map_city", v.mapCity,
                "map_subloaction", v.mapSublocation, "categories", categories, "remarks", v.remarks);
        return ok("Success", "vendordetails", Collections.singletonList(detail), "states", named(r.state.states),
                "businesstype", named(r.state.businessTypes));
    }

    static JsonObject editVendor(StubServer.Req r) {
        State.Vendor v = r.vendor;
        String message = taken(r.state, r.str("email", null), r.str("username", null), r.str("contactnumber", null), v);
        if (message != null) {
            return fail(message);
        }
        String password = r.str("pwd", null);
        if (password != null) {
            if (!password.equals(r.str("conpwd", "")) || password.length() < 8) {
                return fail("Password and confirm password must match and have at least 8 characters.");
            }
            v.password = password;
        }
        v.email = r.str("email", v.email);
        v.username = r.str("username", v.username);
        v.remarks = r.str("id_location", v.remarks); // the client round-trips "remarks" under this key
        applyProfile(r, v);
        return ok("Profile updated successfully.");
    }

    // ------------------------------------------------------------------ dashboard

    /** All figures computed from the vendor's deals, orders and coupons; all sent as strings. */
    static JsonObject dashboard(StubServer.Req r) {
        State st = r.state;
        int deals = 0;
        for (State.Deal d : st.dealsOf(r.vendor)) {
            if (!"Deleted".equals(d.status)) {
                deals++;
            }
        }
        int orders = 0, total = 0, redeemed = 0;
        int expected = 0, collected = 0, toCollect = 0, fromStashDeal = 0, received = 0, pendingFromStashDeal = 0;
        int business = 0;
        Set<String> customers = new HashSet<>();
        for (State.Order order : st.ordersOf(r.vendor)) {
            orders++;
            customers.add(order.customerMobile + "|" + order.customerName);
            for (State.Voucher v : order.vouchers) {
                State.Offer o = st.offerById(v.offerId);
                if (o == null) {
                    continue;
                }
                for (State.Coupon c : v.coupons) {
                    total++;
                    business += st.dealPrice(o);
                    expected += st.payVendorAmount(o) + st.stashDealOwes(o);
                    if (c.redeemed()) {
                        redeemed++;
                        collected += st.payVendorAmount(o);
                        if (c.settled) {
                            received += st.stashDealOwes(o);
                        } else {
                            pendingFromStashDeal += st.stashDealOwes(o);
                        }
                    } else {
                        toCollect += st.payVendorAmount(o);
                        fromStashDeal += st.stashDealOwes(o);
                    }
                }
            }
        }
        return ok("Success", "OrdersCount", "" + orders, "DealsCount", "" + deals, "RedeemedCount", "" + redeemed,
                "TotalCount", "" + total, "CustomersCount", "" + customers.size(), "BusinessCount", "" + business,
                "TotalExpAmount", "" + expected, "CollectedFromCustomerInStore", "" + collected,
                "HaveToCollectFromCustomerOnRedemption", "" + toCollect,
                "HaveToCollectFromStashdealOnRedemption", "" + fromStashDeal,
                "ReceivedFromStashdeal", "" + received, "PendingFromStashdeal", "" + pendingFromStashDeal);
    }
}
