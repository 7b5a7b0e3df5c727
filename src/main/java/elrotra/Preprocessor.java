/*
 * Builds and cleans seven-column tab-separated junction lines (chrom, two exon intervals, strand,
 * phase) and the junction peptide FASTA around them. Lines come either from pairing each gene's
 * first two BED exons or from parsing the pipe-delimited headers PeptideBuilder writes.
 * refineBedFile then trims each line's first interval to fit its phase, and peptide records with a
 * repeated cds region are removed. Every pass buffers its output and writes it once at the end,
 * and two passes write the same working-directory file name.
 */
package elrotra;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jfasta.FASTAElement;
import net.sf.jfasta.FASTAFileReader;
import net.sf.jfasta.impl.FASTAElementIterator;
import net.sf.jfasta.impl.FASTAFileReaderImpl;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class Preprocessor {
    /**
     * Groups BED rows by gene name (column 4) in file order, keeping chrom, start, end and strand
     * (column 6) for each exon.
     */
    public void run() {
        HashMap<String, ArrayList<Exon>> genes = new HashMap<>();
        ArrayList<String> lines = new ArrayList<>();
        try (LineIterator it = FileUtils.lineIterator(new File("/Users/analyst/Downloads/UCSC_exons_modif_canonical.bed"))) {
            while(it.hasNext()) {
                String line = it.next();
                String[] tokens = line.split("\t");
                String chrom = tokens[0];
                int start = Integer.parseInt(tokens[1]);
                int end = Integer.parseInt(tokens[2]);
                String geneName = tokens[3];
                String strand = tokens[5];
                if (genes.containsKey(geneName)) {
                    ArrayList<Exon> exonList = genes.get(geneName);
                    exonList.add(new Exon(chrom, start, end, strand));
                }
                else {
                    ArrayList<Exon> exonList = new ArrayList<>();
                    exonList.add(new Exon(chrom, start, end, strand));
                    genes.put(geneName, exonList);
                }
            }
            System.out.println(genes.size());
            
            for(Map.Entry<String, ArrayList<Exon>> entry : genes.entrySet()) {
                String geneName = entry.getKey();
                ArrayList<Exon> exonList = entry.getValue();
                // Genes with one exon are skipped; with more, only the first two listed are used,
                // and HashMap iteration gives no fixed output order.
                if (exonList.size() > 1) {
                    Exon e1 = exonList.get(0);
                    Exon e2 = exonList.get(1);
                    Exon tmp = null;
                    // Swap so e1 has the lower start, whatever the file order.
                    if(e1.getStart() > e2.getStart()) {
                        tmp = e1;
                        e1  = e2;
                        e2  = tmp;
                    }
                    
                    StringBuilder sb = new StringBuilder();
                    sb.append(e1.getChrom()).append("\t");
                    // Phase is drawn fresh per gene from 0, 1 or 2, so output differs between
                    // runs.
                    int phase = new Random().nextInt(3);
                    if ("+".equals(e1.getStrand())) {
                        sb.append(e1.getStart()).append("\t").append(e1.getEnd()).append("\t").append(e2.getStart()).append("\t").append(e2.getEnd());
                        sb.append("\t").append("+").append("\t").append(phase);
                    }
                    else if ("-".equals(e1.getStrand())) {
                        // On the minus strand the higher-start exon comes first, the same order
                        // generatePutativeJunction writes for strand -1. A strand other than + or
                        // - leaves only the chromosome and a tab.
                        sb.append(e2.getStart()).append("\t").append(e2.getEnd()).append("\t").append(e1.getStart()).append("\t").append(e1.getEnd());
                        sb.append("\t").append("-").append("\t").append(phase);
                    }
                    
                    lines.add(sb.toString());
                }
            }
            
            FileUtils.writeLines(new File("pseudo-junction.bed.txt"), lines);
        } catch (IOException ex) {
            Logger.getLogger(Preprocessor.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }
    
    /**
     * Reads the junction peptide FASTA from the working directory and turns each matching header
     * back into a seven-column junction line.
     */
    public void generatePutativeJunction() {
        ArrayList<String> outLines = new ArrayList<>();
        
        try (FASTAFileReader reader = new FASTAFileReaderImpl(new File("EEJ_peptide_new.fa"))) {
            FASTAElementIterator it = reader.getIterator();
            while (it.hasNext()) {
                FASTAElement el = it.next();
                String header = el.getHeader(); //ENSGnull|EEJ|10:-1|ENSEnull-ENSEnull/1/9|cds:101614325-101614528,101620579-101620681
                String seq = el.getSequence(); //RVRSIPENRWWRPEAQEYGLVDEVM
                // Only peptides exactly 50 residues long yield a line; all others are skipped
                // silently.
                if (seq.length() != 50) //IMPORTANT!!!
                    continue;
                
                // Groups: 1 gene, 2 chromosome, 3 strand as one digit with optional minus, 4 text
                // up to the last slash, 5 phase 0 to 2, 6 position, 7 cds regions; non-matching
                // headers are skipped.
                Pattern descPattern = Pattern.compile("(.*)\\|EEJ\\|(.*):(-?\\d)\\|(.*/)([012])/(\\d+)\\|cds:(.*)");
                
                Matcher descMatcher = descPattern.matcher(header);
                if (!descMatcher.find()) continue;
                
                String geneName = descMatcher.group(1);
                // Breaking still reaches the write below, so lines gathered before the '#' header
                // are kept.
                if(geneName.startsWith("#")) break; // Alert! The comment line should be the last line now, so once detect we can break
               
                String chrom = descMatcher.group(2); // "10"
                int strand = Integer.parseInt(descMatcher.group(3)); // -1
                int phase = Integer.parseInt(descMatcher.group(5)); // 1
                String genomicRegions = descMatcher.group(7);//"101614325-101614528,101620579-101620681"
                String[] tokens = genomicRegions.split(",");
                String[] t1 = tokens[0].split("-");
                String[] t2 = tokens[1].split("-");
                
                StringBuilder sb = new StringBuilder();
                
                // Strand 1 keeps header order with '+'; any other value puts the second interval
                // first with '-'. Example: 10:-1, phase 1,
                // cds:101614325-101614528,101620579-101620681 gives 10, 101620579, 101620681,
                // 101614325, 101614528, -, 1.
                if (1 == strand) 
                    sb.append(chrom).append("\t").append(t1[0]).append("\t").append(t1[1]).append("\t").append(t2[0]).append("\t").append(t2[1]).append("\t").append("+").append("\t").append(phase);
                else
                    sb.append(chrom).append("\t").append(t2[0]).append("\t").append(t2[1]).append("\t").append(t1[0]).append("\t").append(t1[1]).append("\t").append("-").append("\t").append(phase);
                
                outLines.add(sb.toString());
            }
            FileUtils.writeLines(new File("pseudo-junction.bed.txt"), outLines);
        } catch (IOException ex) {
            Logger.getLogger(Preprocessor.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }
    
    /**
     * Reads seven-column tab-separated lines and shortens the first interval so its length minus
     * phase is a multiple of 3, copying every other field unchanged.
     */
    public void refineBedFile(String bedFilename, String outFile) {
        ArrayList<String> outLines = new ArrayList<>();
        try (LineIterator it = FileUtils.lineIterator(new File(bedFilename))) {
            while(it.hasNext()) {
                //e.g., 1 20830647 20830764 20831176 20831292 + 2
                String line = it.next();
                String[] tokens = line.split("\t");
                String chrom = tokens[0];
                int s1 = Integer.parseInt(tokens[1]);
                int e1 = Integer.parseInt(tokens[2]);
                int s2 = Integer.parseInt(tokens[3]);
                int e2 = Integer.parseInt(tokens[4]);
                String strand = tokens[5];
                int phase = Integer.parseInt(tokens[6]);
                
                StringBuilder sb = new StringBuilder();
                if("+".equals(strand)) {
                    // Trim from the start: 20830647-20830764 with phase 2 has length 118, (118 -
                    // 2) % 3 = 2, so new_s1 = 20830649, and the new length 116 minus 2 is 114,
                    // divisible by 3. If the length is below phase, Java's remainder is negative
                    // and the start moves left.
                    int new_s1 = s1 + (e1 - s1 + 1 - phase) % 3;
                    sb.append(chrom).append("\t").append(new_s1).append("\t").append(e1).append("\t").append(s2).append("\t").append(e2).append("\t").append(strand).append("\t").append(phase);
                }
                else if ("-".equals(strand)) {
                    // On the minus strand the same remainder is cut from the end of the first
                    // interval instead.
                    int new_e1 = e1 - (e1 - s1 + 1 - phase) % 3;
                    sb.append(chrom).append("\t").append(s1).append("\t").append(new_e1).append("\t").append(s2).append("\t").append(e2).append("\t").append(strand).append("\t").append(phase);
                }
                
                // A strand other than + or - adds an empty line.
                outLines.add(sb.toString());
            }
            
            FileUtils.writeLines(new File(outFile), outLines);

        } catch (IOException ex) {
            Logger.getLogger(Preprocessor.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }
    
    /**
     * Removes peptide FASTA records whose cds region text was already seen, keeping the first and
     * printing each later duplicate's header.
     */
    public void refineFasta() {
        ArrayList<String> outLines = new ArrayList<>();
        HashSet<String> junctionRegions = new HashSet<>();
        try (FASTAFileReader reader = new FASTAFileReaderImpl(new File("/Users/analyst/Developer/JunctionPeptideBuilder/EEJ_peptide_new.fa"))) {
            FASTAElementIterator it = reader.getIterator();
            while (it.hasNext()) {
                FASTAElement el = it.next();
                String header = el.getHeader(); //ENSGnull|EEJ|10:-1|ENSEnull-ENSEnull/1/9|cds:101614325-101614528,101620579-101620681
                String seq = el.getSequence(); //RVRSIPENRWWRPEAQEYGLVDEVM
                
                Pattern descPattern = Pattern.compile("(.*)\\|EEJ\\|(.*):(-?\\d)\\|(.*/)([012])/(\\d+)\\|cds:(.*)");
                
                Matcher descMatcher = descPattern.matcher(header);
                if (!descMatcher.find()) continue;
                
                String geneName = descMatcher.group(1);
                if(geneName.startsWith("#")) break; // Alert! The comment line should be the last line now, so once detect we can break
               
                String genomicRegions = descMatcher.group(7);//"101614325-101614528,101620579-101620681"
                
                // The key is only the group 7 cds text, so records with the same regions but
                // different gene, phase or position still count as duplicates.
                if(junctionRegions.contains(genomicRegions)) {
                    System.out.println(header);
                    continue;
                }
                else {
                    junctionRegions.add(genomicRegions);
                    // The header is written back with '>' added, followed by the sequence on its
                    // own line.
                    outLines.add(">" + header);
                    outLines.add(seq);
                }
            }
            
            // Output goes to EEJ_peptide_new.fa in the working directory, the file name
            // generatePutativeJunction reads.
            FileUtils.writeLines(new File("EEJ_peptide_new.fa"), outLines);
        } catch (IOException ex) {
            Logger.getLogger(Preprocessor.class.getName()).log(Level.SEVERE, null, ex);
            throw new UncheckedIOException(ex);
        }
    }
}
