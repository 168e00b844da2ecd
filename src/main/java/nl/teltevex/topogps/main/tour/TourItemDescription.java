/*
 * One description line of a tour step, with a flag that marks it as emphasized; toString prints
 * both fields.
 */
package nl.teltevex.topogps.main.tour;

public class TourItemDescription {
	public final String text;
	public final boolean isEmphasized;

	public TourItemDescription(String text, boolean isEmphasized) {
		this.text = text;
		this.isEmphasized = isEmphasized;
	}

	@Override
	public String toString() {
		return "TourItemDescription{" +
				"text='" + text + '\'' +
				", isEmphasized=" + isEmphasized +
				'}';
	}
}
