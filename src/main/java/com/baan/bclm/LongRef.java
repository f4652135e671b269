package com.baan.bclm;

/** A long that a call hands back to its caller. */
public class LongRef
{
   public long value;

   public LongRef (long value)
   {
      this.value = value;
   }

   public long getValue ()
   {
      return value;
   }
}
