/*
 * Scores suggested MeSH concept sets against reference annotations and writes one TSV row per
 * document plus printed averages. main loads Config, initializes the shared Index from the schema,
 * and loads reference entities through Parser into that index. It then reads suggestions either
 * with Parser.TiAbMeResults or as tab-separated lines with timings. Suggestions are limited to
 * loaded entities, and each is compared to its reference set by exact URI overlap and by the
 * engine's groupwise semantic measure.
 */
package com.prirotix.mesh.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openrdf.model.URI;

import slib.graph.io.util.GFormat;
import slib.utils.ex.SLIB_Ex_Critic;

import structure.Entity;
import structure.Index;

import tools.Utils;

public class Validation {

    public static void main(String[] args)
            throws IOException, SLIB_Ex_Critic {

        Config.loadParams();

        // Output columns: document ID, precision, recall, F-score, semantic score, time (ms), number of concepts
        String output = "";
        boolean TiAbMe = false;

        // The format is picked from the source path: any path containing "TiAbMe" is read as
        // pipe-separated results, and such runs carry no timings.
        if (Config.source.contains("TiAbMe")) {
            TiAbMe = true;
        }

        // The output name is the source path cut at its last '.', reduced to its final name part;
        // for example "runs/sug.txt" gives "sug", so rows go to evaluation_sug.tsv under
        // Config.output.
        if (Config.source.contains(".")) {
            output = Config.source.substring(0, Config.source.lastIndexOf('.'));
        }

        String outBase = new File(output).getName();

        Index index = Index.getInstance();

        try {
            index.init(Config.schema, "", GFormat.MESH_XML);
        } catch (SLIB_Ex_Critic ex) {
            Logger.getLogger(Validation.class.getName()).log(Level.SEVERE, null, ex);
            // Without an index nothing can be scored; exiting here also skips the finally block.
            System.exit(1);
        } catch (Exception ex) {
            Logger.getLogger(Validation.class.getName()).log(Level.SEVERE, null, ex);
            System.exit(1);
        } finally {
            Utils.writeToFile(Config.output + "evaluation_" + outBase + ".tsv", "Document_ID\tPrecision\tRecall\tF-score\tSemantic score\tProcessing time (ms)\tNumber of concepts\n");

            System.out.println("Reading tests list...");

            HashMap<String, Entity> entities = Parser.TiAbMeToEntities(Config.collection);

            for (Map.Entry<String, Entity> entry : entities.entrySet()) {
                // Entities must be registered here because scoring below fetches them back with
                // getEntityById.
                index.addEntity(entry.getValue());
            }

            System.out.println("Tests LOADED.");

            System.out.println("Reading suggestions list...");

            HashMap<String, Double> times = new HashMap<>();
            HashMap<String, Set<URI>> sugMap;

            if (TiAbMe) {
                sugMap = Parser.TiAbMeResults(Config.source);
            } else {
                sugMap = new HashMap<>();

                BufferedReader br = new BufferedReader(new FileReader(Config.source));
                String line;
                String[] split;
                String idTest;

                HashSet<String> sug;

                while ((line = br.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    // Expected line: id, a processing time, then a bracketed comma list, e.g.
                    // "d1\t12.5\t[u1, u2]" gives time 12.5 and the set {u1, u2} after brackets and
                    // all spaces are removed.
                    split = line.split("\t");
                    idTest = split[0];

                    sug = new HashSet<>(Arrays.asList(split[2].replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "").split(",")));

                    times.put(idTest, Double.parseDouble(split[1]));

                    // An empty list "[]" splits to a single empty string, which is mapped to an
                    // empty set instead of being converted.
                    if (sug.contains("") && sug.size() == 1) {
                        sugMap.put(idTest, new HashSet<>());
                        continue;
                    }

                    sugMap.put(idTest, Utils.convertToURI(sug, ""));
                }
                br.close();

            }

            // Only loaded entities, that is, ids with both a title and an "m" line, can be scored;
            // other suggested ids are left out of the rows and the averages.
            sugMap.keySet().retainAll(entities.keySet());
            times.keySet().retainAll(entities.keySet());

            System.out.println("Suggestions LOADED.");

            double p, r, f, score, t, avg_p = 0, avg_r = 0, avg_f, tmp_time, avg_size = 0, avg_score = 0;
            // min_size and max_size start at the opposite extremes so the first document sets
            // both.
            int ok, min_size = Integer.MAX_VALUE, max_size = Integer.MIN_VALUE, size;

            tmp_time = 0;

            Entity tmpEntity;
            Set<URI> modelIds;

            for (Map.Entry<String, Set<URI>> entry : sugMap.entrySet()) {

                tmpEntity = index.getEntityById(entry.getKey());

                modelIds = tmpEntity.getConcepts();
                ok = 0;
                size = entry.getValue().size();

                avg_size += size;

                if (size > max_size) {
                    max_size = size;
                }

                if (size < min_size) {
                    min_size = size;
                }

                for (URI mention : entry.getValue()) {
                    if (modelIds.contains(mention)) {
                        ok++;
                    }
                }

                // Precision stays 0 when nothing was suggested, and recall when no reference
                // label resolved, which avoids 0/0.
                p = 0;
                if (!entry.getValue().isEmpty()) {
                    p = (double) ok / size;
                }

                r = 0;
                if (!modelIds.isEmpty()) {
                    r = (double) ok / modelIds.size();
                }

                avg_p += p;
                avg_r += r;

                f = 0;
                // Worked example: ok = 2 of 4 suggestions with 5 reference concepts gives p = 0.5,
                // r = 0.4 and f = 0.4 / 0.9, about 0.444.
                if ((p + r) != 0) {
                    f = (2 * p * r) / (p + r);
                }

                score = 0;
                if (!entry.getValue().isEmpty()) {
                    score = index.getEngineManager().calculateGroupwise(entry.getValue(), modelIds);
                }

                t = 0;

                if (!TiAbMe) {
                    // In the tab format each scored id has a time, since times and sugMap were
                    // filled from the same lines and trimmed to the same keys.
                    t = times.get(entry.getKey());
                }

                Utils.appendToFile(Config.output + "evaluation_" + outBase + ".tsv", entry.getKey() + "\t" + p + "\t" + r + "\t" + f + "\t" + score + "\t" + t + "\t" + size + "\n");

                // The average uses a second calculateGroupwise call on the same sets, made even
                // when the suggestion set is empty.
                avg_score += index.getEngineManager().calculateGroupwise(entry.getValue(), modelIds);
                tmp_time += t;

            }

            avg_p /= sugMap.size();
            avg_r /= sugMap.size();
            avg_score /= sugMap.size();
            // The average F-score is the harmonic mean of the averaged precision and recall, not
            // the mean of the per-document F values.
            avg_f = 0;
            if ((avg_p + avg_r) != 0) {
                avg_f = 2 * avg_p * avg_r / (avg_p + avg_r);
            }
            // In TiAbMe mode times is empty, so 0 / 0 gives NaN and the time prints as N/A.
            tmp_time /= times.size();

            String time = "" + tmp_time;

            if (Double.isNaN(tmp_time)) {
                time = "N/A";
            }

            System.out.println("Average precision = " + avg_p);
            System.out.println("Average recall = " + avg_r);
            System.out.println("Average F-score = " + avg_f);
            System.out.println("Average semantic score = " + avg_score);
            System.out.println("Processing time per annotation = " + time);
            System.out.println("Average size = " + avg_size / sugMap.size() + ", min = " + min_size + ", max = " + max_size);
        }

    }

}
