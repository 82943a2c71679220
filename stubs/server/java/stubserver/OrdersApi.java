// Part of the stand-in replacement of the app's backend (stubs/server). This file: orders
// (active/archive lists, details), vouchers (details, OTP, redemption) and the invoice PDF.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class OrdersApi {

    static void register(StubServer s) {
        s.route("/api/order.json/getVendorActiveOrders", StubServer.Kind.LIST, true, r -> orders(r, true));
        s.route("/api/order.json/getVendorArchiveOrders", StubServer.Kind.LIST, true, r -> orders(r, false));
        s.route("/api/order.json/getVendorOrderDetails", StubServer.Kind.TOP, true, OrdersApi::orderDetails);
        s.route("/api/redeem.json/getVoucherDetails", StubServer.Kind.DATA, true, OrdersApi::voucherDetails,
                "Coupons");
        s.route("/api/redeem.json/generateOTP", StubServer.Kind.DATA, true, OrdersApi::generateOtp);
        s.route("/api/redeem.json/redeemVouchers", StubServer.Kind.DATA, true, OrdersApi::redeem);
    }

    /**
     * Active orders still have a voucher with pending coupons that has not expired; the archive
     * holds the rest. Newest first; Search matches order id, customer, mobile, process code, deal.
     */
    static JsonObject orders(StubServer.Req r, boolean active) {
        State st = r.state;
        String search = r.str("Search", "").toLowerCase(Locale.ROOT);
        List<State.Order> matching = new ArrayList<>();
        for (State.Order o : st.ordersOf(r.vendor)) {
            StringBuilder text = new StringBuilder(o.id + " " + o.customerName + " " + o.customerMobile);
            for (State.Voucher v : o.vouchers) {
                State.Offer offer = st.offerById(v.offerId);
                text.append(' ').append(v.processCode).append(' ').append(offer == null ? "" : st.dealOf(offer).title);
            }
            if (st.activeOrder(o) == active && text.toString().toLowerCase(Locale.ROOT).contains(search)) {
                matching.add(o);
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (State.Order o : DealsApi.page(matching, r)) {
            page.add(obj("OrderID", o.id, "OrderDate", o.date, "CustomerName", o.customerName,
                    "CustomerMobileNumber", o.customerMobile));
        }
        return ok(page.size() + " orders", "data", page);
    }

    private static State.Order order(StubServer.Req r, String id) {
        for (State.Order o : r.state.ordersOf(r.vendor)) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> coupons(State st, State.Voucher v, State.Offer offer) {
        List<JsonObject> list = new ArrayList<>();
        for (State.Coupon c : v.coupons) {
            list.add(obj("CouponCode", c.code, "DealAmount", "" + st.dealPrice(offer),
                    "AdvancedPaid", "" + st.advancePaid(offer), "PayVendorAmount", st.payVendorAmount(offer),
                    "RedeemStatus", c.redeemed() ? "Redeemed" : "Not Redeemed", "RedeemedDate", c.redeemedDate));
        }
        return list;
    }

    private static JsonObject metaData(State st, State.Voucher v) {
        return obj("CouponsBought", "" + v.coupons.size(), "CouponsRedeemed", "" + st.redeemedCount(v),
                "CouponsPending", "" + st.pendingCount(v));
    }

    /** Answers "messages" (lowercase) on failure and no "data", as the order screen expects. */
    static JsonObject orderDetails(StubServer.Req r) {
        State st = r.state;
        State.Order o = order(r, r.str("OrderID", ""));
        if (o == null) {
            return fail("Order not found.");
        }
        List<JsonObject> items = new ArrayList<>();
        for (State.Voucher v : o.vouchers) {
            State.Offer offer = st.offerById(v.offerId);
            State.Deal deal = st.dealOf(offer);
            items.add(obj("DealName", deal.title, "OfferTitle", offer.title, "OfferType", st.modelName(deal.modelId),
                    "Coupons", coupons(st, v, offer), "ProcessCode", v.processCode, "MetaData", metaData(st, v),
                    "DealURL", DealsApi.seoUrl(r, deal), "voucher_expiry", st.expiry(v)));
        }
        return ok("Success", "data", obj("OrderID", o.id, "OrderDate", o.date, "CustomerName", o.customerName,
                "CustomerMobileNumber", o.customerMobile, "items", items));
    }

    static JsonObject voucherDetails(StubServer.Req r) {
        State st = r.state;
        State.Voucher v = st.voucher(r.vendor, r.str("ProcessCode", ""));
        if (v == null) {
            return fail("Invalid voucher code. No voucher of yours matches \"" + r.str("ProcessCode", "") + "\".");
        }
        State.Offer offer = st.offerById(v.offerId);
        State.Deal deal = st.dealOf(offer);
        String message = st.pendingCount(v) == 0 ? "All coupons of this voucher are already redeemed."
                : st.expired(v) ? "Valid voucher, expired on " + st.expiry(v) + "." : "Valid voucher.";
        return ok(message, "data", obj("ProcessCode", v.processCode, "OrderID", v.order.id, "OrderDate", v.order.date,
                "DealDetails", obj("DealName", deal.title, "OfferTitle", offer.title,
                        "OfferType", st.modelName(deal.modelId), "DealURL", DealsApi.seoUrl(r, deal),
                        "Discount", offer.discount, "ExpiryDate", st.expiry(v)),
                "CustomerDetails", obj("CustomerName", v.order.customerName,
                        "CustomerMobileNumber", v.order.customerMobile),
                "MetaData", metaData(st, v), "Coupons", coupons(st, v, offer)));
    }

    /** Checks a redemption request (count, pending, expiry); returns an error message or null. */
    private static String checkRedeemable(StubServer.Req r, State.Voucher v, int quantity) {
        if (v == null) {
            return "Invalid voucher code.";
        }
        if (quantity <= 0) {
            return "Please enter a valid number of vouchers.";
        }
        int pending = r.state.pendingCount(v);
        if (quantity > pending) {
            return pending == 0 ? "All coupons of this voucher are already redeemed."
                    : "Only " + pending + " voucher(s) are available for redemption.";
        }
        if (r.state.expired(v) && !"1".equals(r.str("AllowExpired"))) {
            return "This voucher expired on " + r.state.expiry(v) + ".";
        }
        return null;
    }

    /** The real backend SMSes the OTP to the customer; the stand-in prints it (and StubServer.lastOtp). */
    static JsonObject generateOtp(StubServer.Req r) {
        State.Voucher v = r.state.voucher(r.vendor, r.str("ProcessCode", ""));
        int quantity = r.num("AvailVoucherQty", 0);
        String error = checkRedeemable(r, v, quantity);
        if (error != null) {
            return fail(error);
        }
        State.Otp otp = new State.Otp();
        otp.code = State.randomDigits(6);
        otp.quantity = quantity;
        r.state.otps.put(State.codeKey(v.processCode), otp);
        System.out.println("OTP for " + v.processCode + ": " + otp.code);
        String mobile = v.order.customerMobile == null ? "" : v.order.customerMobile;
        return ok("OTP sent to the customer's mobile number ending "
                + mobile.substring(Math.max(0, mobile.length() - 4)) + ".");
    }

    /** Checks the OTP, redeems the coupons and answers the invoice URL in data.Statuscode. */
    static JsonObject redeem(StubServer.Req r) {
        State st = r.state;
        State.Voucher v = st.voucher(r.vendor, r.str("ProcessCode", ""));
        int quantity = r.num("AvailVoucherQty", 0);
        String error = checkRedeemable(r, v, quantity);
        if (error != null) {
            return fail(error);
        }
        State.Otp otp = st.otps.get(State.codeKey(v.processCode));
        if (otp == null) {
            return fail("Please request an OTP first.");
        }
        if (!otp.code.equals(r.str("OTP", ""))) {
            return fail("Invalid OTP.");
        }
        if (otp.quantity != quantity) {
            return fail("The OTP was sent for " + otp.quantity + " voucher(s). Please resend the OTP.");
        }
        st.otps.remove(State.codeKey(v.processCode));
        State.Redemption red = new State.Redemption();
        red.id = st.newId();
        red.token = State.randomKey();
        red.vendorId = r.vendor.id;
        red.processCode = v.processCode;
        red.date = State.now();
        for (State.Coupon c : v.coupons) {
            if (!c.redeemed() && red.couponCodes.size() < quantity) {
                c.redeemedDate = red.date;
                red.couponCodes.add(c.code);
            }
        }
        st.redemptions.add(red);
        String message = quantity + " voucher(s) redeemed successfully.";
        // RedeemVoucherData: the app reads the invoice URL from data.Statuscode
        return ok(message, "data", obj("Status", "Success", "Messages", Collections.singletonList(message),
                "Statuscode", r.base + "invoices/" + red.token + ".pdf", "InvoiceID", red.id));
    }

    // ------------------------------------------------------------------ invoice PDF

    static byte[] invoicePdf(State st, State.Redemption red) {
        State.Vendor vendor = st.vendorById(red.vendorId);
        State.Voucher v = st.voucher(vendor, red.processCode);
        State.Offer offer = st.offerById(v.offerId);
        State.Deal deal = st.dealOf(offer);
        int n = red.couponCodes.size();
        List<String> lines = new ArrayList<>();
        lines.add("StashDeal - Redemption Invoice");
        lines.add("");
        lines.add("Invoice no: INV-" + red.id + "        Date: " + red.date);
        lines.add("Vendor: " + vendor.entityName + " (" + vendor.username + ")");
        lines.add("Order ID: " + v.order.id + "        Order date: " + v.order.date);
        lines.add("Customer: " + v.order.customerName + ", " + v.order.customerMobile);
        lines.add("Deal: " + deal.title);
        lines.add("Offer: " + offer.title + " (" + st.modelName(deal.modelId) + ")");
        lines.add("Process code: " + v.processCode);
        lines.add("");
        lines.add("Coupons redeemed: " + n + " - " + String.join(", ", red.couponCodes));
        lines.add("Deal price per coupon: Rs. " + st.dealPrice(offer));
        lines.add("Paid online to StashDeal: Rs. " + st.advancePaid(offer) + " x " + n + " = Rs. " + st.advancePaid(offer) * n);
        lines.add("Collected by the vendor in store: Rs. " + st.payVendorAmount(offer) + " x " + n
                + " = Rs. " + st.payVendorAmount(offer) * n);
        lines.add("Payable by StashDeal to the vendor: Rs. " + st.stashDealOwes(offer) * n);
        lines.add("Coupons still pending on this voucher: " + st.pendingCount(v));
        return pdf(lines);
    }

    /** A minimal valid one-page PDF (Helvetica text lines), xref offsets computed by hand. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT\n/F1 12 Tf\n16 TL\n50 790 Td\n");
        for (int i = 0; i < lines.size(); i++) {
            if (i == 0) {
                text.append("/F1 16 Tf\n");
            } else if (i == 1) {
                text.append("/F1 11 Tf\n");
            }
            String safe = lines.get(i).replaceAll("[^\\x20-\\x7e]", "?")
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET\n");
        String content = text.toString();
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length(); // ASCII only, so characters == bytes
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
