/*
 * Tests the file clipboard paste and the part merger on real files under the app's files
 * directory. file() writes UTF-8 text, creating parent folders, and read() reads it back for
 * comparison. The paste test runs copies and a move through one DefaultFileMover with listeners
 * that do nothing. The merge test checks both a successful join and a failure part-way through.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnonix.apps.vd.files.listener.ListenerAdapter;
import valnonix.apps.vd.files.transfer.DefaultFileMover;
import valnonix.apps.vd.strings.MessageProviderHolder;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    private File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void pasteCopiesAndMovesIntoNewNamesAndRenamesOnAClash() throws Exception {
        File target = new File(dir, "target");
        target.mkdirs();
        File a = file("src/a.txt", "A");
        DefaultFileMover clipboard = new DefaultFileMover(MessageProviderHolder.getProvider());

        clipboard.addCopyFiles(Collections.singletonList(a));
        clipboard.execute(target, new ListenerAdapter());
        // The same source is added again before the second paste into the same folder.
        clipboard.addCopyFiles(Collections.singletonList(a));
        clipboard.execute(target, new ListenerAdapter());
        assertEquals("A", read(new File(target, "a.txt")));
        // The clashing copy gets " (1)" inserted before the extension.
        assertEquals("A", read(new File(target, "a (1).txt")));

        File b = file("src/b.txt", "B");
        clipboard.addMoveFiles(Collections.singletonList(b));
        clipboard.execute(target, new ListenerAdapter());
        assertEquals("B", read(new File(target, "b.txt")));
        // Moving leaves no file at the source.
        assertFalse(b.exists());
    }

    @Test
    public void mergeJoinsThePartsIntoANewFile() throws Exception {
        File merged = new File(dir, "merged.bin");
        // The parts "ab", "cd" and "e" are joined in list order into "abcde".
        new FileMerger(Arrays.asList(file("p0", "ab"), file("p1", "cd"), file("p2", "e")), merged).merge();
        assertEquals("abcde", read(merged));
        // A merged part is gone from its original place afterwards.
        assertFalse(new File(dir, "p1").exists());

        // A source that cannot be appended fails the merge, and the target keeps what was moved.
        File kept = new File(dir, "kept.bin");
        File folder = new File(dir, "folder");
        folder.mkdirs();
        try {
            // The second source is a folder, so the merge must throw after the first part has been
            // joined.
            new FileMerger(Arrays.asList(file("p3", "ab"), folder), kept).merge();
            fail();
        } catch (FileOperationException e) {
            assertEquals("ab", read(kept));
        }
    }
}
