// Part of the stand-in replacement of the app's backend (stubs/server). This file: the in-memory
// model, seed loading (stubs/server/seed.json, or -Dstubserver.seed=<file>) and the figures the
// handlers compute from it (voucher expiry, coupon amounts, ...). Callers synchronize on the State.
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class State {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ------------------------------------------------------------------ model (public fields = seed keys)

    public static class Named {
        public String id;
        public String name;
    }

    public static class City extends Named {
        public String stateId;
    }

    public static class Category extends Named {
        public String businessTypeId;
    }

    public static class Vendor {
        public String id, username, email, password, entityName, businessTypeId, stateId, cityId, pincode;
        public String contactPerson, designation, contactNumber, faxNumber, website;
        public String location, lat, lan, mapState, mapCity, mapSublocation, remarks;
        /** "1" = the vendor must change the password after signing in. */
        public String pwdChangeRequired = "0";
        public List<String> categoryIds = new ArrayList<>();
    }

    public static class Location {
        public String id, vendorId, title, location, lat, lan, mapState, mapCity, mapSublocation, pincode;
    }

    public static class Deal {
        public String id, vendorId, title, categoryId, modelId, validFrom, validTill;
        /** Active, InActive, Pending, Disapproved, Deleted (Expired/Soldout are computed). */
        public String status = "Active";
        public String statusBeforeDelete, disapprovedReason;
        public List<String> locationIds = new ArrayList<>();
    }

    public static class Offer {
        public String id, dealId, title, actualPrice, stashPrice, discount, noOfCoupons;
        public String startDate, endDate;
        /** "1" = vouchers expire on expiryDate, "2" = expiryDays after the order. */
        public String expiryType = "2", expiryDate, expiryDays;
        public boolean primary;
        public boolean active = true;
    }

    public static class Image {
        public String id, dealId, name, contentType, color;
        /** "0" pending, "1" approved, "2" rejected */
        public String approve = "0";
        public boolean cover;
        public int position;
        transient byte[] data;
    }

    public static class Order {
        public String id, vendorId, date, customerName, customerMobile;
        public List<Voucher> vouchers = new ArrayList<>();
    }

    public static class Voucher {
        public String processCode, offerId;
        /** Seed shorthand: coupons bought, dates of the redeemed ones, how many of those are settled. */
        public int count;
        public List<String> redeemedDates = new ArrayList<>();
        public int settledCount;
        transient List<Coupon> coupons = new ArrayList<>();
        transient Order order;
    }

    public static class Coupon {
        public String code;
        public String redeemedDate = "";
        /** StashDeal has paid the vendor's share for this coupon (Full Price Deal Model). */
        public boolean settled;

        boolean redeemed() {
            return !redeemedDate.isEmpty();
        }
    }

    public static class Plan {
        public String id, vendorId, processCode, date, count;
    }

    public static class Notification {
        public String id, vendorId, type, orderId, dealId, dealName, customerName, processCode, amountSettled, message, date;
    }

    public static class Redemption {
        public String id, token, vendorId, processCode, date;
        public List<String> couponCodes = new ArrayList<>();
    }

    public static class Otp {
        public String code;
        public int quantity;
        public boolean allowExpired;
    }

    // seed lists
    public List<Named> states = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Named> businessTypes = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Named> dealModels = new ArrayList<>();
    public List<Vendor> vendors = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<Deal> deals = new ArrayList<>();
    public List<Offer> offers = new ArrayList<>();
    public List<Image> images = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<Notification> notifications = new ArrayList<>();

    // runtime only
    transient List<Redemption> redemptions = new ArrayList<>();
    transient Map<String, String> sessions = new HashMap<>();          // ValidationKey -> vendor id
    transient Map<String, Otp> otps = new HashMap<>();                 // codeKey(process code) -> OTP
    transient Map<String, String> deviceTokens = new HashMap<>();      // vendor id -> token
    transient Map<String, Image> imagesByName = new HashMap<>();
    transient List<String> forgotPasswordRequests = new ArrayList<>(); // vendor ids, in order
    private transient int seq = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ loading

    /** Reads the seed: -Dstubserver.seed, else stubs/server/seed.json relative to the working directory. */
    public static State load() {
        System.setProperty("java.awt.headless", "true"); // seed images are drawn off-screen
        Path file = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            State s = new Gson().fromJson(in, State.class);
            s.init();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read stub seed " + file.toAbsolutePath()
                    + " (set -Dstubserver.seed=<file>)", e);
        }
    }

    /** Resolves relative seed dates, renders seed images and expands vouchers into coupons. */
    private void init() {
        for (Offer o : offers) {
            o.startDate = seedDate(o.startDate);
            o.endDate = seedDate(o.endDate);
            o.expiryDate = seedDate(o.expiryDate);
        }
        for (Deal d : deals) { // validity defaults to the span of the deal's offers
            d.validFrom = seedDate(d.validFrom);
            d.validTill = seedDate(d.validTill);
            refreshValidity(d);
        }
        for (Image img : images) {
            img.name = "deal" + img.dealId + "-" + img.id + ".png";
            img.contentType = "image/png";
            img.data = solidPng(img.color == null ? "#888888" : img.color);
            imagesByName.put(img.name, img);
        }
        for (Order order : orders) {
            order.date = seedDate(order.date);
            for (Voucher v : order.vouchers) {
                v.order = order;
                v.coupons = new ArrayList<>();
                for (int i = 0; i < Math.max(v.count, v.redeemedDates.size()); i++) {
                    Coupon c = new Coupon();
                    c.code = v.processCode + "-" + (i + 1);
                    if (i < v.redeemedDates.size()) {
                        c.redeemedDate = seedDate(v.redeemedDates.get(i));
                        c.settled = i < v.settledCount;
                    }
                    v.coupons.add(c);
                }
            }
        }
        for (Plan p : plans) {
            p.date = seedDate(p.date);
        }
        for (Notification n : notifications) {
            n.date = seedDate(n.date);
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("today(?:\\s*([+-]\\s*\\d+))?(.*)");

    /** Seed dates may be relative, so the seed stays current: "today+30", "today-2 18:30:00". */
    static String seedDate(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = RELATIVE.matcher(value.trim());
        if (!m.matches()) {
            return value;
        }
        long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace(" ", "").replace("+", ""));
        return LocalDate.now().plusDays(days).format(DAY) + m.group(2);
    }

    static byte[] solidPng(String hex) {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(hex));
        g.fillRect(0, 0, 320, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ ids, keys, dates

    String newId() {
        return String.valueOf(++seq);
    }

    static String randomKey() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** Process codes are compared case-insensitively and trimmed. */
    static String codeKey(String processCode) {
        return processCode == null ? "" : processCode.trim().toUpperCase(Locale.ROOT);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** Client dates (dd-MM-yyyy, also yyyy-MM-dd) to yyyy-MM-dd; null if unreadable. */
    static String toIsoDay(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        if (v.length() > 10) {
            v = v.substring(0, 10);
        }
        for (DateTimeFormatter f : new DateTimeFormatter[]{DMY, DAY}) {
            try {
                return LocalDate.parse(v, f).format(DAY);
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** A field-by-field copy of a seed-model object (public fields only). */
    static <T> T copy(T object, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(object), type);
    }

    static int amount(String value) {
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ lookups

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<T> all(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    Vendor vendorByKey(String key) {
        return key == null ? null : vendorById(sessions.get(key));
    }

    Vendor vendorById(String id) {
        return first(vendors, v -> v.id.equals(id));
    }

    String name(List<? extends Named> list, String id) {
        Named n = list.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        return n == null ? "" : n.name;
    }

    Deal deal(Vendor v, String id) {
        return first(deals, d -> d.id.equals(id) && d.vendorId.equals(v.id));
    }

    Deal dealOf(Offer o) {
        return first(deals, d -> d.id.equals(o.dealId));
    }

    List<Deal> dealsOf(Vendor v) {
        return all(deals, d -> d.vendorId.equals(v.id));
    }

    Offer offer(Vendor v, String id) {
        return first(offers, o -> o.id.equals(id) && deal(v, o.dealId) != null);
    }

    Offer offerById(String id) {
        return first(offers, o -> o.id.equals(id));
    }

    /** Active offers of a deal, primary first. */
    List<Offer> offersOf(Deal d) {
        List<Offer> out = all(offers, o -> o.dealId.equals(d.id) && o.active);
        out.sort(Comparator.comparing((Offer o) -> !o.primary));
        return out;
    }

    Offer primaryOffer(Deal d) {
        List<Offer> list = offersOf(d);
        return list.isEmpty() ? null : list.get(0);
    }

    /** A deal's images in display order. */
    List<Image> imagesOf(Deal d) {
        List<Image> out = all(images, img -> img.dealId.equals(d.id));
        out.sort(Comparator.comparingInt((Image i) -> i.position));
        return out;
    }

    Image image(Vendor v, String id) {
        return first(images, img -> img.id.equals(id) && deal(v, img.dealId) != null);
    }

    List<Location> locationsOf(Vendor v) {
        return all(locations, l -> l.vendorId.equals(v.id));
    }

    Location location(Vendor v, String id) {
        return first(locations, l -> l.id.equals(id) && l.vendorId.equals(v.id));
    }

    /** The vendor's orders, newest first. */
    List<Order> ordersOf(Vendor v) {
        List<Order> out = all(orders, o -> o.vendorId.equals(v.id));
        out.sort(Comparator.comparing((Order o) -> o.date).reversed());
        return out;
    }

    Voucher voucher(Vendor v, String processCode) {
        for (Order o : ordersOf(v)) {
            Voucher found = first(o.vouchers, vo -> codeKey(vo.processCode).equals(codeKey(processCode)));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    Redemption redemptionByToken(String token) {
        return first(redemptions, r -> r.token.equals(token));
    }

    // ------------------------------------------------------------------ computed figures

    /** Deal model id of an offer's deal ("1" coupon based, "2" flat discount, "3" full price). */
    String modelId(Offer o) {
        Deal d = dealOf(o);
        return d == null || d.modelId == null ? "1" : d.modelId;
    }

    String modelName(String modelId) {
        return name(dealModels, modelId);
    }

    /**
     * The deal price a customer pays. Flat discount offers (model 2) carry no stash price: it is
     * the actual price less the discount.
     */
    int dealPrice(Offer o) {
        int stash = amount(o.stashPrice);
        if (stash > 0) {
            return stash;
        }
        int actual = amount(o.actualPrice);
        return actual - actual * amount(o.discount) / 100;
    }

    /**
     * Paid online to StashDeal per coupon: the whole deal price for the Full Price Deal Model,
     * a 10% booking fee (StashDeal's commission) for the two coupon models.
     */
    int advancePaid(Offer o) {
        int price = dealPrice(o);
        return "3".equals(modelId(o)) ? price : Math.round(price * 0.1f);
    }

    /** Collected by the vendor in the store per coupon: the rest of the deal price (0 for full price). */
    int payVendorAmount(Offer o) {
        return "3".equals(modelId(o)) ? 0 : dealPrice(o) - advancePaid(o);
    }

    /** What StashDeal owes the vendor per coupon (only the Full Price Deal Model). */
    int stashDealOwes(Offer o) {
        return "3".equals(modelId(o)) ? advancePaid(o) : 0;
    }

    /** Voucher expiry (yyyy-MM-dd): the offer's fixed date, or the order date plus the offer's days. */
    String expiry(Voucher v) {
        Offer o = offerById(v.offerId);
        if (o == null) {
            return v.order.date.substring(0, 10);
        }
        if ("1".equals(o.expiryType) && o.expiryDate != null) {
            return o.expiryDate;
        }
        int days = amount(o.expiryDays == null ? "30" : o.expiryDays);
        return LocalDate.parse(v.order.date.substring(0, 10), DAY).plusDays(days).format(DAY);
    }

    boolean expired(Voucher v) {
        return expiry(v).compareTo(today()) < 0;
    }

    int redeemedCount(Voucher v) {
        return (int) v.coupons.stream().filter(Coupon::redeemed).count();
    }

    int pendingCount(Voucher v) {
        return v.coupons.size() - redeemedCount(v);
    }

    /** An order is active while one of its vouchers has pending coupons and has not expired. */
    boolean activeOrder(Order o) {
        for (Voucher v : o.vouchers) {
            if (pendingCount(v) > 0 && !expired(v)) {
                return true;
            }
        }
        return false;
    }

    /** Coupons sold for a deal and their total deal price: {count, amount}. */
    int[] sales(Deal d) {
        int[] out = new int[2];
        for (Order order : orders) {
            for (Voucher v : order.vouchers) {
                Offer o = offerById(v.offerId);
                if (o != null && o.dealId.equals(d.id)) {
                    out[0] += v.coupons.size();
                    out[1] += v.coupons.size() * dealPrice(o);
                }
            }
        }
        return out;
    }

    /** What the deal list shows: stored status, else Expired / Soldout / Active computed. */
    String displayStatus(Deal d) {
        if (!"Active".equalsIgnoreCase(d.status)) {
            return d.status;
        }
        if (d.validTill != null && d.validTill.compareTo(today()) < 0) {
            return "Expired";
        }
        int total = 0;
        for (Offer o : offersOf(d)) {
            total += amount(o.noOfCoupons);
        }
        return total > 0 && sales(d)[0] >= total ? "Soldout" : "Active";
    }

    /** Recomputes a deal's validity from its active offers (earliest start, latest end). */
    void refreshValidity(Deal d) {
        for (Offer o : offersOf(d)) {
            if (o.startDate != null && (d.validFrom == null || o.startDate.compareTo(d.validFrom) < 0)) {
                d.validFrom = o.startDate;
            }
            if (o.endDate != null && (d.validTill == null || o.endDate.compareTo(d.validTill) > 0)) {
                d.validTill = o.endDate;
            }
        }
    }
}
