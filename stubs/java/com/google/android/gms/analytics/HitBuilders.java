// Stand-in for the analytics hit builders (the service is not rebuilt): an event hit is a map of
// its fields.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders
{
  public static class EventBuilder
  {
    private final Map<String, String> mHit = new TreeMap<String, String>();

    public EventBuilder()
    {
      mHit.put("type", "event");
    }

    public EventBuilder setCategory(String aCategory)
    {
      mHit.put("category", aCategory);
      return this;
    }

    public EventBuilder setAction(String aAction)
    {
      mHit.put("action", aAction);
      return this;
    }

    public EventBuilder setLabel(String aLabel)
    {
      mHit.put("label", aLabel);
      return this;
    }

    public EventBuilder setValue(long aValue)
    {
      mHit.put("value", String.valueOf(aValue));
      return this;
    }

    public Map<String, String> build()
    {
      return new TreeMap<String, String>(mHit);
    }
  }
}
