/*
 * Turns a FASTA file of junction nucleotide sequences into a protein FASTA. For each record, run
 * reads the space-separated header (chromosome, two exon intervals, strand, phase) and checks the
 * sequence length against the two intervals. It then translates the sequence in frame 1 through
 * Translator and drops records of the wrong length or whose translation contains '*'. Kept records
 * get a new pipe-delimited header, and the whole list is written once after the last record.
 */
package elrotra;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jfasta.FASTAElement;
import net.sf.jfasta.FASTAFileReader;
import net.sf.jfasta.impl.FASTAElementIterator;
import net.sf.jfasta.impl.FASTAFileReaderImpl;

import org.apache.commons.io.FileUtils;

public class PeptideBuilder {
    /**
     * The input FASTA is fixed at construction; each call to run reads it again from the start.
     */
    private File dnaFasta = null;
    
    public PeptideBuilder(String dnaFasta) {
        this.dnaFasta = new File(dnaFasta);
    }
    
    public void run(String outFile) {
        File fout = new File(outFile);
        ArrayList<String> outLines = new ArrayList<>();
        
        try (FASTAFileReader reader = new FASTAFileReaderImpl(dnaFasta)) {
            FASTAElementIterator it = reader.getIterator();
            while (it.hasNext()) {
                FASTAElement el = it.next();
                String header = el.getHeader(); //e.g., "1 257364 257485 257608 257754 + 2"
                String [] tokens = header.split(" ");
                String chrom = tokens[0]; //e.g., "1"
                int s1 = Integer.parseInt(tokens[1]); //e.g., 257364
                int e1 = Integer.parseInt(tokens[2]); //e.g., 257485
                int s2 = Integer.parseInt(tokens[3]); //e.g., 257608
                int e2 = Integer.parseInt(tokens[4]); //e.g., 257754
                // Sum of both inclusive interval lengths: (257485-257364+1) + (257754-257608+1) =
                // 122 + 147 = 269.
                int expectedLength = e1 + e2 - s1 - s2 + 2; //e.g., 269
                // Integer division drops a partial codon: 122/3 = 40, plus 1 gives 41.
                int jPos = (e1 - s1 + 1) / 3 + 1; // e.g., 41
                String strand = tokens[5]; //e.g., "+"
                // Any strand other than "-" keeps strandSign at 1.
                int strandSign = 1;
                if("+".equals(strand))
                    strandSign = 1;
                else if ("-".equals(strand))
                    strandSign = -1;
                int phase = Integer.parseInt(tokens[6]);//e.g., 2
                
                String seq = el.getSequence(); //e.g., "GTAAGTTTTTAGGTGCCTTTGGGTGATCTTGTGGTCTGCGTCATGGATCCT.......
                int seqLength = seq.length(); //e.g., 269
                // A mismatch means header and sequence disagree, so the record is reported and
                // skipped without translating.
                if (expectedLength != seqLength) {
                    System.out.println("Wrong FASTA Record Length:" + el.getHeader());
                    continue;
                }
                
                String proteinSeq = Translator.translate(seq, 1);
                if (proteinSeq.contains("*")) {                    
                    System.out.println(header);
                    System.out.println("and the invalid protein sequence is: " + proteinSeq);
                    continue;
                }
                
                //ENSGnull|EEJ|1:1|ENSEnull-ENSEnull/2/41|cds:257364-257485,257608-257754
                StringBuilder sb = new StringBuilder();
                // chrom:strandSign, then phase and jPos after the slash, then the cds intervals;
                // this is the layout Preprocessor's EEJ regex splits back into groups.
                sb.append(">ENSGnull|EEJ|").append(chrom).append(":").append(strandSign).append("|").
                            append("ENSEnull-ENSEnull/").append(phase).append("/").append(jPos).append("|").
                            append("cds:").append(s1).append("-").append(e1).append(",").append(s2).append("-").append(e2);
                outLines.add(sb.toString());
                outLines.add(proteinSeq);
            }
            
            FileUtils.writeLines(fout, outLines);
        } catch (IOException ex) {
            // Only IOException is caught; a header with fewer than seven tokens or a non-numeric
            // field throws out of run before anything is written.
            Logger.getLogger(PeptideBuilder.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }
}
