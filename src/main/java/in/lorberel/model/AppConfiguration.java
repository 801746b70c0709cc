/*
 * Plain settings holder with no logic beyond defaults: MyApplication turns it into JSON and back,
 * and RootActivity reads languageCode and writes notifications_enabled through it. Ten strings
 * have only a setter, so besides the JSON they are read here only by toString.
 */
package in.lorberel.model;

/**
 * App settings kept as one JSON string by MyApplication.saveConfig and read back by
 * retriveConfig. Gson fills the fields by name, so a field missing from stored JSON keeps the
 * default below.
 */
public class AppConfiguration {

    /**
     * Every String starts as "", never null, so callers may compare or lower-case them before
     * the config sheet has been read.
     */
    private String addType = "";
    /**
     * Setter only, as for enableFBBanner, showNotification, the four notification text fields,
     * newAppPackage and migrationMessage.
     */
    private String liveSupportNumber = "";
    private String enableFBBanner = "";
    private String enableInterstitial = "";
    private String gBannerId = "";
    private String gInterstitialId = "";
    private String sAppID = "";
    private String fBannerId = "";
    private String fInterstitialId = "";
    private String showNotification = "";
    private String notificationTitile = "";
    private String notificationMessage = "";
    private String notificationButtonText = "";
    private String notificationActionURL = "";
    private String newAppPackage = "";
    private String migrationMessage = "";
    /**
     * Kept as a string like the others and read and written through the pair at the end of the
     * class.
     */
    private String fcmToken = "";

    /**
     * Stays "" until the user picks a news language.
     */
    private String languageCode = "";

    /**
     * News alerts are on until the user turns them off.
     */
    private boolean notifications_enabled = true;

    /**
     * Set once the bundled news list has been copied from assets into the database.
     */
    private boolean assetsLoaded = false;

    /**
     * Returns "" until setAddType or stored JSON gives it a value.
     */
    public String getAddType() {
        return addType;
    }

    /**
     * Setters store what they are given, null included, so the never-null rule on the fields holds
     * only while callers pass non-null values.
     */
    public void setAddType(String addType) {
        this.addType = addType;
    }

    public void setLiveSupportNumber(String liveSupportNumber) {
        this.liveSupportNumber = liveSupportNumber;
    }

    public void setEnableFBBanner(String enableFBBanner) {
        this.enableFBBanner = enableFBBanner;
    }

    public String getEnableInterstitial() {
        return enableInterstitial;
    }

    public void setEnableInterstitial(String enableInterstitial) {
        this.enableInterstitial = enableInterstitial;
    }

    public String getgBannerId() {
        return gBannerId;
    }

    public void setgBannerId(String gBannerId) {
        this.gBannerId = gBannerId;
    }

    public String getgInterstitialId() {
        return gInterstitialId;
    }

    public void setgInterstitialId(String gInterstitialId) {
        this.gInterstitialId = gInterstitialId;
    }

    public String getsAppID() {
        return sAppID;
    }

    public void setsAppID(String sAppID) {
        this.sAppID = sAppID;
    }

    public String getfBannerId() {
        return fBannerId;
    }

    public void setfBannerId(String fBannerId) {
        this.fBannerId = fBannerId;
    }

    public String getfInterstitialId() {
        return fInterstitialId;
    }

    public void setfInterstitialId(String fInterstitialId) {
        this.fInterstitialId = fInterstitialId;
    }

    public void setShowNotification(String showNotification) {
        this.showNotification = showNotification;
    }

    public void setNotificationTitile(String notificationTitile) {
        this.notificationTitile = notificationTitile;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setNotificationButtonText(String notificationButtonText) {
        this.notificationButtonText = notificationButtonText;
    }

    public void setNotificationActionURL(String notificationActionURL) {
        this.notificationActionURL = notificationActionURL;
    }

    public void setNewAppPackage(String newAppPackage) {
        this.newAppPackage = newAppPackage;
    }

    public void setMigrationMessage(String migrationMessage) {
        this.migrationMessage = migrationMessage;
    }

    /**
     * Named with "is" and the field's underscore, as the boolean getters here are.
     */
    public boolean isNotifications_enabled() {
        return notifications_enabled;
    }

    /**
     * Changes only this object; RootActivity.enableNotification saves the config right after
     * calling it.
     */
    public void setNotifications_enabled(boolean notifications_enabled) {
        this.notifications_enabled = notifications_enabled;
    }

    /**
     * RootActivity.onCreate compares this with "" to decide whether to show the language dialog.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public boolean isAssetsLoaded() {
        return assetsLoaded;
    }

    /**
     * The field is only stored here; setting it does not copy anything.
     */
    public void setAssetsLoaded(boolean assetsLoaded) {
        this.assetsLoaded = assetsLoaded;
    }

    /**
     * Prints all twenty fields in declaration order, strings in single quotes and booleans bare; a
     * null string shows as null.
     */
    @Override
    public String toString() {
        return "AppConfiguration{" +
                "addType='" + addType + '\'' +
                ", liveSupportNumber='" + liveSupportNumber + '\'' +
                ", enableFBBanner='" + enableFBBanner + '\'' +
                ", enableInterstitial='" + enableInterstitial + '\'' +
                ", gBannerId='" + gBannerId + '\'' +
                ", gInterstitialId='" + gInterstitialId + '\'' +
                ", sAppID='" + sAppID + '\'' +
                ", fBannerId='" + fBannerId + '\'' +
                ", fInterstitialId='" + fInterstitialId + '\'' +
                ", showNotification='" + showNotification + '\'' +
                ", notificationTitile='" + notificationTitile + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationButtonText='" + notificationButtonText + '\'' +
                ", notificationActionURL='" + notificationActionURL + '\'' +
                ", newAppPackage='" + newAppPackage + '\'' +
                ", migrationMessage='" + migrationMessage + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", notifications_enabled=" + notifications_enabled +
                ", assetsLoaded=" + assetsLoaded +
                '}';
    }
}
