/*
 * Holds the current song's id and title in static fields and formats millisecond times. Partial
 * seconds are dropped, so 65999 still gives 1:05.
 */
package music.equalizer.bassbooster;

/**
 * The current song, shared between the player screen and the service.
 */
public class MusicFile {
	public static long id;
	public static String song_name;

	/**
	 * Milliseconds as minutes and seconds; for example, 65000 gives 1:05.
	 */
	public static String formatDuration(int millis) {
		int seconds = millis / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
