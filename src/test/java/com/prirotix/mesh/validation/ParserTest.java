/*
 * Checks Parser against the sample files: which documents the collection keeps and which concepts
 * they map to, and how suggestion results are grouped by identifier.
 */
package com.prirotix.mesh.validation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openrdf.model.URI;

import slib.graph.io.util.GFormat;
import structure.Entity;
import structure.Index;
import tools.Utils;

public class ParserTest {

    @BeforeClass
    public static void init() throws Exception {
        // Loads the sample schema into the shared Index once before any test. The empty namespace
        // stands for the MeSH one that mesh() prefixes.
        Index.getInstance().init("data/mesh_sample.xml", "", GFormat.MESH_XML);
    }

    static Set<URI> mesh(String... ids) {
        return Utils.convertToURI(new HashSet<>(Arrays.asList(ids)), "http://id.nlm.nih.gov/mesh/");
    }

    @Test
    public void collectionKeepsIdsWithTitleAndMeshAndStripsLabels() throws Exception {
        HashMap<String, Entity> entities = Parser.TiAbMeToEntities("data/collection.txt");
        // Only 1001, 1002 and 1004 are expected; 1003 is absent from the expected set.
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1004")), entities.keySet());
        assertEquals(mesh("D001943", "D001940"), entities.get("1001").getConcepts());
        assertEquals(mesh("D008175", "D009369"), entities.get("1002").getConcepts());
    }

    @Test
    public void resultsStopAtDashAndJoinRepeatedIds() throws Exception {
        // Only 1001 and 1002 are expected back from the suggestion file.
        HashMap<String, Set<URI>> results = Parser.TiAbMeResults("data/suggestions_TiAbMe.txt");
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), results.keySet());
        // 1002's expected set holds two concepts, the union expected from repeated lines for that
        // identifier.
        assertEquals(mesh("D008175", "D001940"), results.get("1002"));
    }

}
