/*
 * Checks that links in text are turned into large, medium and small image URLs for several photo
 * and video services, including Flickr and via.me lookups. Those lookups are answered by a local
 * photo server started on a free port before each test. The JVM's http proxy properties point
 * plain HTTP calls at that server and are cleared after each test. The server is seeded with one
 * Flickr photo whose numbers match FARM_URL and one via.me post.
 */
package net.galnoren.android.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photoserver.PhotoServer;

/**
 * Thumbnail, Flickr and via.me calls, answered by the replacement photo server; www.flickr.com
 * reaches it through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    /**
     * %s takes the size suffix: _b for large, _c for medium and _m for small, as the assertions
     * below expect.
     */
    private static final String FARM_URL = "http://farm6.static.flickr.com/5090/5412345678_3a1f2c9d8e%s.jpg";

    private HttpServer _server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        _server = PhotoServer.start(0, Arrays.asList(
                "flickr 5412345678 3a1f2c9d8e 5090 6",
                "viame /api/v1/posts/r3m8q http://media.via.me/r3m8q.jpg http://media.via.me/r3m8q_thumb.jpg"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(_server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Clearing the properties keeps later code in the same JVM from being routed to the
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        _server.stop(0);
    }

    private static void assertUrls(final Thumbnail.ThumbnailUrl urls, final String large, final String medium,
            final String small) {
        assertEquals(large, urls._imageUrlLarge);
        assertEquals(medium, urls._imageUrlMedium);
        assertEquals(small, urls._imageUrlSmall);
    }

    @Test
    public void urlsOfEveryServiceInTheTextsAreFoundAndCached() {
        // Three links across two texts, with plain words around them.
        final String[] texts = {"見て http://twitpic.com/a1b2 と http://youtu.be/xY_z9",
            "http://instagram.com/p/Qq7/ nothing else"};
        final List<Thumbnail.ThumbnailUrl> urls = Thumbnail.getThumnailUrls(texts);

        // Entries come back in the order the links appear, one for each link.
        assertEquals(3, urls.size());
        assertUrls(urls.get(0), "http://twitpic.com/show/full/a1b2", "http://twitpic.com/show/large/a1b2",
                   "http://twitpic.com/show/thumb/a1b2");
        // The YouTube link gets the same hqdefault image for all three sizes.
        assertUrls(urls.get(1), "http://i.ytimg.com/vi/xY_z9/hqdefault.jpg", "http://i.ytimg.com/vi/xY_z9/hqdefault.jpg",
                   "http://i.ytimg.com/vi/xY_z9/hqdefault.jpg");
        assertUrls(urls.get(2), "http://instagr.am/p/Qq7/media/?size=l", "http://instagr.am/p/Qq7/media/?size=m",
                   "http://instagr.am/p/Qq7/media/?size=t");

        // The same links give back the very same instances on a second call.
        final List<Thumbnail.ThumbnailUrl> again = Thumbnail.getThumnailUrls(texts);
        for (int i = 0; i < urls.size(); i++) {
            assertSame(urls.get(i), again.get(i));
        }
        // Text with no link gives an empty list rather than null.
        assertTrue(Thumbnail.getThumnailUrls(new String[] {"no link here"}).isEmpty());
    }

    @Test
    public void flickrLinksGetImageUrlsFromThePhotoRecord() {
        // A photo page link and a flic.kr short link both lead to the seeded photo.
        final List<Thumbnail.ThumbnailUrl> urls = Thumbnail.getThumnailUrls(new String[] {
            "http://www.flickr.com/photos/some-one_1@N00/5412345678 http://flic.kr/p/9fgFNN"});

        assertEquals(2, urls.size());
        for (final Thumbnail.ThumbnailUrl url : urls) {
            // Both links resolve to the same farm URLs.
            assertUrls(url, String.format(FARM_URL, "_b"), String.format(FARM_URL, "_c"), String.format(FARM_URL, "_m"));
        }
        // getFlickrId maps the short link and the photo page link to the same id, and gives null
        // for a link that is not Flickr.
        assertEquals("5412345678", FlickrUtils.getFlickrId("http://flic.kr/p/9fgFNN"));
        assertEquals("5412345678", FlickrUtils.getFlickrId("http://www.flickr.com/photos/someone/5412345678"));
        assertNull(FlickrUtils.getFlickrId("http://twitpic.com/a1b2"));
    }

    @Test
    public void unknownFlickrPhotoLeavesTheUrlsEmpty() throws Exception {
        // A short link to a photo the server does not know still yields an entry, but all three
        // URLs are null.
        final Thumbnail.ThumbnailUrl urls = Thumbnail.getThumnailUrls(new String[] {"http://flic.kr/p/7jZD"}).get(0);
        assertUrls(urls, null, null, null);
    }

    @Test
    public void viaMePostGivesMediaAndThumbnailUrls() {
        // Pointing the post URLs at the local server lets getViaMeUrl fetch them there; the client
        // id placeholder stays in the query.
        final String base = "http://127.0.0.1:" + _server.getAddress().getPort() + "/api/v1/posts/";
        final Thumbnail.ThumbnailUrl post = new Thumbnail.ThumbnailUrl("http://via.me/-r3m8q");
        post._replacedUrl = base + "r3m8q?client_id=%CLIENT_ID%";
        Thumbnail.getViaMeUrl(post);
        // Large and medium both take the media URL, and small takes the thumbnail URL.
        assertUrls(post, "http://media.via.me/r3m8q.jpg", "http://media.via.me/r3m8q.jpg",
                   "http://media.via.me/r3m8q_thumb.jpg");

        final Thumbnail.ThumbnailUrl missing = new Thumbnail.ThumbnailUrl("http://via.me/-gone");
        missing._replacedUrl = base + "gone?client_id=%CLIENT_ID%";
        // A post the server does not have leaves all three URLs null rather than throwing.
        Thumbnail.getViaMeUrl(missing);
        assertUrls(missing, null, null, null);
    }
}
