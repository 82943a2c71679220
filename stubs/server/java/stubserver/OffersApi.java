// Part of the stand-in replacement of the app's backend (stubs/server). This file: deal offers
// (list, add, edit, make inactive, set primary) and the offer fields shared with adddeal.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class OffersApi {

    static void register(StubServer s) {
        s.route("/api/vendor.json/dealofferlist", StubServer.Kind.TOP, true, OffersApi::list, "offerslist");
        s.route("/api/vendor.json/adddealoffer", StubServer.Kind.TOP, true, OffersApi::add);
        s.route("/api/vendor.json/editdealoffer", StubServer.Kind.TOP, true, OffersApi::edit);
        s.route("/api/vendor.json/makeinactivedealoffer", StubServer.Kind.TOP, true, OffersApi::makeInactive);
        s.route("/api/vendor.json/setprimarydealoffer", StubServer.Kind.TOP, true, OffersApi::setPrimary);
    }

    /**
     * Reads the offer keys present in r into o (absent keys keep o's value) and validates the
     * result. Dates arrive dd-MM-yyyy and are stored yyyy-MM-dd. Returns an error message or null.
     */
    static String readOffer(StubServer.Req r, State.Offer o, String modelId) {
        o.title = r.str("offertitle", o.title);
        o.actualPrice = r.str("actualdealprice", o.actualPrice);
        o.stashPrice = r.str("stashdealprice", o.stashPrice);
        o.discount = r.str("discount", o.discount);
        o.noOfCoupons = r.str("noofcoupons", o.noOfCoupons);
        String[] keys = {"dealstartsfrom", "dealendsdate", "voucherexpiresdate"};
        String[] days = new String[3];
        for (int i = 0; i < keys.length; i++) {
            String raw = r.str(keys[i], null);
            days[i] = State.toIsoDay(raw);
            if (raw != null && days[i] == null) {
                return "Invalid date \"" + raw + "\" for " + keys[i] + " (expected dd-MM-yyyy).";
            }
        }
        o.startDate = days[0] != null ? days[0] : o.startDate;
        o.endDate = days[1] != null ? days[1] : o.endDate;
        o.expiryType = r.str("voucherexpires", o.expiryType);
        o.expiryDate = days[2] != null ? days[2] : o.expiryDate;
        o.expiryDays = r.str("voucherexpiredays", o.expiryDays);

        String title = o.title == null ? "this offer" : "\"" + o.title + "\"";
        int actual = State.amount(o.actualPrice == null ? "" : o.actualPrice);
        if (o.title == null || o.title.isEmpty()) {
            return "Please enter the offer title.";
        }
        if (actual <= 0) {
            return "Please enter a valid actual price for " + title + ".";
        }
        if ("2".equals(modelId)) { // flat discount: no stash price, the discount is typed by hand
            o.stashPrice = null; // the edit screen sends back the listed price; the deal price follows the discount
            int discount = State.amount(o.discount == null ? "" : o.discount);
            if (discount <= 0 || discount >= 100) {
                return "Please enter a discount between 1 and 99 for " + title + ".";
            }
        } else {
            int stash = State.amount(o.stashPrice == null ? "" : o.stashPrice);
            if (stash <= 0 || stash > actual) {
                return "The StashDeal price of " + title + " must be above 0 and not above the actual price.";
            }
            o.discount = "" + Math.round((actual - stash) * 100f / actual);
        }
        if (State.amount(o.noOfCoupons == null ? "" : o.noOfCoupons) <= 0) {
            return "Please enter the number of coupons for " + title + ".";
        }
        if (o.startDate == null || o.endDate == null) {
            return "Please enter the sale start and end dates for " + title + ".";
        }
        if (o.endDate.compareTo(o.startDate) < 0) {
            return "The sale end date of " + title + " is before its start date.";
        }
        if ("1".equals(o.expiryType)) {
            if (o.expiryDate == null || o.expiryDate.compareTo(o.startDate) < 0) {
                return "Please enter a voucher expiry date after the sale start for " + title + ".";
            }
        } else if ("2".equals(o.expiryType)) {
            if (State.amount(o.expiryDays == null ? "" : o.expiryDays) <= 0) {
                return "Please enter the voucher validity in days for " + title + ".";
            }
        } else {
            return "voucherexpires must be \"1\" (by date) or \"2\" (by days).";
        }
        return null;
    }

    /** The DealOffer JSON the app parses. */
    static JsonObject offerJson(State st, State.Offer o) {
        return obj("id_offer", o.id, "offertitle", o.title, "actualdealprice", o.actualPrice,
                "stashdealprice", "" + st.dealPrice(o), "discount", o.discount, "noofcoupons", o.noOfCoupons,
                "is_primary", o.primary ? "1" : "0", "deal_type", st.modelId(o), "dealstartsfrom", o.startDate,
                "dealendsdate", o.endDate, "voucherexpires", o.expiryType, "voucherexpiresdate", o.expiryDate,
                "voucherexpiredays", o.expiryDays);
    }

    /** Active offers of a deal, primary first. */
    static JsonObject list(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.Offer o : r.state.offersOf(d)) {
            list.add(offerJson(r.state, o));
        }
        return ok(list.size() + " offers", "offerslist", list);
    }

    static JsonObject add(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        List<State.Offer> added = new ArrayList<>();
        for (JsonObject json : r.objects("dealoffers")) {
            State.Offer o = new State.Offer();
            o.id = r.state.newId();
            o.dealId = d.id;
            String error = readOffer(r.sub(json), o, d.modelId);
            if (error != null) {
                return fail(error);
            }
            added.add(o);
        }
        if (added.isEmpty()) {
            return fail("Please add at least one offer.");
        }
        if (r.state.primaryOffer(d) == null) {
            added.get(0).primary = true;
        }
        r.state.offers.addAll(added);
        r.state.refreshValidity(d);
        return ok(added.size() == 1 ? "Offer added successfully." : added.size() + " offers added successfully.");
    }

    /** Validates the edit on a copy, so a rejected edit leaves the offer unchanged. */
    static JsonObject edit(StubServer.Req r) {
        State.Offer o = r.state.offer(r.vendor, r.str("id_offer", ""));
        if (o == null || !o.active) {
            return fail("Offer not found.");
        }
        State.Offer copy = State.copy(o, State.Offer.class);
        String error = readOffer(r, copy, r.state.modelId(o));
        if (error != null) {
            return fail(error);
        }
        r.state.offers.set(r.state.offers.indexOf(o), copy);
        r.state.refreshValidity(r.state.dealOf(copy));
        return ok("Offer updated successfully.");
    }

    /** A deal keeps at least one active offer; the primary flag moves to the next active offer. */
    static JsonObject makeInactive(StubServer.Req r) {
        State.Offer o = r.state.offer(r.vendor, r.str("id_offer", ""));
        if (o == null || !o.active) {
            return fail("Offer not found.");
        }
        State.Deal d = r.state.dealOf(o);
        if (r.state.offersOf(d).size() < 2) {
            return fail("A deal needs at least one active offer.");
        }
        o.active = false;
        if (o.primary) {
            o.primary = false;
            r.state.offersOf(d).get(0).primary = true;
        }
        return ok("Offer made inactive.");
    }

    /** One primary offer per deal. */
    static JsonObject setPrimary(StubServer.Req r) {
        State.Offer o = r.state.offer(r.vendor, r.str("id_offer", ""));
        if (o == null || !o.active) {
            return fail("Offer not found.");
        }
        for (State.Offer other : r.state.offers) {
            if (other.dealId.equals(o.dealId)) {
                other.primary = other == o;
            }
        }
        return ok("Primary offer updated.");
    }
}
