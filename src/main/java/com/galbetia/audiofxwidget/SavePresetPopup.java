/*
 * Popup that previews the three favorite equalizer slots and saves the current bands into the slot
 * the user taps. When shown, it inflates the save layout and fills each slot row. For each row it
 * reads that favorite's stored band levels, passes them through scaleLevel, draws them on five
 * vertical bars and sets the favorite's name as the label. A click broadcasts the chosen slot
 * number, closes the popup and finishes the owning BandsSelector.
 */
package com.galbetia.audiofxwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetia.component.PopupWindowHelper;
import com.galbetia.component.VerticalProgressBar;

final class SavePresetPopup extends PopupWindowHelper implements View.OnClickListener {
	private BandsSelector bandsSelector;

	public SavePresetPopup(BandsSelector selector, View anchor, View parent) {
		super(anchor, parent);
		bandsSelector = selector;
	}

	@Override
	protected final void onShow() {
		LayoutInflater layoutInflater = (LayoutInflater)parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup = (ViewGroup)layoutInflater.inflate(R.layout.save_popup, null);
		
		// The three arrays are parallel by index: savers[i] is the row for preset key
		// favorites[i], and bands[j] is the bar for band j of that row.
		int[] bands = new int[]{R.id.band1, R.id.band2, R.id.band3, R.id.band4, R.id.band5};
		String[] favorites = new String[]{"favorite1", "favorite2", "favorite3"};
		int[] savers = new int[]{R.id.equalizer_favorite1, R.id.equalizer_favorite2, R.id.equalizer_favorite3};
		
		int minLevel = Integer.parseInt(WidgetUtils.getPreference(bandsSelector, "equalizer_min_level"));
		int maxLevel = Integer.parseInt(WidgetUtils.getPreference(bandsSelector, "equalizer_max_level"));
		
		for (int i = 0; i < savers.length; ++i) {
			String currentFavorite = favorites[i];
			LinearLayout saver = (LinearLayout)viewGroup.findViewById(savers[i]);
			saver.setOnClickListener(this);
			
			int[] levels = EqualizerPresets.getBandLevels(bandsSelector, currentFavorite);
			
			for (int bandId = 0; bandId < bands.length; ++bandId) {
				// Bars count from zero, so each level is shifted by minLevel. With a range of
				// -1500..1500 the bar maximum is 3000, and a level of 0 sits at 1500, the middle.
				levels[bandId] = EqualizerPresets.scaleLevel(bandsSelector, levels[bandId]);
				VerticalProgressBar progressBar = (VerticalProgressBar)saver.findViewById(bands[bandId]);
				progressBar.setMaxValue(maxLevel - minLevel);
				progressBar.setValue(levels[bandId] - minLevel);
			}
			
			((TextView)saver.findViewById(R.id.label)).setText(EqualizerPresets.getModeName(bandsSelector, currentFavorite));
		}
		setContentView(viewGroup);
	}

	@Override
	public final void onClick(View view) {
		// findViewById on the clicked view returns that view itself when its own id matches, so
		// each test checks which slot row was tapped. The slot number sent is 1-based.
		if (view == view.findViewById(R.id.equalizer_favorite1)) {
			WidgetUtils.sendIntParam(bandsSelector, "com.galbetia.audiofxwidget.action.SAVE_EQUALIZER_BAND", 1);
		} else if (view == view.findViewById(R.id.equalizer_favorite2)) {
			WidgetUtils.sendIntParam(bandsSelector, "com.galbetia.audiofxwidget.action.SAVE_EQUALIZER_BAND", 2);
		} else if (view == view.findViewById(R.id.equalizer_favorite3)) {
			WidgetUtils.sendIntParam(bandsSelector, "com.galbetia.audiofxwidget.action.SAVE_EQUALIZER_BAND", 3);
		}
		// Runs for any click, including one that matches no slot.
		hide();
		bandsSelector.finish();
	}
}
