package com.prirotix.mesh.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ValidationTest {

    // Runs Validation.main in a child JVM, in a folder whose config.properties points at the sample.
    private String run(String source, Path dir) throws Exception {
        String data = new File("data").getAbsolutePath() + "/";
        Files.write(dir.resolve("config.properties"), Arrays.asList("schema=" + data + "mesh_sample.xml",
                "collection=" + data + "collection.txt", "source=" + data + source, "output=" + dir + "/"));
        File out = dir.resolve("out.txt").toFile();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Validation.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        assertEquals(0, process.waitFor());
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }

    private HashSet<String> rows(Path report) throws Exception {
        List<String> lines = Files.readAllLines(report);
        assertEquals("Document_ID\tPrecision\tRecall\tF-score\tSemantic score\tProcessing time (ms)\tNumber of concepts", lines.get(0));
        return new HashSet<>(lines.subList(1, lines.size()));
    }

    @Test
    public void evaluatesListSourceWithTimes() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        String out = run("suggestions.txt", dir);
        assertEquals(new HashSet<>(Arrays.asList("1001\t0.5\t0.5\t0.5\t0.5714285714285714\t120.0\t2",
                "1002\t0.0\t0.0\t0.0\t0.6\t80.0\t1", "1004\t0.0\t0.0\t0.0\t0.0\t40.0\t0")),
                rows(dir.resolve("evaluation_suggestions.tsv")));
        assertTrue(out, out.contains("Processing time per annotation = 80.0"));
        assertTrue(out, out.contains("Average size = 1.0, min = 0, max = 2"));
    }

    @Test
    public void evaluatesTiAbMeSourceWithoutTimes() throws Exception {
        Path dir = Files.createTempDirectory("eval");
        String out = run("suggestions_TiAbMe.txt", dir);
        assertEquals(new HashSet<>(Arrays.asList("1001\t0.5\t0.5\t0.5\t0.5714285714285714\t0.0\t2",
                "1002\t0.5\t0.5\t0.5\t0.5714285714285714\t0.0\t2")),
                rows(dir.resolve("evaluation_suggestions_TiAbMe.tsv")));
        assertTrue(out, out.contains("Processing time per annotation = N/A"));
    }

}
