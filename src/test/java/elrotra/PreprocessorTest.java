/*
 * Exercises three Preprocessor steps against the fixed file paths they read and write: each test
 * writes input at one path, runs one step and reads the result back, and removeFiles clears every
 * such path after each test.
 */
package elrotra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class PreprocessorTest {
    private static final File EXON_BED = new File("/Users/analyst/Downloads/UCSC_exons_modif_canonical.bed");
    private static final File RAW_FASTA = new File("/Users/analyst/Developer/JunctionPeptideBuilder/EEJ_peptide_new.fa");
    private static final File PEPTIDE_FASTA = new File("EEJ_peptide_new.fa");
    private static final File JUNCTION_BED = new File("pseudo-junction.bed.txt");
    /**
     * Fifty residues, the peptide length generatePutativeJunction keeps; the 49-residue record
     * below is dropped.
     */
    private static final String P50 = "M".repeat(50);

    private static void write(File f, String... lines) throws IOException {
        // Creates the folders of the absolute input paths, which need not exist on the test
        // machine.
        f.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(f.toPath(), List.of(lines));
    }

    @AfterEach
    public void removeFiles() {
        for (File f : new File[] {EXON_BED, RAW_FASTA, PEPTIDE_FASTA, JUNCTION_BED}) {
            // Relative files are only deleted; for absolute ones the walk up stops at the first
            // folder that delete cannot remove, such as one still holding other files.
            f.delete();
            // Also drop the folders made for the fixed input paths, as long as they are empty.
            for (File d = f.getAbsoluteFile().getParentFile(); f.isAbsolute() && d != null && d.delete(); d = d.getParentFile());
        }
    }

    @Test
    public void runWritesOnePseudoJunctionPerGeneWithTwoExons() throws IOException {
        write(EXON_BED,
                "chr1\t100\t200\tA\t0\t+",
                "chr1\t300\t400\tA\t0\t+",
                "chr1\t500\t600\tA\t0\t+",
                "chr2\t900\t1000\tB\t0\t-",
                "chr2\t500\t600\tB\t0\t-",
                "chr3\t1\t50\tC\t0\t+");
        new Preprocessor().run();
        // Line order is not fixed, so lines are sorted first; gene A's three exons give one line
        // joining its first two, one-exon gene C gives none, and the last column may be 0, 1 or 2.
        List<String> lines = new ArrayList<>(Files.readAllLines(JUNCTION_BED.toPath()));
        Collections.sort(lines);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("chr1\t100\t200\t300\t400\t\\+\t[012]"), lines.get(0));
        assertTrue(lines.get(1).matches("chr2\t900\t1000\t500\t600\t-\t[012]"), lines.get(1));
    }

    @Test
    public void generatePutativeJunctionTurnsFiftyResiduePeptidesIntoBedLines() throws IOException {
        write(PEPTIDE_FASTA,
                ">ENSGnull|EEJ|1:1|ENSEnull-ENSEnull/2/41|cds:257364-257485,257608-257754", P50,
                ">ENSGnull|EEJ|10:-1|ENSEnull-ENSEnull/1/9|cds:101614325-101614528,101620579-101620681", P50,
                ">ENSGnull|EEJ|2:1|ENSEnull-ENSEnull/0/5|cds:1-10,20-30", "M".repeat(49));
        new Preprocessor().generatePutativeJunction();
        // The header's chromosome and strand become the first and sixth columns and the frame the
        // last; on - the second cds range comes first, so 101620579-101620681 precedes
        // 101614325-101614528.
        assertEquals(List.of(
                "1\t257364\t257485\t257608\t257754\t+\t2",
                "10\t101620579\t101620681\t101614325\t101614528\t-\t1"),
                Files.readAllLines(JUNCTION_BED.toPath()));
    }

    @Test
    public void refineFastaDropsRepeatedCdsAndStopsAtCommentGene() throws IOException {
        write(RAW_FASTA,
                ">G1|EEJ|1:1|E-E/0/3|cds:1-6,11-16", "MAWK",
                ">G2|EEJ|1:1|E-E/1/3|cds:1-6,11-16", "MMMM",
                ">G3|EEJ|2:-1|E-E/2/2|cds:100-104,200-206", "FGHQ",
                ">#end|EEJ|3:1|E-E/0/2|cds:7-8,9-10", "AAAA",
                ">G4|EEJ|4:1|E-E/0/2|cds:11-12,13-14", "CCCC");
        new Preprocessor().refineFasta();
        // G2 repeats G1's cds and is dropped, and the #end gene stops the read, so G4 is never
        // written.
        assertEquals(List.of(
                ">G1|EEJ|1:1|E-E/0/3|cds:1-6,11-16", "MAWK",
                ">G3|EEJ|2:-1|E-E/2/2|cds:100-104,200-206", "FGHQ"),
                Files.readAllLines(PEPTIDE_FASTA.toPath()));
    }
}
