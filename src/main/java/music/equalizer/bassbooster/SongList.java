/*
 * Lets ArrayAdapter fill R.id.song_title from titles and sets R.id.song_artist itself. The number
 * of rows is fixed by count, not by the length of the array.
 */
package music.equalizer.bassbooster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The song list: a row of R.layout.songlist with each song's title and artist.
 */
public class SongList extends ArrayAdapter<String> {
	private final String[] artists;
	private final int count;

	public SongList(Context context, int layout, String[] titles, int count,
			String[] artists) {
		super(context, layout, R.id.song_title, titles);
		this.count = count;
		this.artists = artists;
	}

	@Override
	public int getCount() {
		// Only the first count entries are shown, so titles and artists must each hold at least
		// that many.
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses convertView when it is given and has already written the title.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.song_artist))
				.setText(artists[position]);
		return row;
	}
}
