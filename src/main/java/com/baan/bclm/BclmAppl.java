package com.baan.bclm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Client of a licence server over TCP, at the host:port of the system property bclm.server.
 * Each call sends one request line (a command word and its arguments) and reads one reply line:
 * the return code, then the values the call hands back.
 */
public class BclmAppl
{
   static final int OK          = 0;
   static final int UNREACHABLE = 1;
   static final int REFUSED     = 2;

   boolean        debug = false;
   BufferedReader in;
   PrintWriter    out;

   public int BclmInit (String appName, StringRef errText)
   {
      String server = System.getProperty ("bclm.server", "localhost:3219");
      int    colon  = server.lastIndexOf (':');
      try {
         Socket s = new Socket (server.substring (0, colon), Integer.parseInt (server.substring (colon + 1)));
         in  = new BufferedReader (new InputStreamReader (s.getInputStream (), "UTF-8"));
         out = new PrintWriter (s.getOutputStream (), true);
      } catch (IOException e) {
         errText.value = server + ": " + e;
         return UNREACHABLE;
      }
      return OK;
   }

   public void setDebug (boolean debug)
   {
      this.debug = debug;
   }

   public int BclmRequestLicense (long productId, String userName, String desktopName, StringRef licenseId,
                                  LongRef confirmTime, LongRef userType, LongRef daysLeft)
   {
      String [] r  = call ("REQUEST " + productId + " " + userName + " " + desktopName);
      int       rc = Integer.parseInt (r [0]);
      if (rc == OK) {
         licenseId.value   = r [1];
         confirmTime.value = Long.parseLong (r [2]);
         userType.value    = Long.parseLong (r [3]);
         daysLeft.value    = Long.parseLong (r [4]);
      }
      return rc;
   }

   public int BclmConfirmLicense (String licenseId, LongRef daysLeft)
   {
      return call ("CONFIRM " + licenseId, daysLeft);
   }

   public int BclmReleaseLicense (String licenseId)
   {
      return Integer.parseInt (call ("RELEASE " + licenseId) [0]);
   }

   public int BclmSetServerId (int index, long serverId)
   {
      return Integer.parseInt (call ("SETSERVERID " + index + " " + serverId) [0]);
   }

   public int BclmGetServerId (int index, LongRef serverId)
   {
      return call ("GETSERVERID " + index, serverId);
   }

   public String BclmError2String (int rc)
   {
      switch (rc) {
         case OK:          return "OK";
         case UNREACHABLE: return "licence server not reachable";
         case REFUSED:     return "refused by the licence server";
         default:          return "Unknown error " + rc;
      }
   }

   /** Sends a request whose reply hands back one long, set into ref when the code is 0. */
   private int call (String request, LongRef ref)
   {
      String [] r  = call (request);
      int       rc = Integer.parseInt (r [0]);
      if (rc == OK) {
         ref.value = Long.parseLong (r [1]);
      }
      return rc;
   }

   /** Sends one request line and returns the fields of the reply line; a lost connection gives {"1"}. */
   private String [] call (String request)
   {
      String reply = null;
      if (debug) {
         System.out.println ("bclm> " + request);
      }
      out.println (request);
      try {
         reply = in.readLine ();
      } catch (IOException e) {
      }
      if (debug) {
         System.out.println ("bclm< " + reply);
      }
      return reply == null ? new String [] {"" + UNREACHABLE} : reply.trim ().split ("\\s+");
   }
}
