// Stand-in for the licence server, which this machine lacks. It grants no licence: it answers
// every request line with code 2 (refused). Start: java stubs/BclmServer.java [port]
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class BclmServer
{
   public static void main (String [] argv) throws Exception
   {
      ServerSocket ss = new ServerSocket (argv.length > 0 ? Integer.parseInt (argv [0]) : 3219, 50,
                                          InetAddress.getLoopbackAddress ());
      System.out.println ("BclmServer listening on port " + ss.getLocalPort ());
      while (true) {
         Socket s = ss.accept ();
         new Thread (() -> {
            try (s) {
               BufferedReader in  = new BufferedReader (new InputStreamReader (s.getInputStream (), "UTF-8"));
               PrintWriter    out = new PrintWriter (s.getOutputStream (), true);
               while (in.readLine () != null) {
                  out.println ("2");
               }
            } catch (Exception e) {
            }
         }).start ();
      }
   }
}
