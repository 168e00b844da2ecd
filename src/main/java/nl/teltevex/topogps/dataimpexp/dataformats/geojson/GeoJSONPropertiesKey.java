/*
 * Maps GeoJSON property names to enum constants by their raw string, with a lookup that can fall
 * back to a default the caller gives.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.geojson;

public enum GeoJSONPropertiesKey {
  TITLE("title"),
  DESCRIPTION("description"),
  ROUTE_TYPE("routeType"),
  CREATION_DATE("creationDate"),
  AUTHOR("author"),
  COPYRIGHT("copyright");

  private String rawValue;

  GeoJSONPropertiesKey(String rawValue) {
    this.rawValue = rawValue;
  }

  public String getRawValue() {
    return rawValue;
  }

  public static GeoJSONPropertiesKey createWithRawValue(String rawValue) {
    for (GeoJSONPropertiesKey key : values()) {
      // Linear scan over all constants; a null or unmatched rawValue finds no match and yields
      // null rather than throwing.
      if (key.getRawValue().equals(rawValue)) {
        return key;
      }
    }
    return null;
  }

  public static GeoJSONPropertiesKey createWithRawValue(String rawValue, GeoJSONPropertiesKey defaultKey) {
    GeoJSONPropertiesKey key = GeoJSONPropertiesKey.createWithRawValue(rawValue);
    if (key == null) {
      return defaultKey;
    }
    return key;
  }
}
