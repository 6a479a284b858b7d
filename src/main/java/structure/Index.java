/*
 * Keeps a lazily created, process-wide Index that maps each collection document's identifier to
 * its Entity and owns the engine manager built from the schema. init must run before
 * getEngineManager, which returns null until then. addEntity replaces any entity already stored
 * under the same identifier, and a second init replaces the engine manager with one built from the
 * new schema.
 */
package structure;

import java.util.HashMap;

import slib.graph.io.conf.GDataConf;
import slib.graph.io.loader.GraphLoaderGeneric;
import slib.graph.io.util.GFormat;
import slib.graph.model.graph.G;
import slib.graph.model.impl.graph.memory.GraphMemory;
import slib.graph.model.impl.repo.URIFactoryMemory;
import slib.graph.model.repo.URIFactory;
import slib.indexer.mesh.Indexer_MESH_XML;
import slib.utils.ex.SLIB_Exception;

public class Index {

    private static Index instance;

    private final HashMap<String, Entity> entities = new HashMap<>();
    private EngineManager engineManager;

    public static Index getInstance() {
        if (instance == null) {
            instance = new Index();
        }
        return instance;
    }

    /**
     * Loads the schema into an in-memory graph and builds the engine manager from it and from the
     * labels of the same file. An empty namespace stands for MeSH's own.
     */
    public void init(String schema, String namespace, GFormat format) throws SLIB_Exception {
        // An empty namespace is swapped for the MeSH one, so callers that pass "" get URIs that
        // match the prefix used by the tests.
        if (namespace.isEmpty()) {
            namespace = "http://id.nlm.nih.gov/mesh/";
        }
        // The same factory singleton is used by Utils.convertToURI, so URIs built there come from
        // the factory that builds the graph and label index.
        URIFactory factory = URIFactoryMemory.getSingleton();
        G graph = new GraphMemory(factory.getURI(namespace));
        // The schema file is read twice, once into the graph and once for labels, both under the
        // same namespace, so a concept found by label is also a node in the graph the engine
        // compares.
        GraphLoaderGeneric.populate(new GDataConf(format, schema), graph);
        engineManager = new EngineManager(graph, Indexer_MESH_XML.buildIndex(factory, schema, namespace));
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public Entity getEntityById(String id) {
        return entities.get(id);
    }

    public EngineManager getEngineManager() {
        return engineManager;
    }

}
