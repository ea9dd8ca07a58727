package com.telvavan.hengine;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The native stand-in's lines since this object was made, read from the file that the stand-in
 * appends to (HENGINE_NATIVE_LOG, set by the build).
 */
class NativeLog
{
  private static final File FILE = new File(System.getenv("HENGINE_NATIVE_LOG"));
  private final int mStart;

  NativeLog() throws Exception
  {
    mStart = readAll().size();
  }

  private static List<String> readAll() throws Exception
  {
    return FILE.exists() ? Files.readAllLines(FILE.toPath()) : new ArrayList<String>();
  }

  List<String> lines() throws Exception
  {
    List<String> all = readAll();
    return all.subList(mStart, all.size());
  }

  /** Waits up to five seconds for a line that holds aText and returns the first one. */
  String waitFor(String aText) throws Exception
  {
    for (int i = 0; i < 500; i++)
    {
      for (String line : lines())
      {
        if (line.contains(aText))
        {
          return line;
        }
      }
      Thread.sleep(10);
    }
    fail("no native line " + aText + " in " + lines());
    return null;
  }
}
