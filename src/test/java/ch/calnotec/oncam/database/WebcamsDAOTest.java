/*
 * Runs WebcamsDAO against a real SQLite database under Robolectric. It covers inserts, updates,
 * deletes and listings, cache rows against favorite rows, existence by URL, dropping everything,
 * and opening files left at older schema versions. Each test starts on a fresh database.
 */
package ch.calnotec.oncam.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ch.calnotec.oncam.data.WebcamData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebcamsDAOTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final WebcamsDAO dao = new WebcamsDAO(context);

	/**
	 * The URL is built from the title, so each title is a distinct webcam for exists.
	 */
	private static WebcamData webcam(String title) {
		WebcamData data = new WebcamData();
		data.setTitle(title);
		data.setUrl("http://cams/" + title + ".jpg");
		data.setLon(8.5f);
		data.setLat(47.25f);
		data.setAlt(400);
		return data;
	}

	private static List<String> titles(List<WebcamData> list) {
		List<String> titles = new ArrayList<>();
		for (WebcamData data : list)
			titles.add(data.getTitle());
		return titles;
	}

	@Test
	public void insertUpdateDeleteAndList() {
		WebcamData favorite = webcam("lake");
		favorite.setPerso(true);
		assertTrue(dao.insert(favorite));
		assertTrue(dao.insert(Arrays.asList(webcam("hill"), webcam("town"))));
		List<WebcamData> all = dao.list();
		// Rows come back in insertion order, and the perso flag, coordinates and URL survive the
		// round trip.
		assertEquals(Arrays.asList("lake", "hill", "town"), titles(all));
		WebcamData lake = all.get(0);
		assertTrue(lake.isPerso());
		assertEquals(47.25f, lake.getLat(), 0);
		assertEquals("http://cams/lake.jpg", lake.getUrl());

		lake.setTitle("lake view");
		assertTrue(dao.update(lake));
		assertTrue(dao.delete(all.get(1)));
		assertEquals(Arrays.asList("lake view", "town"), titles(dao.list()));

		// Updating a row that was never stored and inserting an empty list both report false
		// rather than throwing.
		assertFalse(dao.update(webcam("never stored")));
		assertFalse(dao.insert(new ArrayList<WebcamData>()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void insertOfNothingIsRefused() {
		dao.insert((WebcamData) null);
	}

	@Test
	public void saveToCacheReplacesOnlyTheCacheRows() {
		dao.insert(webcam("favorite"));
		// The second saveToCache drops both earlier cache rows; the non-cache favorite stays.
		dao.saveToCache(Arrays.asList(webcam("old1"), webcam("old2")));
		dao.saveToCache(Arrays.asList(webcam("new")));
		assertEquals(Arrays.asList("new"), titles(dao.listCache()));
		assertEquals(Arrays.asList("favorite"), titles(dao.listFavorites()));
	}

	@Test
	public void existsFindsStoredUrlAndHonoursTheCacheFlag() {
		dao.insert(webcam("lake"));
		// For the same URL, a non-cache probe asked with false and a cache probe asked with true
		// both find the stored non-cache row, while the cache probe asked with false does not;
		// null finds nothing.
		assertTrue(dao.exists(webcam("lake"), false));
		assertFalse(dao.exists(webcam("hill"), true));
		assertFalse(dao.exists(null, true));
		WebcamData cached = webcam("lake");
		cached.setCache(true);
		assertFalse(dao.exists(cached, false));
		assertTrue(dao.exists(cached, true));
	}

	@Test
	public void deleteDatabaseDropsEveryRow() {
		dao.insert(webcam("lake"));
		dao.deleteDatabase();
		assertEquals(0, dao.list().size());
		// The DAO stays usable after deleteDatabase.
		assertTrue(dao.insert(webcam("hill")));
	}

	/**
	 * Writes the DAO's file directly, with one row holding only title and url, and stamps the
	 * given version. The DAO has not opened the file yet, so its next call sees this version.
	 */
	private void createOldDatabase(int version, String columns) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("oncam.db"), null);
		db.execSQL("CREATE TABLE WEBCAMS (idwebcam INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
		db.execSQL("INSERT INTO WEBCAMS (title, url) VALUES ('kept', 'http://cams/kept.jpg')");
		db.setVersion(version);
		db.close();
	}

	@Test
	public void upgradeFromVersion2KeepsRowsAsNonCache() {
		createOldDatabase(2, "lon FLOAT, lat FLOAT, alt FLOAT, url TEXT, title TEXT, cdate INTEGER, isperso BOOLEAN");
		// The version 2 row survives the upgrade and is listed as a favorite, not as cache.
		assertEquals(Arrays.asList("kept"), titles(dao.listFavorites()));
		assertEquals(0, dao.listCache().size());
	}

	@Test
	public void upgradeFromVersion1RebuildsTheTable() {
		createOldDatabase(1, "url TEXT, title TEXT");
		// From version 1 the old row is gone, and the rebuilt table takes new rows.
		assertEquals(0, dao.list().size());
		assertTrue(dao.insert(webcam("new")));
		assertEquals(Arrays.asList("new"), titles(dao.listFavorites()));
	}
}
