package norravan.app.map;

import android.content.Context;

import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileDownloader;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileFilesystemProvider;
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck;
import org.osmdroid.tileprovider.modules.TileWriter;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;

/**
 * Tile provider of the map: stored tiles first, then the archives, then the download. Downloaded
 * tiles are written to the osmdroid folder only while map saving is on (the pref_save_tile
 * preference, applied by MapActivity.setMapPreferences).
 */
public class SavingTileProvider extends MapTileProviderArray {

	private boolean mapSaving = true;

	public SavingTileProvider(Context context) {
		this(new SimpleRegisterReceiver(context), context, TileSourceFactory.DEFAULT_TILE_SOURCE);
	}

	private SavingTileProvider(SimpleRegisterReceiver receiver, Context context, ITileSource source) {
		super(source, receiver);
		mTileProviderList.add(new MapTileFilesystemProvider(receiver, source));
		mTileProviderList.add(new MapTileFileArchiveProvider(receiver, source));
		mTileProviderList.add(new MapTileDownloader(source, new TileWriter() {
			@Override
			public boolean saveFile(ITileSource tileSource, MapTile tile, InputStream stream) {
				return mapSaving && super.saveFile(tileSource, tile, stream);
			}
		}, new NetworkAvailabliltyCheck(context)));
	}

	public void setMapSaving(boolean mapSaving) {
		this.mapSaving = mapSaving;
	}
}
