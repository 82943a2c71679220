/*
 * Mutable holder for one deal being assembled: title, featured image file, category, modeal, offer
 * list and vendor locations. Each value starts null after the no-argument constructor and is
 * filled through setters. Getters return the stored references directly, so the lists and file are
 * shared with whoever set or read them. toString renders every field for logging.
 */
package com.veltalia.stashdealvendor.core;

import com.veltalia.stashdealvendor.apiCore.DealCategory;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiCore.Dealmodeal;

import java.io.File;
import java.util.ArrayList;

public class DealDetails {

    private String title;

    private File featuredImageFile;

    private DealCategory category;

    private Dealmodeal dealModeal;

    /**
     * The same list object passed to setOffers; adding to it elsewhere changes this deal's offers
     * too.
     */
    private ArrayList<OfferDetails> offers;

    private ArrayList<DealVendorlocation> vendorLocations;

    public DealDetails() {
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(DealCategory category) {
        this.category = category;
    }

    public void setDealModeal(Dealmodeal dealModeal) {
        this.dealModeal = dealModeal;
    }

    public void setFeaturedImageFile(File featuredImageFile) {
        this.featuredImageFile = featuredImageFile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVendorLocations(ArrayList<DealVendorlocation> vendorLocations) {
        this.vendorLocations = vendorLocations;
    }

    public DealCategory getCategory() {
        return category;
    }

    /**
     * Stores the caller's list itself rather than a copy; a null argument leaves offers null.
     */
    public void setOffers(ArrayList<OfferDetails> offers) {
        this.offers = offers;
    }

    public ArrayList<DealVendorlocation> getVendorLocations() {
        return vendorLocations;
    }

    public File getFeaturedImageFile() {
        return featuredImageFile;
    }

    public Dealmodeal getDealModeal() {
        return dealModeal;
    }

    public ArrayList<OfferDetails> getOffers() {
        return offers;
    }

    @Override
    public String toString() {
        // Labels here differ from field names, such as dealTitle for title and offersList for
        // offers, and each list prints through its elements' toString.
        return "DealDetails{" +
                "dealTitle='" + title + '\'' +
                ", dealCategory=" + category +
                ", vendorlocations=" + vendorLocations +
                ", featured_image_file=" + featuredImageFile +
                ", dealmodeal=" + dealModeal +
                ", offersList=" + offers +
                '}';
    }
}
