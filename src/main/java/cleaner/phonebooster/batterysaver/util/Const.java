/*
 * Shared string constants: flag keys, a build-type name, an event endpoint with two event names,
 * four more event names, and the field names and tokens of a subscriptions configuration.
 */
package cleaner.phonebooster.batterysaver.util;

public class Const {

    /**
     * Fields without final can be reassigned at runtime, so readers see the current value; only
     * the final fields are fixed constants.
     */
    public static String IS_RATED = "IS_RATED";
    public static String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
    public static String BUILD_TYPE_RELEASE = "release";
    public static String REFERRER = "REFERRER";

    public static String IS_SUBSCRIBED = "IS_SUBSCRIBED";

    public static final String API_EVENT_URL = "https://events-host.example/api/events.php";
    public static final String API_EVENT_FIRST_OPEN = "install";
    public static final String API_EVENT_SUCCESS_SUB = "subscribe";

    public static final String EVENT_AD_VIEW = "ad_view";
    public static final String EVENT_PURCHASE = "purchase";
    public static final String EVENT_PURCHASE_TRY = "purchase_try";
    public static final String EVENT_PURCHASE_FAIL = "purchase_fail";

    public static String FRC_SUBSCRIPTIONS = "subscriptions";
    public static String SUB_TRIGGERS = "triggers";
    public static String SUB_TEXT_1 = "text1";
    public static String SUB_TEXT_2= "text2";
    public static String SUB_BUTTON = "button";
    public static String SUB_PRICE_MASK = "@price";
    public static String SUB_ORGANIC_TRIGGER = "ORGANIC";
    public static String SUB_SUBSCRIPTION_ID = "sub_id";
 }
