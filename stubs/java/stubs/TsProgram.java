// Content server stand-in, part: the MPEG-TS body of a live or timeshift stream. It begins with the program
// table (PAT and PMT) listing the audio and subtitle streams that stubs/data/xtream-live-tracks.json gives the
// channel (audio and subtitle languages), so that players can offer its tracks; a channel not listed there gets
// one audio stream. Each audio stream then carries the given silent MPEG audio frames in PES packets.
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
  private static final int AUDIO_PID = 0x101;
  /** Frames (36 bytes, 36 ms, 3240 ticks of 90 kHz each) per PES packet: about a second. */
  private static final int FRAMES_PER_PES = 28;

  private TsProgram() {}

  static byte[] media(String id, byte[] frames) throws IOException, JSONException {
    JSONObject tracks = new JSONObject(new String(Files.readAllBytes(StubWeb.data("xtream-live-tracks.json")),
        StandardCharsets.UTF_8)).optJSONObject(id);
    if (tracks == null) tracks = new JSONObject();
    ByteArrayOutputStream streams = new ByteArrayOutputStream();
    int pid = AUDIO_PID;
    JSONArray audio = tracks.optJSONArray("audio");
    if (audio == null || audio.length() == 0) stream(streams, 0x04, pid++, new byte[0]);
    for (int i = 0; audio != null && i < audio.length(); i++) {
      stream(streams, 0x04, pid++, descriptor(0x0a, language(audio.getString(i)), 0));
    }
    int audioStreams = pid - AUDIO_PID;
    JSONArray subtitles = tracks.optJSONArray("subtitles");
    for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
      // DVB subtitling descriptor: language, subtitling type, composition and ancillary pages
      stream(streams, 0x06, pid++, descriptor(0x59, language(subtitles.getString(i)), 0x10, 0, 1, 0, 1));
    }
    byte[] programs = {0, 1, (byte) (0xe0 | PMT_PID >> 8), (byte) PMT_PID};
    byte[] es = streams.toByteArray();
    byte[] pmtBody = new byte[4 + es.length];
    pmtBody[0] = (byte) (0xe0 | AUDIO_PID >> 8); // the first audio stream carries the PCR
    pmtBody[1] = (byte) AUDIO_PID;
    pmtBody[2] = (byte) 0xf0; // no program descriptors
    System.arraycopy(es, 0, pmtBody, 4, es.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(packet(0, section(0, 1, programs)));
    out.write(packet(PMT_PID, section(2, 1, pmtBody)));
    int[] counters = new int[audioStreams];
    long pts = 90000;
    for (int at = 0; at < frames.length; at += FRAMES_PER_PES * 36, pts += FRAMES_PER_PES * 3240) {
      for (int a = 0; a < audioStreams; a++) {
        pes(out, a, counters, pts, frames, at, Math.min(FRAMES_PER_PES * 36, frames.length - at));
      }
    }
    return out.toByteArray();
  }

  /**
   * One PES packet of the audio stream with this index (its PTS only in the header), cut into 188-byte packets.
   * The first audio stream's first packet gives the PCR (the PTS), so that players learn the stream's length.
   */
  private static void pes(ByteArrayOutputStream out, int index, int[] counters, long pts, byte[] frames, int at,
      int length) throws IOException {
    byte[] pes = new byte[14 + length];
    pes[2] = 1;
    pes[3] = (byte) (0xc0 + index);
    pes[4] = (byte) ((8 + length) >> 8);
    pes[5] = (byte) (8 + length);
    pes[6] = (byte) 0x80;
    pes[7] = (byte) 0x80; // PTS only
    pes[8] = 5;
    pes[9] = (byte) (0x21 | (pts >> 29) & 0x0e);
    pes[10] = (byte) (pts >> 22);
    pes[11] = (byte) (0x01 | (pts >> 14) & 0xfe);
    pes[12] = (byte) (pts >> 7);
    pes[13] = (byte) (0x01 | (pts << 1) & 0xfe);
    System.arraycopy(frames, at, pes, 14, length);
    int pid = AUDIO_PID + index;
    for (int done = 0; done < pes.length; ) {
      boolean clock = index == 0 && done == 0;
      int payload = Math.min(clock ? 176 : 184, pes.length - done);
      int field = 184 - payload; // the adaptation field: its length, flags, the PCR and stuffing
      byte[] p = new byte[188];
      java.util.Arrays.fill(p, (byte) 0xff);
      p[0] = 0x47;
      p[1] = (byte) ((done == 0 ? 0x40 : 0) | pid >> 8);
      p[2] = (byte) pid;
      p[3] = (byte) ((field > 0 ? 0x30 : 0x10) | counters[index]++ & 0x0f);
      if (field > 0) p[4] = (byte) (field - 1);
      if (field > 1) p[5] = (byte) (clock ? 0x10 : 0);
      if (clock) {
        for (int i = 0; i < 4; i++) p[6 + i] = (byte) (pts >> (25 - 8 * i));
        p[10] = (byte) ((pts & 1) << 7 | 0x7e);
        p[11] = 0;
      }
      System.arraycopy(pes, done, p, 4 + field, payload);
      out.write(p);
      done += payload;
    }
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
