/*
 * Exercises a license client from the command line: it parses options, initialises the client,
 * requests a license for the current user and host, confirms it on a background thread at a fixed
 * period, then releases it and tries the server-id calls. A nonzero result from init, request or
 * any confirm prints "Bailing out" and exits with status 1, while release and server-id results
 * are only printed. The static fields carry the period, the remaining count and the license id
 * between main and the worker thread.
 */
import com.baan.bclm.BclmAppl;
import com.baan.bclm.LongRef;
import com.baan.bclm.StringRef;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class bclmApplTest
{
   /**
    * Number of confirm calls left; the worker decrements it after each success and stops at zero.
    */
   static int         loops   = 3;
   /**
    * Period in seconds, used both for the worker's wait and for how long main waits before
    * interrupting it.
    */
   static int         sleep   = 3;
   /**
    * Filled after a successful request so the worker thread can read the id.
    */
   static String      licenseId = "";
   static BclmAppl    bclmAppl = new BclmAppl ();

   public static void main (String [] argv) throws UnknownHostException
   {
      // Resolved before option parsing; getLocalHost throws UnknownHostException, which main
      // declares.
      InetAddress IA       = InetAddress.getLocalHost ();
      int         rc       = 0;
      // Out parameters filled by BclmRequestLicense and printed after it; confirm is reused later
      // by BclmGetServerId.
      LongRef     confirm  = new LongRef (1);
      LongRef     usrType  = new LongRef (2);
      LongRef     daysLeft = new LongRef (3);
      StringRef   license  = new StringRef ("");
      // Default product, replaced by -product; the value is parsed as an int and widened to long.
      long        productId = 6072;

      for (int i = 0; i < argv.length; ++i) {
         if (validArgValue (argv, i, "-sleep")) {
            // The pre-increment consumes the value so the loop skips it; a non-numeric value
            // throws NumberFormatException.
            sleep = Integer.parseInt (argv [++i], 10);
         } else if (validArgValue (argv, i, "-loop")) {
            loops = Integer.parseInt (argv [++i], 10);
         } else if (validArgValue (argv, i, "-product")) {
            productId = Integer.parseInt (argv [++i], 10);
         } else if (argv [i].equals ("-h") || argv [i].equals ("-help")) {
            System.out.println ("Usage: bclmApplTest [-l|-loop <nrLoops>] [-p|-product <productId>] [-help|-h] [-s|-sleep <seconds>]");
            System.exit (1);
         }
      }

      System.out.println ("\nBclmInit: ");
      // On failure the license reference holds the error text printed below, so nothing else runs
      // without a successful init.
      rc = bclmAppl.BclmInit ("bclmApplTest", license);
      System.out.println ("BclmInit returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");
      if (rc != 0) {
         System.out.println ("\tError: " + license.getValue ());
         System.out.println ("Bailing out");
         System.exit (1);
      }
      System.out.println ("\nSetting debug variable");
      bclmAppl.setDebug (true);

      System.out.println ("\nBclmRequestLicense:");
      System.out.println ("\tproductId  : " + productId);
      System.out.println ("\tuserName   : " + System.getProperty("user.name").toLowerCase());
      System.out.println ("\tdesktopName: " + IA.getHostName());
      // User name is lower-cased and paired with the local host name.
      rc = bclmAppl.BclmRequestLicense (productId, System.getProperty ("user.name").toLowerCase(), IA.getHostName (), license, confirm, usrType, daysLeft);
      System.out.println ("BclmRequestLicense returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");
      System.out.println ("\tlicenseId  : " + license.getValue ());
      System.out.println ("\tconfirmTime: " + confirm.getValue ());
      System.out.println ("\tuserType   : " + usrType.getValue ());
      System.out.println ("\tdaysLeft   : " + daysLeft.getValue ());

      if (rc != 0) {
         System.out.println ("Bailing out");
         System.exit (1);
      }

      licenseId = license.getValue ();
      Thread t = new Thread () {
         public void run () {
            LongRef leftOver = new LongRef (1);
            while (loops > 0) {
               // Waits sleep*999 ms, so 3 gives 2997 ms; an interrupt ends the worker instead of
               // confirming again.
               try { sleep (sleep * 999); } catch (InterruptedException e) { return; }
               System.out.println ("\nBclmConfirmLicense: ");
               // Uses the same leftOver reference on every pass, so the value printed is the
               // latest one.
               int rc = bclmAppl.BclmConfirmLicense (licenseId, leftOver);
               System.out.println ("BclmConfirmLicense returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");
               System.out.println ("\tdaysLeft   : " + leftOver.getValue ());
               if (rc != 0) {
                  System.out.println ("Bailing out");
                  System.exit (1);
               }
               --loops;
            }
         }
      };
      t.start ();
      // Allows one period beyond the loop count. With the defaults that is 3*(3+1)*1000 = 12000
      // ms. The worker is then interrupted, and ends at its next wait, whether or not it finished.
      try { Thread.currentThread ().sleep (sleep * (loops+1) * 1000); } catch (InterruptedException e) {}
      t.interrupt ();

      System.out.println ("\nBclmReleaseLicense: ");
      rc = bclmAppl.BclmReleaseLicense (license.getValue ());
      System.out.println ("BclmReleaseLicense returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");

      System.out.println ("\nBclmSetServerId: ");
      rc = bclmAppl.BclmSetServerId (0, 290334);
      System.out.println ("BclmSetServerId returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");

      System.out.println ("\nBclmSetServerId: ");
      rc = bclmAppl.BclmSetServerId (34, 123456);
      System.out.println ("BclmSetServerId returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")");

      System.out.println ("\nBclmGetServerId: ");
      rc = bclmAppl.BclmGetServerId (34, confirm);
      // Reads the public value field directly rather than calling getValue.
      System.out.println ("BclmGetServerId returns: " + rc + " (" + bclmAppl.BclmError2String (rc) + ")" + ", longRef contains " + confirm.value);
   }

   public static boolean validArgValue (String [] argv, int i, String opt)
   {
      boolean r = false;

      // Callers pass the loop index, so this only fires if the loop bounds change.
      if (i < 0 || i >= argv.length) {
         System.out.println ("Internal error while parsing argument " + opt);
         System.exit (1);
      }
      // Besides the full option, anything with the same first two characters matches, e.g. "-s" or
      // "-sx" for "-sleep"; a match with no following argument exits with status 1.
      if (argv [i].equals (opt) || argv [i].startsWith (opt.substring (0, 2))) {
         if (i+1 >= argv.length) {
            System.out.println ("Missing value for argument " + opt);
            System.exit (1);
         }
         r = true;
      }
      return r;
   }
}
