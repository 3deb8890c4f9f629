// Content server stand-in, part: the MPEG-TS program table (PAT and PMT) put at the head of a live stream's
// body, listing the video, audio and subtitle streams that stubs/data/xtream-live-tracks.json gives the
// channel (audio and subtitle languages), so that players can offer its tracks. Channels not listed there
// keep the bare body.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TsProgram {
  private static final int PMT_PID = 0x1000;

  private TsProgram() {}

  static byte[] media(String kind, String id, byte[] body) throws IOException, JSONException {
    JSONObject tracks = new JSONObject(new String(Files.readAllBytes(StubWeb.data("xtream-live-tracks.json")),
        StandardCharsets.UTF_8)).optJSONObject(id);
    if (!kind.equals("live") || tracks == null) return body;
    ByteArrayOutputStream streams = new ByteArrayOutputStream();
    int pid = 0x100;
    stream(streams, 0x1b, pid++, new byte[0]);
    JSONArray audio = tracks.optJSONArray("audio");
    for (int i = 0; audio != null && i < audio.length(); i++) {
      stream(streams, 0x0f, pid++, descriptor(0x0a, language(audio.getString(i)), 0));
    }
    JSONArray subtitles = tracks.optJSONArray("subtitles");
    for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
      // DVB subtitling descriptor: language, subtitling type, composition and ancillary pages
      stream(streams, 0x06, pid++, descriptor(0x59, language(subtitles.getString(i)), 0x10, 0, 1, 0, 1));
    }
    byte[] programs = {0, 1, (byte) (0xe0 | PMT_PID >> 8), (byte) PMT_PID};
    byte[] es = streams.toByteArray();
    byte[] pmtBody = new byte[4 + es.length];
    pmtBody[0] = (byte) 0xff; // no PCR PID
    pmtBody[1] = (byte) 0xff;
    pmtBody[2] = (byte) 0xf0; // no program descriptors
    System.arraycopy(es, 0, pmtBody, 4, es.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(packet(0, section(0, 1, programs)));
    out.write(packet(PMT_PID, section(2, 1, pmtBody)));
    out.write(body);
    return out.toByteArray();
  }

  private static byte[] language(String code) {
    return code.getBytes(StandardCharsets.ISO_8859_1);
  }

  private static byte[] descriptor(int tag, byte[] head, int... rest) {
    byte[] out = new byte[2 + head.length + rest.length];
    out[0] = (byte) tag;
    out[1] = (byte) (head.length + rest.length);
    System.arraycopy(head, 0, out, 2, head.length);
    for (int i = 0; i < rest.length; i++) out[2 + head.length + i] = (byte) rest[i];
    return out;
  }

  private static void stream(ByteArrayOutputStream out, int type, int pid, byte[] descriptors) throws IOException {
    out.write(new byte[] {(byte) type, (byte) (0xe0 | pid >> 8), (byte) pid,
        (byte) (0xf0 | descriptors.length >> 8), (byte) descriptors.length});
    out.write(descriptors);
  }

  /** A long-form PSI section (version 0, current, section 0 of 0) ending in its CRC. */
  private static byte[] section(int table, int id, byte[] body) {
    int length = 5 + body.length + 4;
    byte[] s = new byte[3 + length];
    s[0] = (byte) table;
    s[1] = (byte) (0xb0 | length >> 8);
    s[2] = (byte) length;
    s[3] = (byte) (id >> 8);
    s[4] = (byte) id;
    s[5] = (byte) 0xc1;
    System.arraycopy(body, 0, s, 8, body.length);
    int crc = crc(s, s.length - 4);
    for (int i = 0; i < 4; i++) s[s.length - 4 + i] = (byte) (crc >> (24 - 8 * i));
    return s;
  }

  /** MPEG-2 CRC-32: polynomial 0x04C11DB7, initial all ones, no reflection. */
  private static int crc(byte[] data, int length) {
    int crc = 0xffffffff;
    for (int i = 0; i < length; i++) {
      crc ^= (data[i] & 0xff) << 24;
      for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
    }
    return crc;
  }

  /** One 188-byte packet starting a section (pointer field 0), padded with 0xff. */
  private static byte[] packet(int pid, byte[] section) {
    byte[] p = new byte[188];
    java.util.Arrays.fill(p, (byte) 0xff);
    p[0] = 0x47;
    p[1] = (byte) (0x40 | pid >> 8);
    p[2] = (byte) pid;
    p[3] = 0x10;
    p[4] = 0;
    System.arraycopy(section, 0, p, 5, section.length);
    return p;
  }
}
