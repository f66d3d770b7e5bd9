/*
 * Checks how the two providers read webcams: JSON from each service, the older line format,
 * unreadable answers, and live queries by position and title against the local webcam server.
 */
package ch.calnotec.oncam.providers;

import static org.junit.Assert.assertEquals;

import ch.calnotec.oncam.data.RandonneursWebcamData;
import ch.calnotec.oncam.data.TravelWebcamData;
import ch.calnotec.oncam.data.WebcamData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservices.WebcamServer;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	@BeforeClass
	public static void startServices() throws Exception {
		WebcamServer.start();
	}

	/**
	 * Wraps text as a UTF-8 stream for readWebcams and readWebcamsOld.
	 */
	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void randonneursReadTakesEveryField() throws Exception {
		// Randonneurs JSON is an array of objects, each wrapping its fields in a webcam member.
		List<WebcamData> webcams = RandonneursWebcamData.read(new JSONObject(
				"{\"webcams\":[{\"webcam\":{\"lon\":8.5,\"lat\":47.25,\"alt\":408,\"azi\":90,\"title\":\"Lake\",\"url\":\"http://r/lake.jpg\"}}]}"));
		RandonneursWebcamData lake = (RandonneursWebcamData) webcams.get(0);
		assertEquals("Lake", lake.getTitle());
		assertEquals("http://r/lake.jpg", lake.getUrl());
		assertEquals(8.5f, lake.getLon(), 0);
		assertEquals(47.25f, lake.getLat(), 0);
		assertEquals(408f, lake.getAlt(), 0);
		assertEquals(90f, lake.getAzi(), 0);
	}

	@Test(expected = JSONException.class)
	public void randonneursReadRejectsAWebcamWithoutTitle() throws Exception {
		// The title is required: a webcam without it fails the whole read with JSONException
		// instead of being skipped.
		RandonneursWebcamData.read(new JSONObject("{\"webcams\":[{\"webcam\":{\"lon\":8,\"lat\":47,\"alt\":0,\"azi\":0,\"url\":\"u\"}}]}"));
	}

	@Test
	public void travelReadBuildsPictureUrlAndDropsOtherUrls() throws Exception {
		// Travel JSON nests the other way: webcams is an object whose webcam member is the array.
		List<WebcamData> webcams = TravelWebcamData.read(new JSONObject("{\"webcams\":{\"webcam\":["
				+ "{\"longitude\":8.5,\"latitude\":47.25,\"title\":\"Lake\",\"url\":\"http://www.webcams.travel/webcam/1234-lake-view\",\"user\":\"ann\",\"user_url\":\"http://u/ann\"},"
				+ "{\"longitude\":7,\"latitude\":46,\"title\":\"Elsewhere\",\"url\":\"http://elsewhere/cam/9-x\",\"user\":\"bob\",\"user_url\":\"http://u/bob\"}]}}"));
		// The entry whose page URL is on another host is dropped, leaving 1.
		assertEquals(1, webcams.size());
		TravelWebcamData lake = (TravelWebcamData) webcams.get(0);
		// The picture URL is built on the image host from the number 1234 taken from the page URL.
		assertEquals("http://images.webcams.travel/webcam/1234.jpg", lake.getUrl());
		assertEquals("ann", lake.getUser());
		assertEquals("http://u/ann", lake.getUserUrl());
		assertEquals(47.25f, lake.getLat(), 0);
	}

	@Test
	public void providersAskTheirServicesNearbyAndByTitle() throws Exception {
		// Near Bern the randonneurs service answers with 7 webcams, Bern Bundesplatz first.
		List<WebcamData> nearby = new RandonneursProvider().searchWebcamData(7.44, 46.95);
		assertEquals(7, nearby.size());
		assertEquals("Bern Bundesplatz", nearby.get(0).getTitle());
		assertEquals("Bern Old Town", new TravelProvider().searchWebcamData(7.44, 46.95).get(0).getTitle());
		// Title queries still match with a trailing space or in another letter case.
		assertEquals("Pilatus Kulm", new TravelProvider().searchWebcamData("pilatus kulm ").get(0).getTitle());
		assertEquals(2, new RandonneursProvider().searchWebcamData("ZURICH").size());
	}

	@Test
	public void unreadableAnswersGiveEmptyLists() throws Exception {
		// An empty answer, HTML, and a travel answer whose webcams member is an array all give
		// empty lists, not exceptions.
		assertEquals(0, new RandonneursProvider().readWebcams(stream("")).size());
		assertEquals(0, new RandonneursProvider().readWebcams(stream("<html>")).size());
		assertEquals(0, new TravelProvider().readWebcams(stream("{\"webcams\":[]}")).size());
	}

	@Test
	public void readWebcamsOldReadsRecordsSeparatedByBlankLines() throws Exception {
		// In the old format, key=value lines make up a record, label becomes the title and webcam
		// the URL, and a blank line separates records; the last record needs no trailing blank
		// line.
		List<WebcamData> webcams = new RandonneursProvider().readWebcamsOld(stream(
				"lon=8.536987\nlat=47.374317\nalt=1000\nazi=45\nlabel=Bahnhof\nwebcam=http://r/1.jpg\n\n"
				+ "lon=7.5\nlat=46.9\nalt=500\nazi=0\nlabel=Bern\nwebcam=http://r/2.jpg\n"));
		assertEquals(2, webcams.size());
		RandonneursWebcamData first = (RandonneursWebcamData) webcams.get(0);
		assertEquals("Bahnhof", first.getTitle());
		assertEquals("http://r/1.jpg", first.getUrl());
		assertEquals(45f, first.getAzi(), 0);
		assertEquals("Bern", webcams.get(1).getTitle());
		assertEquals(46.9f, webcams.get(1).getLat(), 0);
	}
}
