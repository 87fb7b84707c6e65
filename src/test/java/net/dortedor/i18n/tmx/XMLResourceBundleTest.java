/*
 * Tests XMLResourceBundle against small TMX documents written into a JUnit temporary folder:
 * per-language lookup, keys, the missing-key exception, caching until reload, the stored filename,
 * external entities and the unreadable-file fallback. Each test first calls reload() so no cached
 * table leaks between tests.
 */
package net.dortedor.i18n.tmx;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLResourceBundleTest {

    private static final Locale EN = new Locale("en");

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Before
    public void freshBundle() {

        XMLResourceBundle.reload();

    }

    /**
     * Builds one translation unit keyed by tuid with an EN and a BR variant; the texts go in
     * unescaped, so they must not hold markup.
     */
    private static String tu(String key, String en, String br) {

        return "<tu tuid=\"" + key + "\"><tuv lang=\"EN\"><seg>" + en + "</seg></tuv>"
            + "<tuv lang=\"BR\"><seg>" + br + "</seg></tuv></tu>";

    }

    /**
     * The prolog goes before the root element, where a DOCTYPE must sit; writing the same name
     * again replaces the earlier document.
     */
    private String write(String name, String prolog, String body) throws Exception {

        File file = new File(m_folder.getRoot(), name);

        Files.write(file.toPath(), (prolog + "<tmx><header/><body>" + body + "</body></tmx>").getBytes("UTF-8"));

        return file.getPath();

    }

    @Test
    public void getBundleAnswersTheLocalesLanguage() throws Exception {

        // The empty EN segment of blank checks that an empty translation reads back as "" rather
        // than as missing.
        String file = write("a.tmx", "", tu("yes", "Yes", "Sim") + tu("no", "No", "Nao") + tu("blank", "", "Nada"));

        XMLPropertyResourceBundle en = XMLResourceBundle.getBundle(file, EN);

        assertEquals("Yes", en.getString("yes"));

        assertEquals("No", en.getString("no"));

        assertEquals("", en.getString("blank"));

        assertEquals("Sim", XMLResourceBundle.getBundle(file, new Locale("br")).getString("yes"));

        assertEquals(new HashSet(Arrays.asList("yes", "no", "blank")), new HashSet(Collections.list(en.getKeys())));

        try {

            en.getString("maybe");

            throw new AssertionError("an unknown key must throw");

        } catch (MissingResourceException expected) {
        }

    }

    @Test
    public void tableIsCachedUntilReload() throws Exception {

        String file = write("a.tmx", "", tu("yes", "Yes", "Sim"));

        assertEquals("Yes", XMLResourceBundle.getBundle(file, EN).getString("yes"));

        // The file now says Yeah, yet the next lookup still answers Yes until reload() drops the
        // cached table.
        write("a.tmx", "", tu("yes", "Yeah", "Sim"));

        assertEquals("Yes", XMLResourceBundle.getBundle(file, EN).getString("yes"));

        XMLResourceBundle.reload();

        assertEquals("Yeah", XMLResourceBundle.getBundle(file, EN).getString("yes"));

    }

    @Test
    public void nullFileReadsTheStoredFilename() throws Exception {

        XMLResourceBundle.setFilename(write("a.tmx", "", tu("yes", "Yes", "Sim")));

        assertEquals("Yes", XMLResourceBundle.getBundle(null, EN).getString("yes"));

        // Restores the default filename so later lookups read the default document again.
        XMLResourceBundle.setFilename(XMLResourceConstantsInterface.DEFAULT_RESOURCE_FILENAME);

        assertEquals("Hello", XMLResourceBundle.getBundle(null, EN).getString("hello"));

    }

    @Test
    public void externalEntitiesAreNotOpened() throws Exception {

        String prolog = "<!DOCTYPE tmx SYSTEM \"missing.dtd\" [<!ENTITY ext SYSTEM \"missing.ent\">]>";

        // Unit x refers to an external entity whose file does not exist, so loading only succeeds
        // if it is never fetched.
        String file = write("a.tmx", prolog, tu("yes", "Yes", "Sim") + "<tu tuid=\"x\">&ext;</tu>");

        assertEquals("Yes", XMLResourceBundle.getBundle(file, EN).getString("yes"));

    }

    @Test
    public void unreadableFileAnswersFromTheDefaultDocument() {

        // none.tmx is never written, so the answer comes from the default document.
        assertEquals("long", XMLResourceBundle.getBundle(new File(m_folder.getRoot(), "none.tmx").getPath(), EN).getString("length"));

    }

}
