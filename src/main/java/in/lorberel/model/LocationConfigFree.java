package in.lorberel.model;

/**
 * The flat JSON object that ip-api.com answers at /json, filled by Gson by field name. Fields
 * absent from the answer stay null, or 0 for lat and lon.
 */
public class LocationConfigFree {

    /**
     * "success" or "fail".
     */
    private String status;
    private String country;
    private String countryCode;
    private String region;
    private String regionName;
    private String city;
    private String zip;
    private double lat;
    private double lon;
    private String timezone;
    private String isp;
    private String org;
    private String as;

    /**
     * The IP address the location was looked up for.
     */
    private String query;

    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "status='" + status + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", region='" + region + '\'' +
                ", regionName='" + regionName + '\'' +
                ", city='" + city + '\'' +
                ", zip='" + zip + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", timezone='" + timezone + '\'' +
                ", isp='" + isp + '\'' +
                ", org='" + org + '\'' +
                ", as='" + as + '\'' +
                ", query='" + query + '\'' +
                '}';
    }
}
