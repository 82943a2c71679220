// Part of the stand-in replacement of the app's backend (stubs/server). This file: deals
// (metadata, add/edit/delete/restore/extend, manage and active lists) and deal images.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class DealsApi {

    static void register(StubServer s) {
        s.route("/api/vendor.json/dealmetadata", StubServer.Kind.TOP, true, DealsApi::metadata,
                "category", "vendorlocations", "dealmodel");
        s.route("/api/vendor.json/adddeal", StubServer.Kind.TOP, true, DealsApi::addDeal);
        s.route("/api/vendor.json/editdeal", StubServer.Kind.TOP, true, DealsApi::editDeal);
        s.route("/api/vendor.json/deletedeal", StubServer.Kind.TOP, true, DealsApi::deleteDeal);
        s.route("/api/vendor.json/requestdealrestore", StubServer.Kind.TOP, true, DealsApi::restoreDeal);
        s.route("/api/vendor.json/extenddealoffer", StubServer.Kind.TOP, true, DealsApi::extendDeal);
        s.route("/api/vendor.json/vendordeallist", StubServer.Kind.TOP, true, DealsApi::manageList, "deals");
        s.route("/api/deal.json/getVendorActiveDeals", StubServer.Kind.LIST, true, DealsApi::activeDeals);
        s.route("/api/vendor.json/adddeallimage", StubServer.Kind.TOP, true, DealsApi::addImage);
        s.route("/api/vendor.json/editdealimage", StubServer.Kind.TOP, true, DealsApi::replaceImage);
        s.route("/api/vendor.json/dealimageslist", StubServer.Kind.TOP, true, DealsApi::imageList, "dealimages");
        s.route("/api/vendor.json/deletedeallimage", StubServer.Kind.TOP, true, DealsApi::deleteImage);
        s.route("/api/vendor.json/setfeaturedimage", StubServer.Kind.TOP, true, DealsApi::setCover);
        s.route("/api/vendor.json/updatedeallimageorder", StubServer.Kind.TOP, true, DealsApi::reorderImages);
    }

    /** Categories of the vendor's business type, the vendor's locations and the deal models. */
    static JsonObject metadata(StubServer.Req r) {
        State st = r.state;
        List<JsonObject> categories = new ArrayList<>();
        for (State.Category c : st.categories) {
            if (c.businessTypeId.equals(r.vendor.businessTypeId) || r.vendor.categoryIds.contains(c.id)) {
                categories.add(obj("id_category", c.id, "name", c.name, "id_business_type", c.businessTypeId));
            }
        }
        List<JsonObject> locations = new ArrayList<>();
        for (State.Location l : st.locationsOf(r.vendor)) {
            locations.add(obj("id_location", l.id, "location", l.title));
        }
        List<JsonObject> models = new ArrayList<>();
        for (State.Named m : st.dealModels) {
            models.add(obj("id", m.id, "name", m.name));
        }
        return ok("Success", "category", categories, "vendorlocations", locations, "dealmodel", models);
    }

    /** Checks category, model and locations of an add/edit request; returns an error or null. */
    private static String checkDealFields(StubServer.Req r) {
        String category = r.str("id_category", null);
        if (category != null && r.state.name(r.state.categories, category).isEmpty()) {
            return "Unknown category " + category + ".";
        }
        String model = r.str("dealmodel", null);
        if (model != null && r.state.modelName(model).isEmpty()) {
            return "Unknown deal model " + model + ".";
        }
        for (String id : r.list("id_location")) {
            if (r.state.location(r.vendor, id) == null) {
                return "Unknown location " + id + ".";
            }
        }
        return null;
    }

    /** JSON (the app) or multipart (dead addDealWithImage variant, with a "deallimage" file part). */
    static JsonObject addDeal(StubServer.Req r) {
        String title = r.str("dealtitle", null);
        if (title == null) {
            return fail("Please enter the deal title.");
        }
        String error = checkDealFields(r);
        if (error != null) {
            return fail(error);
        }
        State.Deal d = new State.Deal();
        d.id = r.state.newId();
        d.vendorId = r.vendor.id;
        d.title = title;
        d.categoryId = r.str("id_category", null);
        d.modelId = r.str("dealmodel", "1");
        d.locationIds = r.list("id_location");
        List<State.Offer> offers = new ArrayList<>();
        for (JsonObject json : r.objects("dealoffers")) {
            State.Offer o = new State.Offer();
            o.id = r.state.newId();
            o.dealId = d.id;
            error = OffersApi.readOffer(r.sub(json), o, d.modelId);
            if (error != null) {
                return fail(error);
            }
            offers.add(o);
        }
        if (offers.isEmpty()) {
            return fail("Please add at least one offer.");
        }
        offers.get(0).primary = true;
        r.state.deals.add(d);
        r.state.offers.addAll(offers);
        r.state.refreshValidity(d);
        StubServer.Part file = r.files.get("deallimage");
        if (file != null) {
            storeImage(r.state, d, file, null);
        }
        return ok("Deal added successfully.", "dealid", d.id);
    }

    static JsonObject editDeal(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        String error = checkDealFields(r);
        if (error != null) {
            return fail(error);
        }
        d.title = r.str("dealtitle", d.title);
        d.categoryId = r.str("id_category", d.categoryId);
        d.modelId = r.str("dealmodel", d.modelId);
        if (!r.list("id_location").isEmpty()) {
            d.locationIds = r.list("id_location");
        }
        return ok("Deal changes updated successfully.");
    }

    static JsonObject deleteDeal(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        if ("Deleted".equals(d.status)) {
            return fail("The deal is already deleted.");
        }
        d.statusBeforeDelete = d.status;
        d.status = "Deleted";
        return ok("Deal deleted successfully.");
    }

    /** The stand-in approves restore requests at once: the deal gets its status from before the delete. */
    static JsonObject restoreDeal(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        if (!"Deleted".equals(d.status)) {
            return fail("Only deleted deals can be restored.");
        }
        d.status = d.statusBeforeDelete == null ? "Active" : d.statusBeforeDelete;
        return ok("Your restore request was approved: the deal is " + d.status + " again.");
    }

    /** valid_from/valid_till arrive dd-MM-yyyy; offers ending earlier are extended to the new end. */
    static JsonObject extendDeal(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("id_deal", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        String from = State.toIsoDay(r.str("valid_from"));
        String till = State.toIsoDay(r.str("valid_till"));
        if (from == null || till == null) {
            return fail("Please give valid from and valid till dates (dd-MM-yyyy).");
        }
        if (till.compareTo(from) < 0 || till.compareTo(State.today()) < 0) {
            return fail("Valid till must be after valid from and not in the past.");
        }
        d.validFrom = from;
        d.validTill = till;
        for (State.Offer o : r.state.offersOf(d)) {
            if (o.endDate == null || o.endDate.compareTo(till) < 0) {
                o.endDate = till;
            }
        }
        return ok("Deal extended till " + till + ".");
    }

    /** Every deal of the vendor, deleted ones included (they can be restored), newest first. */
    static JsonObject manageList(StubServer.Req r) {
        State st = r.state;
        List<JsonObject> list = new ArrayList<>();
        List<State.Deal> deals = st.dealsOf(r.vendor);
        deals.sort(Comparator.comparingInt((State.Deal d) -> State.amount(d.id)).reversed());
        for (State.Deal d : deals) {
            State.Offer primary = st.primaryOffer(d);
            list.add(obj("id_deal", d.id, "name", d.title, "categories", st.name(st.categories, d.categoryId),
                    "offer", primary == null ? "" : primary.title, "valid_from", d.validFrom, "valid_till", d.validTill,
                    "SEOUrl", seoUrl(r, d), "categories_id", d.categoryId, "vendor_location_ids", d.locationIds,
                    "deal_model_id", d.modelId, "Disapproved_reason", d.disapprovedReason,
                    "display_status", st.displayStatus(d)));
        }
        return ok(list.size() + " deals", "deals", list);
    }

    static String seoUrl(StubServer.Req r, State.Deal d) {
        return r.base + "deals/" + d.id + "-" + d.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** Search (title, offer, category), SortField Price|ExpiryDate, SortOrder ASC|DESC, Limit, Page. */
    static JsonObject activeDeals(StubServer.Req r) {
        State st = r.state;
        String search = r.str("Search", "").toLowerCase(Locale.ROOT);
        List<State.Deal> deals = new ArrayList<>();
        for (State.Deal d : st.dealsOf(r.vendor)) {
            State.Offer p = st.primaryOffer(d);
            String text = (d.title + " " + (p == null ? "" : p.title) + " " + st.name(st.categories, d.categoryId))
                    .toLowerCase(Locale.ROOT);
            if (text.contains(search)) {
                deals.add(d);
            }
        }
        String field = r.str("SortField", "");
        Comparator<State.Deal> order;
        if (field.equalsIgnoreCase("Price")) {
            order = Comparator.comparingInt(d -> st.primaryOffer(d) == null ? 0 : State.amount(st.primaryOffer(d).actualPrice));
        } else if (field.equalsIgnoreCase("ExpiryDate")) {
            order = Comparator.comparing(d -> d.validTill == null ? "" : d.validTill);
        } else {
            order = Comparator.comparingInt((State.Deal d) -> State.amount(d.id)).reversed();
        }
        if (r.str("SortOrder", "").equalsIgnoreCase("DESC") && !field.isEmpty()) {
            order = order.reversed();
        }
        deals.sort(order);
        List<JsonObject> page = new ArrayList<>();
        for (State.Deal d : page(deals, r)) {
            page.add(activeDeal(r, d));
        }
        return ok(page.size() + " deals", "data", page);
    }

    /** The Limit/Page slice of a list (Limit default 20, Page starts at 1). */
    static <T> List<T> page(List<T> all, StubServer.Req r) {
        int limit = Math.max(1, r.num("Limit", 20));
        int from = (Math.max(1, r.num("Page", 1)) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static JsonObject activeDeal(StubServer.Req r, State.Deal d) {
        State st = r.state;
        State.Offer p = st.primaryOffer(d);
        int price = p == null ? 0 : st.dealPrice(p);
        int actual = p == null ? 0 : State.amount(p.actualPrice);
        int[] sales = st.sales(d);
        String image = "";
        for (State.Image img : st.imagesOf(d)) {
            if (img.cover || image.isEmpty()) {
                image = r.base + "images/" + img.name;
            }
        }
        State.Location l = d.locationIds.isEmpty() ? null : st.location(r.vendor, d.locationIds.get(0));
        JsonObject geo = l == null ? obj("SubLocality", "", "Locality", "", "District", "", "State", "", "Country",
                "India", "Zipcode", "", "Latitude", "0", "Longitude", "0")
                : obj("SubLocality", l.mapSublocation, "Locality", l.mapCity, "District", l.mapCity, "State", l.mapState,
                "Country", "India", "Zipcode", l.pincode, "Latitude", l.lat, "Longitude", l.lan);
        // The card shows GrossAmount as the price and StashdealAmount - DealAmount as the offer (the saving).
        return obj("display_status", st.displayStatus(d), "DealID", d.id, "DealName", d.title, "NoOfSold", "" + sales[0],
                "StashdealAmount", actual, "ImageFileName", image, "EntityName", r.vendor.entityName,
                "SEOUrl", seoUrl(r, d), "GrossAmount", "" + actual,
                "DealAmount", price, "Discount", p == null ? "" : p.discount,
                "OfferType", obj("Name", st.modelName(d.modelId)), "ValidTill", d.validTill,
                "Location", obj("GeoLocation", geo));
    }

    // ------------------------------------------------------------------ images

    /** Stores an upload (new, or replacing `existing`); new images are pending approval. */
    private static State.Image storeImage(State st, State.Deal d, StubServer.Part file, State.Image existing) {
        State.Image img = existing;
        if (img == null) {
            img = new State.Image();
            img.id = st.newId();
            img.dealId = d.id;
            List<State.Image> current = st.imagesOf(d);
            img.cover = current.isEmpty();
            img.position = current.isEmpty() ? 0 : current.get(current.size() - 1).position + 1;
            st.images.add(img);
        } else {
            st.imagesByName.remove(img.name);
        }
        String original = file.filename == null || file.filename.isEmpty() ? "upload" : file.filename;
        img.name = img.id + "-" + State.randomDigits(4) + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        img.data = file.data;
        img.contentType = imageType(file);
        img.approve = "0";
        st.imagesByName.put(img.name, img);
        return img;
    }

    /** The type sniffed from the bytes (the client sends "image/*"), else the part's own type. */
    private static String imageType(StubServer.Part file) {
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file.data));
        } catch (IOException ignored) {
            // not recognised
        }
        if (type == null) {
            type = file.contentType == null || file.contentType.contains("*") ? "application/octet-stream" : file.contentType;
        }
        return type;
    }

    static JsonObject addImage(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("dealid", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        StubServer.Part file = r.files.get("deallimage");
        if (file == null || file.data.length == 0) {
            return fail("Please choose an image (part \"deallimage\").");
        }
        State.Image img = storeImage(r.state, d, file, null);
        return ok("Image uploaded successfully. It will be shown after approval.", "id_image", img.id);
    }

    static JsonObject replaceImage(StubServer.Req r) {
        State.Image img = r.state.image(r.vendor, r.str("id_image", ""));
        if (img == null) {
            return fail("Image not found.");
        }
        StubServer.Part file = r.files.get("deallimage");
        if (file == null || file.data.length == 0) {
            return fail("Please choose an image (part \"deallimage\").");
        }
        storeImage(r.state, null, file, img);
        return ok("Image replaced successfully. It will be shown after approval.");
    }

    static JsonObject imageList(StubServer.Req r) {
        State.Deal d = r.state.deal(r.vendor, r.str("dealid", ""));
        if (d == null) {
            return fail("Deal not found.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.Image img : r.state.imagesOf(d)) {
            list.add(obj("id_image", img.id, "filename", r.base + "images/" + img.name, "is_cover", img.cover ? "1" : "0",
                    "is_approve", img.approve));
        }
        return ok(list.size() + " images", "dealimages", list);
    }

    static JsonObject deleteImage(StubServer.Req r) {
        State.Image img = r.state.image(r.vendor, r.str("dealimageid", ""));
        if (img == null) {
            return fail("Image not found.");
        }
        r.state.images.remove(img);
        r.state.imagesByName.remove(img.name);
        if (img.cover) {
            for (State.Image other : r.state.images) {
                if (other.dealId.equals(img.dealId)) {
                    other.cover = true; // the next image becomes the cover
                    break;
                }
            }
        }
        return ok("Image deleted successfully.");
    }

    /** One cover per deal. */
    static JsonObject setCover(StubServer.Req r) {
        State.Image img = r.state.image(r.vendor, r.str("dealimageid", ""));
        if (img == null) {
            return fail("Image not found.");
        }
        for (State.Image other : r.state.images) {
            if (other.dealId.equals(img.dealId)) {
                other.cover = other == img;
            }
        }
        return ok("Featured image updated.");
    }

    /** imgorder = "imageId:position," pairs, e.g. "13:0,12:1,11:2,". */
    static JsonObject reorderImages(StubServer.Req r) {
        List<State.Image> found = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (String pair : r.str("imgorder", "").split(",")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            String[] parts = pair.split(":");
            State.Image img = parts.length == 2 ? r.state.image(r.vendor, parts[0].trim()) : null;
            if (img == null) {
                return fail("Invalid image order entry \"" + pair + "\".");
            }
            found.add(img);
            positions.add(State.amount(parts[1]));
        }
        if (found.isEmpty()) {
            return fail("No image order given.");
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i).position = positions.get(i);
        }
        return ok("Image order updated.");
    }
}
