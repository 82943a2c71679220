// Part of the stand-in replacement of the app's backend (stubs/server). This file: planned
// redemptions (calendar list, plan or re-plan a redemption).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class RedemptionsApi {

    static void register(StubServer s) {
        s.route("/api/redeem.json/getPlanedRedemption", StubServer.Kind.LIST, true, RedemptionsApi::list);
        s.route("/api/redeem.json/PlanRedemption", StubServer.Kind.DATA, true, RedemptionsApi::plan);
    }

    /** Plans whose date falls in FromDate..ToDate (yyyy-MM-dd, inclusive; either may be absent). */
    static JsonObject list(StubServer.Req r) {
        State st = r.state;
        String from = State.toIsoDay(r.str("FromDate"));
        String to = State.toIsoDay(r.str("ToDate"));
        List<State.Plan> plans = new ArrayList<>();
        for (State.Plan p : st.plans) {
            String day = p.date.substring(0, 10);
            if (p.vendorId.equals(r.vendor.id) && (from == null || day.compareTo(from) >= 0)
                    && (to == null || day.compareTo(to) <= 0)) {
                plans.add(p);
            }
        }
        plans.sort(Comparator.comparing((State.Plan p) -> p.date));
        List<JsonObject> list = new ArrayList<>();
        for (State.Plan p : plans) {
            State.Voucher v = st.voucher(r.vendor, p.processCode);
            State.Offer offer = v == null ? null : st.offerById(v.offerId);
            list.add(obj("ID", p.id, "ProcessCode", p.processCode, "RedemptionDate", p.date, "NoOfPlanVoucher", p.count,
                    "CustomerName", v == null ? "" : v.order.customerName,
                    "CustomerMobileNumber", v == null ? "" : v.order.customerMobile,
                    "OrderID", v == null ? "" : v.order.id, "OfferTitle", offer == null ? "" : offer.title,
                    "DealValid", offer == null ? "" : st.dealOf(offer).validTill,
                    "VoucherExpireDate", v == null ? "" : st.expiry(v)));
        }
        return ok(list.size() + " planned redemptions", "data", list);
    }

    /** A new plan, or (with ID) a changed date/count for an existing plan of the same voucher. */
    static JsonObject plan(StubServer.Req r) {
        State st = r.state;
        State.Voucher v = st.voucher(r.vendor, r.str("ProcessCode", ""));
        if (v == null) {
            return fail("Invalid voucher code.");
        }
        int count = r.num("NoOfPlanVouchers", 0);
        int pending = st.pendingCount(v);
        if (count <= 0 || count > pending) {
            return fail(pending == 0 ? "All coupons of this voucher are already redeemed."
                    : "Please plan between 1 and " + pending + " voucher(s).");
        }
        String date = r.str("RedemptionDate", "");
        try {
            date = LocalDateTime.parse(date, State.STAMP).format(State.STAMP);
        } catch (DateTimeParseException e) {
            return fail("Invalid redemption date \"" + date + "\" (expected yyyy-MM-dd HH:mm:ss).");
        }
        if (LocalDate.parse(date.substring(0, 10)).isAfter(LocalDate.parse(st.expiry(v)))) {
            return fail("The voucher expires on " + st.expiry(v) + ". Please choose an earlier date.");
        }
        State.Plan plan = null;
        String id = r.str("ID", null);
        if (id != null) {
            for (State.Plan p : st.plans) {
                if (p.id.equals(id) && p.vendorId.equals(r.vendor.id)) {
                    plan = p;
                }
            }
            if (plan == null || !State.codeKey(plan.processCode).equals(State.codeKey(v.processCode))) {
                return fail("Planned redemption " + id + " not found for this voucher.");
            }
        } else {
            plan = new State.Plan();
            plan.id = st.newId();
            plan.vendorId = r.vendor.id;
            plan.processCode = v.processCode;
            st.plans.add(plan);
        }
        plan.date = date;
        plan.count = "" + count;
        return ok(id == null ? "Redemption planned for " + date + "." : "Planned redemption moved to " + date + ".");
    }
}
