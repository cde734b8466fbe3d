package VelreLia.Main;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	
	final openMapFile owner;

	FileItemClickListener(openMapFile openMapFile) {
		this.owner = openMapFile;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int selectedIndex, long id) {
		owner.selectedIndex = selectedIndex;
		// folderPath is concatenated directly, so it must end with a separator. mapFiles must
		// follow the list's item order.
		MapFileOpener.openMap(openMapFile.folderPath + (String) owner.mapFiles.get(selectedIndex));
		owner.finish();
		return;
	}
}
