package com.baan.bclm;

/** A string that a call hands back to its caller. */
public class StringRef
{
   String value;

   public StringRef (String value)
   {
      this.value = value;
   }

   public String getValue ()
   {
      return value;
   }
}
