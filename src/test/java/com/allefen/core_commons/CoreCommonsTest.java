/*
 * Exercises three helpers of the commons module under Robolectric: deriving an endpoint path from
 * an annotation or a class name, building a Loopback-style filter query string, and storing an
 * object in an encrypted file whose key depends on the class given. Each test builds its own
 * objects. The temporary-folder rule gives the file test a fresh file, so nothing written there
 * carries over into another test.
 */
package com.allefen.core_commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allefen.core_commons.base.annotations.ApiEndpoint;
import com.allefen.core_commons.base.dao.api.FilterGenerator;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_commons.base.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreCommonsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so newFile("list")
     * never meets a file left by an earlier run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @ApiEndpoint(path = "custom/path")
    private static class Annotated {
    }

    private static class RaceResult {
    }

    @Test
    public void endpointPathComesFromTheAnnotationOrThePluralisedClassName() {
        assertEquals("custom/path", Utils.getEndpointPath(Annotated.class));
        // With no annotation, the CamelCase name RaceResult is split at its capitals, lowercased,
        // joined with a hyphen and pluralised, giving "race-results".
        assertEquals("race-results", Utils.getEndpointPath(RaceResult.class));
    }

    @Test
    public void filterTurnsBooleansAndOrdersAsLoopbackExpects() {
        // The value "true" is written as the JSON boolean true while "1" stays a quoted string,
        // and setOrderBy with false puts "date DESC" inside the filter object.
        String filter = new FilterGenerator().setWhereKeys("public", "id").setWhereValues("true", "1")
                .setInclude("events").setOrderBy("date", false).generate();
        assertEquals("?filter={\"where\":{\"public\":true,\"id\":\"1\"},\"include\":[\"events\"],\"order\":\"date DESC\"}", filter);

        // setOrderByAtFilterLevel puts the order outside the JSON as a separate &order= parameter,
        // and true gives ASC.
        String atFilterLevel = new FilterGenerator().setWhereKeys("a").setWhereValues("b", "c")
                .setOrderByAtFilterLevel("name", true).generate();
        // Keys and values of different length give no where clause.
        assertEquals("?filter={}&order=name ASC", atFilterLevel);
    }

    @Test
    public void cypherFileWritesEncryptedAndReadsBack() throws Exception {
        File file = folder.newFile("list");
        CypherFileSerializable<ArrayList> store = new CypherFileSerializable<>(file, ArrayList.class);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("one", "two"));
        assertEquals(true, store.write(list));

        // ISO-8859-1 maps every byte to exactly one character, so any encrypted bytes decode, and
        // the search for the plain word "one" is a real check.
        String raw = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertEquals(false, raw.contains("one"));
        // The same store must decrypt and deserialize a list equal to the one written.
        assertEquals(list, store.read());

        // Another class's key cannot read it.
        assertNull(new CypherFileSerializable<>(file, String.class).read());
    }
}
