package elrotra;

public class ElroTra {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        String cmdInfo = "Usage: java -jar ElroTra.jar [refine|run] input_file output_file";
        
        if(args.length == 0) {
            System.out.println(cmdInfo);
            return;
        }
        
        // Only an empty argument list prints usage here. Both refine and run read args[1] and
        // args[2], so they need all three arguments.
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
