/*
 * Checks the keys PlaybackIdentity.key builds. For kind-and-id paths the host, the account
 * segments, the extension and the query are dropped, so the same item on two servers gives one
 * key. Other addresses keep their host and path and lose only the query.
 */
package com.quanotec.flix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackIdentityTest {
    @Test
    public void xtreamAddressesKeepKindAndIdOtherAddressesDropTheQuery() {
        assertEquals("movie/42", PlaybackIdentity.key("http://a.example:8080/movie/user/pass/42.mkv"));
        assertEquals("movie/42", PlaybackIdentity.key("https://b.example/movie/other/secret/42.mp4?token=1"));
        assertEquals("series/7", PlaybackIdentity.key("http://a.example/series/u/p/7.mp4"));
        assertEquals("c.example/vod/film.mp4", PlaybackIdentity.key("http://c.example/vod/film.mp4?token=9"));
    }
}
