/*
 * Holds one recording's display name, date text, duration text, file path and play-button image,
 * each stored as given by the constructor and exposed through a getter and setter; the list
 * adapter reads them to fill one row.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord.model;

public class Model {

	String nameStrings,dateStrings,durationStrings,pathStrings;

	/**
	 * Drawable resource id for the row's play button, applied with setImageResource when the row
	 * is bound.
	 */
	int mPlay;

	public Model(String nameStrings, String dateStrings, String durationStrings, String pathStrings,
			int mPlay) {
		this.nameStrings = nameStrings;
		this.dateStrings = dateStrings;
		this.durationStrings = durationStrings;
		this.pathStrings = pathStrings;
		this.mPlay = mPlay;
	}

	public String getNameStrings() {
		return nameStrings;
	}

	public void setNameStrings(String nameStrings) {
		this.nameStrings = nameStrings;
	}

	public String getDateStrings() {
		return dateStrings;
	}

	public void setDateStrings(String dateStrings) {
		this.dateStrings = dateStrings;
	}

	public String getDurationStrings() {
		return durationStrings;
	}

	public void setDurationStrings(String durationStrings) {
		this.durationStrings = durationStrings;
	}

	public String getPathStrings() {
		return pathStrings;
	}

	public void setPathStrings(String pathStrings) {
		this.pathStrings = pathStrings;
	}

	public int getmPlay() {
		return mPlay;
	}

	public void setmPlay(int mPlay) {
		this.mPlay = mPlay;
	}

}
