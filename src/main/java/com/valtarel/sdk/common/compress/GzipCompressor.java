/*
 * Converts between strings and gzip bytes in memory; both methods log an IOException or
 * OutOfMemoryError through CLog and return null instead of throwing.
 */
package com.valtarel.sdk.common.compress;

import com.valtarel.sdk.common.util.CLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipCompressor
{
  /**
   * Reads the inflated bytes in 100-byte chunks until end of stream and decodes them with the
   * platform default charset, not a caller-chosen one.
   */
  public static String decompress(byte[] data)
  {
    try
    {
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      GZIPInputStream zipInputStream = new GZIPInputStream(bis);
      BufferedInputStream bufferedInput = new BufferedInputStream(zipInputStream);
      ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      
      byte[] temp = new byte[100];
      int read;
      try
      {
        while ((read = bufferedInput.read(temp)) > 0) {
          byteOutputStream.write(temp, 0, read);
        }
      }
      finally
      {
        // also closes the gzip stream, so a read that throws does not keep its inflater
        bufferedInput.close();
      }
      zipInputStream.close();
      bis.close();
      byteOutputStream.close();
      
      return byteOutputStream.toString();
    }
    catch (OutOfMemoryError|IOException e)
    {
      CLog.e(e.toString());
    }
    return null;
  }
  
  /**
   * An unsupported charsetName raises UnsupportedEncodingException, an IOException, so the result
   * is null.
   */
  public static byte[] compress(String source, String charsetName)
  {
    try
    {
      ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      OutputStream gzipOutputStream = new GZIPOutputStream(byteOutputStream);
      OutputStream bufferedOutput = new BufferedOutputStream(gzipOutputStream);
      bufferedOutput.write(source.getBytes(charsetName));
      // Closing the buffered stream flushes it and finishes the gzip stream, writing its trailer,
      // so the byte array is complete only after this call.
      bufferedOutput.close();
      gzipOutputStream.close();
      byteOutputStream.close();
      
      return byteOutputStream.toByteArray();
    }
    catch (OutOfMemoryError|IOException e)
    {
      CLog.e(e.toString());
    }
    return null;
  }
}
