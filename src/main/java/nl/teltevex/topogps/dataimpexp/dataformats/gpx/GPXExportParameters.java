/*
 * Carries the user's GPX export choices, how tracks are joined and whether the Garmin extension is
 * added, and lets them pass through an Android Parcel; GPXExporter copies them and forwards the
 * Garmin flag to its builder.
 */
package nl.teltevex.topogps.dataimpexp.dataformats.gpx;

import android.os.Parcel;
import android.os.Parcelable;

public class GPXExportParameters implements Parcelable {

  public TracksJoinMethod tracksJoinMethod;
  public boolean addGarminTrackPointExtension;

  public GPXExportParameters() {
    this.tracksJoinMethod = TracksJoinMethod.NONE;
    this.addGarminTrackPointExtension = false;
  }

  public GPXExportParameters(GPXExportParameters template) {
    this.tracksJoinMethod = template.tracksJoinMethod;
    this.addGarminTrackPointExtension = template.addGarminTrackPointExtension;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Write order must match the Parcel constructor, which reads the join method int first and
    // then the flag; the boolean goes out as 1 or 0.
    out.writeInt(this.tracksJoinMethod.getRawValue());
    out.writeInt(this.addGarminTrackPointExtension ? 1 : 0);
  }

  public static final Parcelable.Creator<GPXExportParameters> CREATOR =
      new Parcelable.Creator<GPXExportParameters>() {
        @Override
        public GPXExportParameters createFromParcel(Parcel in) {
          return new GPXExportParameters(in);
        }

        @Override
        public GPXExportParameters[] newArray(int size) {
          return new GPXExportParameters[size];
        }
      };

  protected GPXExportParameters(Parcel in) {
    // A raw value that matches no join method falls back to NONE rather than leaving the field
    // null.
    this.tracksJoinMethod = TracksJoinMethod.createWithRawValue(in.readInt(), TracksJoinMethod.NONE);
    this.addGarminTrackPointExtension = (in.readInt() == 1);
  }

  @Override
  public String toString() {
    // Only the join method is printed; the Garmin flag is left out.
    return "GPXExportParameters{" +
        "tracksJoinMethod=" + tracksJoinMethod +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    GPXExportParameters anotherPars = (GPXExportParameters) o;
    if (this.tracksJoinMethod != anotherPars.tracksJoinMethod) return false;
    if (this.addGarminTrackPointExtension != anotherPars.addGarminTrackPointExtension) return false;
    return true;
  }
}
