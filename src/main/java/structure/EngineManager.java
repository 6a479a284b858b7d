package structure;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.openrdf.model.URI;

import slib.graph.model.graph.G;
import slib.indexer.IndexHash;
import slib.indexer.URIDescription;
import slib.sml.sm.core.engine.SM_Engine;
import slib.sml.sm.core.utils.SMConstants;
import slib.sml.sm.core.utils.SMconf;
import slib.utils.ex.SLIB_Ex_Critic;

public class EngineManager {

    private final SM_Engine engine;
    private final SMconf groupwise;
    private final HashMap<String, URI> labels = new HashMap<>();

    public EngineManager(G graph, IndexHash index) throws SLIB_Ex_Critic {
        engine = new SM_Engine(graph);
        groupwise = new SMconf(SMConstants.FLAG_SIM_GROUPWISE_DAG_UI);
        for (Map.Entry<URI, URIDescription> entry : index.getMapping().entrySet()) {
            for (String label : entry.getValue().getDescriptions()) {
                labels.put(label.toLowerCase(), entry.getKey());
            }
        }
    }

    /**
     * Gives the concept whose name or entry term is the label, in lower case, or null.
     */
    public URI getFromLabel(String label) {
        return labels.get(label);
    }

    /**
     * Shared ancestors of the two sets over all their ancestors; an empty set on either side gives 0.
     */
    public double calculateGroupwise(Set<URI> a, Set<URI> b) throws SLIB_Ex_Critic {
        if (a.isEmpty() || b.isEmpty()) {
            return 0;
        }
        return engine.compare(groupwise, a, b);
    }

}
