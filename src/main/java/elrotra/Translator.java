package elrotra;

public class Translator {
    private static final String BASES = "TCAG";
    // Standard genetic code, codons ordered by BASES at the first, second and third position.
    private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
    
    /**
     * Translates seq from base number frame (1 = the first base) to the last whole codon, in any
     * case. A codon with a base other than A, C, G or T gives X; a stop codon gives '*'.
     */
    public static String translate(String seq, int frame) {
        String dna = seq.toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = frame - 1; i + 3 <= dna.length(); i += 3) {
            int b1 = BASES.indexOf(dna.charAt(i));
            int b2 = BASES.indexOf(dna.charAt(i + 1));
            int b3 = BASES.indexOf(dna.charAt(i + 2));
            if (b1 < 0 || b2 < 0 || b3 < 0)
                sb.append('X');
            else
                sb.append(CODE.charAt(b1 * 16 + b2 * 4 + b3));
        }
        return sb.toString();
    }
}
