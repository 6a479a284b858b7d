/*
 * Checks label lookup and group-wise similarity on the engine manager built from the sample
 * schema, reached through the Index singleton. Labels must be passed in lower case because the
 * lookup map stores them that way.
 */
package structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openrdf.model.URI;

import slib.graph.io.util.GFormat;

public class EngineManagerTest {

    private static EngineManager manager;

    @BeforeClass
    public static void init() throws Exception {
        // Filling the shared singleton here replaces any engine manager another test class built
        // earlier in the same JVM.
        Index.getInstance().init("data/mesh_sample.xml", "", GFormat.MESH_XML);
        manager = Index.getInstance().getEngineManager();
    }

    @Test
    public void findsNamesAndEntryTermsInLowerCase() {
        assertEquals("http://id.nlm.nih.gov/mesh/D001943", manager.getFromLabel("breast neoplasms").stringValue());
        // A heading name and one of its entry terms resolve to the same concept.
        assertEquals(manager.getFromLabel("breast neoplasms"), manager.getFromLabel("breast cancer"));
        assertNull(manager.getFromLabel("smoking"));
    }

    @Test
    public void groupwiseScoresSharedAncestorsAndEmptySetsZero() throws Exception {
        Set<URI> breast = Collections.singleton(manager.getFromLabel("breast neoplasms"));
        Set<URI> lung = Collections.singleton(manager.getFromLabel("lung neoplasms"));
        // Siblings share Neoplasms, its tree and the root: 3 of 5 ancestors.
        assertEquals(0.6, manager.calculateGroupwise(breast, lung), 1e-9);
        // A set compared with itself shares every ancestor, so the ratio is 1.0.
        assertEquals(1.0, manager.calculateGroupwise(breast, breast), 1e-9);
        // An empty set on either side returns 0 before the engine is called, in both argument
        // orders.
        assertEquals(0.0, manager.calculateGroupwise(breast, Collections.<URI>emptySet()), 1e-9);
        assertEquals(0.0, manager.calculateGroupwise(Collections.<URI>emptySet(), breast), 1e-9);
    }

}
