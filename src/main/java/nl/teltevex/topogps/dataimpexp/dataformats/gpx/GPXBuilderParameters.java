/*
 * Holds the options GPXBuilder reads while writing: coordinate decimals, whether point timestamps
 * are written, the creator version string, and whether the Garmin track point extension and its
 * namespace are emitted.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

public class GPXBuilderParameters {
  public int wgsDecimals;
  public boolean addTimeStamps;
  public String topoGPSVersion;
  public boolean addGarminTrackPointExtension;


  public GPXBuilderParameters() {
    wgsDecimals = 6;
    addTimeStamps = true;
    topoGPSVersion = "";
    addGarminTrackPointExtension = false;
  }

  /**
   * Copies all four fields, so a builder holding the copy is unaffected by later changes to the
   * template.
   */
  public GPXBuilderParameters(GPXBuilderParameters template) {
    this.wgsDecimals = template.wgsDecimals;
    this.addTimeStamps = template.addTimeStamps;
    this.topoGPSVersion = template.topoGPSVersion;
    this.addGarminTrackPointExtension = template.addGarminTrackPointExtension;
  }


  @Override
  public String toString() {
    return "GPXBuilderParameters{" +
        "wgsDecimals=" + wgsDecimals +
        ", addTimeStamps=" + addTimeStamps +
        ", topoGPSVersion='" + topoGPSVersion + '\'' +
        ", addGarminTrackPointExtension=" + addGarminTrackPointExtension +
        '}';
  }
}
