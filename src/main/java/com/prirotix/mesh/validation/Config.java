package com.prirotix.mesh.validation;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class Config {

    public static String schema;
    public static String collection;
    public static String source;
    public static String output;

    /**
     * Reads the settings from config.properties in the working directory; each key is named as
     * its field.
     */
    public static void loadParams() throws IOException {
        Properties p = new Properties();
        try (FileReader reader = new FileReader("config.properties")) {
            p.load(reader);
        }
        schema = p.getProperty("schema");
        collection = p.getProperty("collection");
        source = p.getProperty("source");
        output = p.getProperty("output");
    }

}
