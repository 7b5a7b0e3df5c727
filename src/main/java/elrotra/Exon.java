/*
 * Holds one genomic interval (chromosome name, start, end and strand), set once by the constructor
 * and only read back through getters, since no setter exists.
 */
package elrotra;

public class Exon {
    private String chrom = null;
    private int start = 0;
    private int end = 0;
    private String strand = null;
    
    public Exon(String chrom, int start, int end, String strand) {
        this.chrom = chrom;
        this.start = start;
        this.end = end;
        this.strand = strand;
    }
    
    public String getChrom() {
        return chrom;
    }
    
    public int getStart() {
        return start;
    }
    
    public int getEnd() {
        return end;
    }
    
    public String getStrand() {
        return strand;
    }
}
