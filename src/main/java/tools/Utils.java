/*
 * Writes text to files, either replacing or appending, and turns plain identifiers into URIs by
 * prefixing each one. Each write opens and closes its own writer, so there is no shared state
 * between calls.
 */
package tools;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openrdf.model.URI;

import slib.graph.model.impl.repo.URIFactoryMemory;

public class Utils {

    public static void writeToFile(String file, String text) throws IOException {
        write(file, text, false);
    }

    public static void appendToFile(String file, String text) throws IOException {
        write(file, text, true);
    }

    private static void write(String file, String text, boolean append) throws IOException {
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        }
    }

    public static Set<URI> convertToURI(Set<String> strings, String prefix) {
        Set<URI> uris = new HashSet<>();
        for (String s : strings) {
            uris.add(URIFactoryMemory.getSingleton().getURI(prefix + s));
        }
        return uris;
    }

}
