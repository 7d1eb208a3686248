/*
 * Runs UnzipTask on zips built in the activity's files folder and waits for the boolean it reports
 * through its callback. Entries whose paths climb out of the target folder must make the task
 * report false, keep the zip and write nothing outside. This includes an entry that lands in a
 * sibling folder whose name starts with the target's name. A normal zip, an entry inside a
 * subfolder included, must extract in full, after which the zip is deleted.
 */
package com.dallato.holyquran.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallato.holyquran.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private File zip(String... names) throws Exception {
        File file = File.createTempFile("audio", ".zip", activity.getFilesDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content, so reading a file back shows which
                // entry was written there.
                out.write(name.getBytes());
            }
        }
        return file;
    }

    private boolean unzip(File zip, File dir) {
        // Stays null until the task calls result::set, which is how the wait below knows the task
        // has finished.
        AtomicReference<Boolean> result = new AtomicReference<>();
        new UnzipTask(activity, zip.getPath(), dir.getPath() + File.separator, result::set).execute();
        // Runs pending work until the callback has delivered a result, because the task reports
        // asynchronously.
        TestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void refusesEntriesOutsideItsFolderAndExtractsANormalZip() throws Exception {
        File base = activity.getFilesDir();
        File dir = new File(base, "q");
        // "q2" begins with the target's name "q", so "base/q2/evil.mp3" begins with the text
        // "base/q". This case catches a check that compares bare path strings without a trailing
        // separator.
        assertTrue(new File(base, "q2").mkdir());
        for (String evil : new String[]{"../evil.mp3", "../q2/evil.mp3"}) {
            File zip = zip(evil);
            assertFalse(evil, unzip(zip, dir));
            // A refused zip is left where it was.
            assertTrue(zip.exists());
        }
        assertFalse(new File(base, "evil.mp3").exists());
        assertFalse(new File(base, "q2/evil.mp3").exists());

        File zip = zip("108000.mp3", "108001.mp3", "108/108002.mp3");
        assertTrue(unzip(zip, dir));
        assertEquals("108001.mp3", new String(Files.readAllBytes(new File(dir, "108001.mp3").toPath())));
        assertTrue(new File(dir, "108000.mp3").exists());
        assertTrue(new File(dir, "108/108002.mp3").exists());
        // Only a successful extract deletes the zip.
        assertFalse(zip.exists());
    }
}
