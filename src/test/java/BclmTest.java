/*
 * Runs the named programs in a child JVM on this test's class path and checks their merged output
 * and exit status, which run leaves in two shared fields that each later assertion reads. The
 * licence-cycle test starts the server program from stubs with port 0, reads the chosen port from
 * its first printed line, and points bclm.server at it. Since that server answers every line with
 * 2, the request is refused. The unreachable test takes a port from a socket it has just closed,
 * so connecting there fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Runs the programs in a child JVM, since they call System.exit. */
public class BclmTest
{
   static final String JAVA = System.getProperty ("java.home") + File.separator + "bin" + File.separator + "java";

   int    status;
   String output;

   void run (String... args) throws Exception
   {
      List<String> cmd = new ArrayList<> (Arrays.asList (JAVA, "-cp", System.getProperty ("java.class.path")));
      cmd.addAll (Arrays.asList (args));
      Process p = new ProcessBuilder (cmd).redirectErrorStream (true).start ();
      // Output is read to its end before waitFor, so a child that fills the pipe cannot block both
      // processes.
      output = new String (p.getInputStream ().readAllBytes (), "UTF-8");
      status = p.waitFor ();
   }

   @Test
   public void licenceCycleEndsAtTheRefusedRequest () throws Exception
   {
      Process server = new ProcessBuilder (JAVA, "stubs/BclmServer.java", "0").start ();
      try {
         String line = new BufferedReader (new InputStreamReader (server.getInputStream ())).readLine ();
         // The port is the text after the last space; for example, "BclmServer listening on port
         // 50123" gives "50123".
         String port = line.substring (line.lastIndexOf (' ') + 1);
         run ("-Dbclm.server=localhost:" + port, "bclmApplTest", "-p", "4711");
      } finally {
         // Destroying the server in finally stops it even when run throws.
         server.destroy ();
      }
      assertTrue (output, output.contains ("BclmInit returns: 0 (OK)"));
      assertTrue (output, output.contains ("bclm> REQUEST 4711 "));
      assertTrue (output, output.contains ("BclmRequestLicense returns: 2 (refused by the licence server)"));
      assertTrue (output, output.trim ().endsWith ("Bailing out"));
      assertEquals (1, status);
   }

   @Test
   public void initReportsAnUnreachableServer () throws Exception
   {
      int port;
      try (ServerSocket free = new ServerSocket (0)) {
         port = free.getLocalPort ();
      }
      run ("-Dbclm.server=localhost:" + port, "bclmApplTest");
      assertTrue (output, output.contains ("BclmInit returns: 1 (licence server not reachable)"));
      assertTrue (output, output.contains ("Error: localhost:" + port + ": java.net.ConnectException"));
      assertEquals (1, status);
   }

   @Test
   public void options () throws Exception
   {
      run ("bclmApplTest", "-loop");
      assertTrue (output, output.contains ("Missing value for argument -loop"));
      assertEquals (1, status);
      run ("bclmVersion", "-x");
      assertTrue (output, output.contains ("Unknown option: -x") && output.contains ("BCLM version: 2.5.1.4"));
      assertEquals (0, status);
      run ("bclmApplTest", "-h");
      assertTrue (output, output.startsWith ("Usage: bclmApplTest"));
      assertEquals (1, status);
   }
}
