package elrotra;

public class ElroTra {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        String cmdInfo = "Usage: java -jar ElroTra.jar [refine|run] input_file output_file";
        
        if(args.length < 3) {
            System.out.println(cmdInfo);
            return;
        }
        
        // Fewer than three arguments print usage here, as both refine and run read args[1] and
        // args[2].
        if("refine".equals(args[0])) {
            String inFile = args[1];
            String outFile = args[2];
            Preprocessor p = new Preprocessor();
            p.refineBedFile(inFile, outFile);
        }
        else if ("run".equals(args[0])) {
            String inFile = args[1];
            String outFile = args[2];
            PeptideBuilder b = new PeptideBuilder(inFile);
            b.run(outFile);
        }
        else {
            System.out.println(cmdInfo);
        }
        
    }
    
}
