/*
 * Tests the reader screen's audio download and playback against a local HTTP server. Before each
 * test, a zip of four one-byte MP3 entries for surah 108 is served, and every https URL the app
 * opens is redirected to that server. ShadowMediaPlayer gives every file VERSE_MS of playback, so
 * advancing the looper clock steps through the verses. The tests confirm the download dialog, then
 * check unzipping, row selection per verse, the play icon, and the toasts for a 404 and for no
 * network.
 */
package com.dallato.holyquran.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.TestSupport;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.session.SearchSession;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.SuraXmlParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderAudioTest {

    /**
     * System property holding the current server's port. The stream handler reads it on each
     * connection, so a handler installed for an earlier test still reaches this test's server.
     */
    private static final String PORT = "readerAudioTest.port";
    private static final int VERSE_MS = 5000;
    private HttpServer server;

    @Before
    public void serveSurah108Zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries 108000.mp3 to 108003.mp3; this concatenation only yields six-digit names
            // while i stays below 10.
            for (int i = 0; i < 4; i++) {
                zip.putNextEntry(new ZipEntry("10800" + i + ".mp3"));
                zip.write(i);
            }
        }
        byte[] body = bytes.toByteArray();
        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/zips/108.zip");
            // Only the surah 108 zip is found. Any other path gets a 404, where a length of -1
            // means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app downloads from a fixed https address; send every https request to this server.
        if (System.getProperty(PORT) == null) {
            // Returning null for other protocols leaves their default handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Keeps the path and query from getFile but swaps the scheme, host and port.
                    // It also skips any proxy, so the loopback request goes direct.
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile())
                            .openConnection(Proxy.NO_PROXY);
                }
            });
        }
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VERSE_MS, 0));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SurahReadActivity openReader(int surahNo) {
        List<SurahIndexObject> surahs = SuraXmlParser.loadSurahIndex(RuntimeEnvironment.getApplication());
        for (SurahIndexObject surah : surahs) {
            // Only the file names are set here, not the download flag, and the wait below needs at
            // least one row, not just an adapter.
            surah.setAudioFiles(AppUtils.buildAudioFileNames(surah));
        }
        SearchSession.setSurahs(surahs);
        SearchSession.setCurrentSurahNo(surahNo);
        SearchSession.setSelectedIndex(-1);
        SearchSession.setSearchActive(false);
        SurahReadActivity activity = Robolectric.buildActivity(SurahReadActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void confirmDownload(SurahReadActivity activity) {
        activity.findViewById(R.id.ivMediaPlayButton).performClick();
        // Presses the positive button of the most recent dialog, the one the play tap opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int selectedRow(SurahReadActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Idles briefly so rows rebind their backgrounds before they are read. Only attached rows
        // are checked, and -1 means none of them carries the selection color.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int selection = ContextCompat.getColor(activity, R.color.selection_color);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((ColorDrawable) row.findViewById(R.id.tvLayout).getBackground()).getColor() == selection) {
                return rows.getChildAdapterPosition(row);
            }
        }
        return -1;
    }

    private static int playIcon(SurahReadActivity activity) {
        ImageView play = activity.findViewById(R.id.ivMediaPlayButton);
        // Reads which drawable resource the button's image was created from, through Robolectric's
        // drawable shadow.
        return ((ShadowDrawable) Shadow.extract(play.getDrawable())).getCreatedFromResId();
    }

    @Test
    public void playDownloadsUnzipsAndPlaysVerseByVerse() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SurahReadActivity activity = openReader(108);
        confirmDownload(activity);
        TestSupport.idleUntil(() -> activity.mediaPlayer != null);

        File dir = new File(AppUtils.getQuranDirectory());
        // After unzipping, the zip itself is gone and every expected audio file of surah 108 is on
        // disk; list index 107 is surah 108.
        assertFalse(new File(dir, "108.zip").exists());
        for (String name : AppUtils.buildAudioFileNames(SearchSession.getSurahs().get(107))) {
            assertTrue(name, new File(dir, name).exists());
        }
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_surah_pause, playIcon(activity));
        // Playback starts on row 0, and each file length selects the next row: rows 1 to 3 for the
        // remaining files.
        assertEquals(0, selectedRow(activity));
        for (int row = 1; row < 4; row++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VERSE_MS));
            assertTrue(activity.mediaPlayer.isPlaying());
            assertEquals(row, selectedRow(activity));
        }
        // After the fourth file ends, the player is released, the selection returns to row 0 and
        // the icon goes back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VERSE_MS));
        assertNull(activity.mediaPlayer);
        assertEquals(0, selectedRow(activity));
        assertEquals(R.drawable.icon_surah_play, playIcon(activity));

        // A tapped row plays again once stop has released its player.
        SurahReadTest.row(activity, 2).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.ivStopSurah).performClick();
        assertNull(activity.mediaPlayer);
        SurahReadTest.row(activity, 2).performClick();
        assertNotNull(activity.mediaPlayer);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void failedDownloadAndNoNetworkOnlyReport() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SurahReadActivity activity = openReader(112);
        // The server has no zip for 112, so the download fails with a 404. This is reported only
        // as a toast, with no zip left behind and no player.
        confirmDownload(activity);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtils.getQuranDirectory(), "112.zip").exists());
        assertNull(activity.mediaPlayer);

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. The toast is read right after
        // confirmDownload's idle, without waiting on a worker.
        shadowOf(network).setActiveNetworkInfo(null);
        confirmDownload(activity);
        assertEquals("No internet connection found, please make sure you have an active internet connection.",
                ShadowToast.getTextOfLatestToast());
    }
}
