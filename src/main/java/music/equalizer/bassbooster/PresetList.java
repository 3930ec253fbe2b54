/*
 * Adapts the list of preset names to rows of the layout the caller passes, one row per name, in
 * list order.
 */
package music.equalizer.bassbooster;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The preset list: one R.layout.item_spinner row per name.
 */
public class PresetList extends ArrayAdapter<String> {

	public PresetList(Context context, int layout, ArrayList<String> names) {
		super(context, layout, names);
	}
}
