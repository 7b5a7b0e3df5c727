/*
 * Runs ElroTra.main end to end and checks three things: the usage text, the refine command on
 * tab-separated junction lines, and the run command on FASTA junction records, using the written
 * files and captured console output.
 */
package elrotra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ElroTraTest {
    private static final String USAGE = "Usage: java -jar ElroTra.jar [refine|run] input_file output_file";

    @TempDir
    Path dir;

    /**
     * Swaps System.out for an in-memory stream while main runs and restores it in finally, so a
     * throwing main cannot leave later tests printing into the buffer.
     */
    private String mainOutput(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ElroTra.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString().trim();
    }

    @Test
    public void noOrUnknownArgumentsPrintUsage() {
        assertEquals(USAGE, mainOutput());
        assertEquals(USAGE, mainOutput("translate", "a", "b"));
    }

    @Test
    public void refineTrimsFirstBlockByStrand() throws IOException {
        Path in = dir.resolve("in.bed");
        Path out = dir.resolve("out.bed");
        Files.write(in, List.of(
                "1\t20830647\t20830764\t20831176\t20831292\t+\t2",
                "2\t500\t618\t100\t200\t-\t1",
                "3\t10\t20\t30\t40\t.\t0"));
        mainOutput("refine", in.toString(), out.toString());
        // On + the first block's start rises by the last column (20830647 + 2 = 20830649), on -
        // its end falls by it (618 - 1 = 617), and a '.' strand leaves an empty line.
        assertEquals(List.of(
                "1\t20830649\t20830764\t20831176\t20831292\t+\t2",
                "2\t500\t617\t100\t200\t-\t1",
                ""), Files.readAllLines(out));
    }

    @Test
    public void runTranslatesJunctionRecords() throws IOException {
        Path in = dir.resolve("in.fa");
        Path out = dir.resolve("out.fa");
        Files.write(in, List.of(
                ">1 1 6 11 16 + 0", "ATGGCCTGGAAA",
                ">2 100 104 200 206 - 2", "ttcgggcatcag",
                ">3 1 3 10 13 + 1", "ATGNCCA",
                ">4 1 3 10 12 + 0", "ATG",
                ">5 1 3 10 12 + 0", "TAAATG"));
        String printed = mainOutput("run", in.toString(), out.toString());
        // Sequences are read forward from the first base whatever the strand: ttc, ggg, cat, cag
        // give FGHQ for the - record, and ATG, NCC give MX with the trailing A dropped.
        assertEquals(List.of(
                ">ENSGnull|EEJ|1:1|ENSEnull-ENSEnull/0/3|cds:1-6,11-16", "MAWK",
                ">ENSGnull|EEJ|2:-1|ENSEnull-ENSEnull/2/2|cds:100-104,200-206", "FGHQ",
                ">ENSGnull|EEJ|3:1|ENSEnull-ENSEnull/1/2|cds:1-3,10-13", "MX"),
                Files.readAllLines(out));
        // Record 4 is too short and record 5 translates to *M, so both are reported on the console
        // and neither reaches the output file.
        assertEquals(List.of("Wrong FASTA Record Length:4 1 3 10 12 + 0",
                "5 1 3 10 12 + 0", "and the invalid protein sequence is: *M"),
                printed.lines().toList());
    }
}
