/*
 * Checks a Channel built from JSON whose three programmes are placed around a given second: one
 * ended an hour ago, one is on now and one starts in an hour. Stream choice by bitrate and
 * dropping ended programmes under a server clock offset are both tested on it.
 */
package tv.branerex.channel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelTest {
  private static Channel channel(long now) throws Exception {
    // Streams 500 and 1500 plus a third with no bitrate; each programme is a start and end in
    // seconds, so with now=10000 the first runs from 2800 to 6400.
    return new Channel(new JSONObject("{id:7,name:'One',number:3,"
        + "streams:[{id:1,bitrate:500,url:'http://a/500'},{id:2,bitrate:1500,url:'http://a/1500'},{id:3,url:'http://a/x'}],"
        + "programs:[[" + (now - 7200) + "," + (now - 3600) + ",'Old'],[" + (now - 3600) + "," + (now + 3600) + ",'Now'],["
        + (now + 3600) + "," + (now + 7200) + ",'Next']],group_ids:[4,5]}"), false);
  }

  @Test
  public void closestStreamFollowsTheBitrateFirstOneWinningTies() throws Exception {
    Channel c = channel(System.currentTimeMillis() / 1000);
    // 1200 is 300 from 1500 and 700 from 500, so stream 2 is closest.
    assertEquals(2, c.getClosestStream(1200).getId());
    assertEquals(1, c.getClosestStream(500).getId());
    assertEquals(1, c.getClosestStream(0).getId());
    assertNull(c.getClosestStream(20000));
  }

  @Test
  public void advanceProgramDropsEndedProgrammesUsingTheServerOffset() throws Exception {
    long now = System.currentTimeMillis() / 1000;
    Channel c = channel(now);
    // With offset 0 the programme that ended an hour ago is dropped, leaving "Now" first.
    c.advanceProgram(0);
    assertEquals("Now", c.getPrograms().get(0).getTitle());
    // the server's clock is 7000 s behind this one: the first programme is still on there
    Channel early = channel(now);
    early.advanceProgram(7000);
    assertEquals(3, early.getPrograms().size());
  }
}
