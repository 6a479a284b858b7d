/*
 * Runs the whole evaluation in a separate JVM per test, each in a fresh temporary folder with its
 * own config.properties. Each test checks the exit status, the per-document TSV report and the
 * console summary. The report is named evaluation_ plus the source file name with .txt replaced by
 * .tsv.
 */
package com.prirotix.mesh.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ValidationTest {

    /**
     * The path is absolute because the child JVM runs with the temporary folder as its working
     * directory and would not find the relative data folder.
     */
    private final String data = new File("data").getAbsolutePath() + "/";

    // Runs Validation.main in a child JVM, in a folder whose config.properties points at the sample
    // unless a later setting overrides it, checks the exit status and returns the output.
    private String run(int status, Path dir, String... settings) throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList("schema=" + data + "mesh_sample.xml",
                "collection=" + data + "collection.txt", "output=" + dir + "/"));
        // Properties keeps the last value for a repeated key, so settings appended here win over
        // the defaults above.
        lines.addAll(Arrays.asList(settings));
        Files.write(dir.resolve("config.properties"), lines);
        File out = dir.resolve("out.txt").toFile();
        // Reuses the running JVM binary and class path so the child sees the same compiled
        // classes. Errors are merged into out.txt, so the returned text includes them.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Validation.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        // waitFor blocks until the child exits and gives its exit code, so out.txt is complete
        // before it is read.
        assertEquals(status, process.waitFor());
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    private HashSet<String> rows(Path report) throws Exception {
        List<String> lines = Files.readAllLines(report);
        assertEquals("Document_ID\tPrecision\tRecall\tF-score\tSemantic score\tProcessing time (ms)\tNumber of concepts", lines.get(0));
        // Rows go into a set, so the order of documents in the report does not matter.
        return new HashSet<>(lines.subList(1, lines.size()));
    }

    @Test
    public void evaluatesListSourceWithTimes() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        String out = run(0, dir, "source=" + data + "suggestions.txt");
        // 4/7 is 0.5714285714285714. The times 120, 80 and 40 average 80.0, and the concept counts
        // 2, 1 and 0 give average 1.0, min 0 and max 2.
        assertEquals(new HashSet<>(Arrays.asList("1001\t0.5\t0.5\t0.5\t0.5714285714285714\t120.0\t2",
                "1002\t0.0\t0.0\t0.0\t0.6\t80.0\t1", "1004\t0.0\t0.0\t0.0\t0.0\t40.0\t0")),
                rows(dir.resolve("evaluation_suggestions.tsv")));
        assertTrue(out, out.contains("Processing time per annotation = 80.0"));
        assertTrue(out, out.contains("Average size = 1.0, min = 0, max = 2"));
    }

    @Test
    public void evaluatesTiAbMeSourceWithoutTimes() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        String out = run(0, dir, "source=" + data + "suggestions_TiAbMe.txt");
        // This source carries no times, so each time column is 0.0 and the summary prints N/A.
        assertEquals(new HashSet<>(Arrays.asList("1001\t0.5\t0.5\t0.5\t0.5714285714285714\t0.0\t2",
                "1002\t0.5\t0.5\t0.5\t0.5714285714285714\t0.0\t2")),
                rows(dir.resolve("evaluation_suggestions_TiAbMe.tsv")));
        assertTrue(out, out.contains("Processing time per annotation = N/A"));
    }

    @Test
    public void leavesOutUnknownIdsAndScoresUnresolvedReferencesAsZero() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        List<String> collection = new ArrayList<>(Files.readAllLines(new File(data + "collection.txt").toPath()));
        collection.addAll(Arrays.asList("1005|t|Passive smoking", "1005|m|Smoking"));
        Files.write(dir.resolve("collection.txt"), collection);
        Files.write(dir.resolve("run.txt"), Arrays.asList("1002\t10\t[http://id.nlm.nih.gov/mesh/D001940]",
                "1003\t20\t[http://id.nlm.nih.gov/mesh/D001943]", "1005\t30\t[]"));
        String out = run(0, dir, "collection=" + dir + "/collection.txt", "source=" + dir + "/run.txt");
        // 1003 is not in the collection, so it has no row. 1005's only heading, Smoking, has no
        // label in the sample, so its score is 0. 1002 scores 1/7, which is 0.14285714285714285.
        assertEquals(new HashSet<>(Arrays.asList("1002\t0.0\t0.0\t0.0\t0.14285714285714285\t10.0\t1",
                "1005\t0.0\t0.0\t0.0\t0.0\t30.0\t0")), rows(dir.resolve("evaluation_run.tsv")));
        // Both rows have F-score 0.0, so their mean is 0.0.
        assertTrue(out, out.contains("Average F-score = 0.0"));
        // 20.0 is the mean of 10 and 30 and also of 10, 20 and 30, so this check holds whether or
        // not 1003's time is counted.
        assertTrue(out, out.contains("Processing time per annotation = 20.0"));
    }

    @Test
    public void writesNoReportWhenTheSchemaFails() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        // A missing schema must make the child exit with status 1 and leave no report behind.
        run(1, dir, "schema=" + dir + "/missing.xml", "source=" + data + "suggestions.txt");
        assertFalse(Files.exists(dir.resolve("evaluation_suggestions.tsv")));
    }

}
