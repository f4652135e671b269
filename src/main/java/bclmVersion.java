/**
 * Prints fixed version and port strings plus the JVM version and OS name, architecture and version
 * from system properties, then exits with status 0; -h or -help instead prints usage and exits
 * with status 1.
 */
public class bclmVersion
{
   public static void main (String [] argv)
   {
      for (int i = 0; i < argv.length; ++i) {
         if (argv [i].equals ("-h") || argv [i].equals ("-help")) {
            System.out.println ("Usage:\n\tbclmVersion [-h|-help]");
            System.exit (1);
         } else {
            // Unknown options are reported but do not stop the output.
            System.out.println ("Unknown option: " + argv [i]);
         }
      }
      System.out.println ("BCLM version: 2.5.1.4");
      System.out.println ("Port no.    : PA.3219");
      System.out.println ("Java version: " + System.getProperty ("java.version"));
      System.out.println ("OS name     : " + System.getProperty ("os.name"));
      System.out.println ("OS arch     : " + System.getProperty ("os.arch"));
      System.out.println ("OS version  : " + System.getProperty ("os.version"));
      System.exit (0);
   }
}
