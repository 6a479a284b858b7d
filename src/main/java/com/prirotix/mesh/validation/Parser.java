/*
 * Turns pipe-separated annotation files into per-document concept sets, resolving each label to a
 * URI through the shared Index engine manager, which must already be initialized. Both methods
 * strip '*', cut at the first '!' and lowercase each label, dropping any that fail to resolve; the
 * reference reader builds entities, the result reader merges repeated ids.
 */
package com.prirotix.mesh.validation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.openrdf.model.URI;

import structure.Entity;
import structure.Index;

public class Parser {

    public static HashMap<String, Entity> TiAbMeToEntities(String file) throws IOException {
        HashMap<String, Entity> entities = new HashMap<>();

        BufferedReader br = new BufferedReader(new FileReader(file));
        String s;
        String[] tmp;

        HashMap<String, String> titles = new HashMap<>();
        HashMap<String, String> abstracts = new HashMap<>();
        HashMap<String, HashSet<URI>> meshs = new HashMap<>();

        while ((s = br.readLine()) != null) {
            if (s.isEmpty()) {
                continue;
            }
            // Each nonempty line needs at least two '|' fields; field 1 names the record type, and
            // types other than t, a and m are ignored.
            tmp = s.split("\\|");

            if (tmp[1].equals("t")) {
                titles.put(tmp[0], tmp[2]);
            } else if (tmp[1].equals("a")) {
                abstracts.put(tmp[0], tmp[2]);
            } else if (tmp[1].equals("m")) {
                HashSet<URI> meshUriSet = new HashSet<>();

                for (int i = 2; i < tmp.length; i++) {
                    // Cleanup example: "Liver*!drug effects" loses '*' to give "Liver!drug
                    // effects", is cut at the first '!' to "Liver", and is looked up as "liver".
                    String conceptString = tmp[i].replace("*", "");
                    if (conceptString.contains("!")) {
                        conceptString = conceptString.split("!")[0];
                    }
                    URI concept = Index.getInstance().getEngineManager()
                            .getFromLabel(conceptString.toLowerCase());
                    if (concept != null) {
                        meshUriSet.add(concept);
                    }
                }
                // A later m line for the same id replaces this set instead of merging with it.
                meshs.put(tmp[0], meshUriSet);
            }
        }
        br.close();

        // Ids with a concept line but no title are skipped; a kept entity may still carry an empty
        // concept set if no label resolved.
        for (Map.Entry<String, String> entry : titles.entrySet()) {
            if (meshs.containsKey(entry.getKey())) {
                Entity e = new Entity();
                e.setTitle(entry.getValue());
                e.setId(entry.getKey());
                e.setConcepts(meshs.get(entry.getKey()));
                entities.put(e.getId(), e);
            }
        }

        return entities;
    }

    public static HashMap<String, Set<URI>> TiAbMeResults(String file) throws IOException {
        HashMap<String, Set<URI>> res = new HashMap<>();

        BufferedReader br = new BufferedReader(new FileReader(file));
        String s;
        String[] tmp;

        while ((s = br.readLine()) != null) {
            // Reading stops at the first line starting with "-", so nothing below such a line is
            // ever scored.
            if (s.startsWith("-")) {
                break;
            }
            tmp = s.split("\\|");

            HashSet<URI> meshUriSet = new HashSet<>();

            for (int i = 1; i < tmp.length; i++) {
                String conceptString = tmp[i].replace("*", "");
                if (conceptString.contains("!")) {
                    conceptString = conceptString.split("!")[0];
                }
                URI concept = Index.getInstance().getEngineManager()
                        .getFromLabel(conceptString.toLowerCase());
                if (concept != null) {
                    meshUriSet.add(concept);
                }
            }

            // Repeated ids accumulate, so several lines for one document form the union of their
            // resolved concepts.
            if (res.get(tmp[0]) != null) {
                res.get(tmp[0]).addAll(meshUriSet);
            } else {
                res.put(tmp[0], meshUriSet);
            }

        }
        br.close();

        return res;
    }

}
