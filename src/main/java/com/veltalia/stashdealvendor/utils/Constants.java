package com.veltalia.stashdealvendor.utils;

/**
 * Server and storage settings.
 */
public class Constants {

    /**
     * Points at this machine, where stubs/server listens; the system property stashdeal.baseUrl
     * overrides it. Must end with "/". Not final, so tests can point it at a server on another
     * port.
     */
    public static String baseUrl = System.getProperty("stashdeal.baseUrl", "http://127.0.0.1:8080/");

    /**
     * Folder name under external storage for the app's files.
     */
    public static final String brand = "ShopPerks";

    public static class BasicAuthentication {
        /**
         * The stub server's default password (it reads the system property stubserver.password).
         */
        public static final String password = "stubpass";
    }
}
