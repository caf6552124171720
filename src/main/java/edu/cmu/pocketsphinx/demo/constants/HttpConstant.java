package edu.cmu.pocketsphinx.demo.constants;

public class HttpConstant {

    /**
     * Not final, so it can be filled in at runtime.
     */
    public static String DEVICE_VALUE_IMEI = "";

    /**
     * Not final, but VersionFlag copies it once at class load, so later changes do not reach that
     * URL. The system property server.url, when set, points the app at another server.
     */
    public static String SERVER_URL_PORT = System.getProperty("server.url", "http://203.0.113.10:8080");

    public static final String BASE_URL = "http://203.0.113.10";

    public static final String LOCAL_HOST = "http://127.0.0.1";
    public static final String LOCAL_HOST_2 = "http://localhost";

    public static final String PORT = "8080";

    public static final String RESOURCE = "resource.zip";

    public static final String DEVICE = "device";



}
