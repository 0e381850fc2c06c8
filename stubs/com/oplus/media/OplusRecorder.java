// Stand-in for the vendor OS media recorder: MediaRecorder's calls plus the vendor output formats
// (6 AAC ADTS, 9 MP3, 11 WAV). The host has no microphone, so a stand-in source gives the audio: a
// 440 Hz tone whose level swells and falls, timed on SystemClock. WAV files carry the tone as
// 16-bit PCM; the stand-in has no AAC or MP3 encoder, so those files carry silent frames of the
// recorded length. getMaxAmplitude() reports the source's level.
package com.oplus.media;

import android.os.SystemClock;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class OplusRecorder {

    public interface OnErrorListener {
        void onError(OplusRecorder recorder, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(OplusRecorder recorder, int what, int extra);
    }

    public static final int OUTPUT_FORMAT_AAC_ADTS = 6;
    public static final int OUTPUT_FORMAT_MP3 = 9;
    public static final int OUTPUT_FORMAT_WAV = 11;

    private static final int TONE_HZ = 440;
    private static final double SWELL_MS = 1500.0;
    /** ADTS header (AAC LC, 48 kHz, mono, 11-byte frame) + a raw block with no spectral data. */
    private static final byte[] AAC_SILENT_FRAME = {
        (byte) 0xFF, (byte) 0xF1, 0x4C, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07};
    private static final double AAC_FRAME_MS = 1024 * 1000.0 / 48000;
    /** MPEG-1 Layer III, 128 kb/s, 48 kHz, mono: 384 bytes, all side info and main data zero. */
    private static final int MP3_FRAME_BYTES = 384;
    private static final double MP3_FRAME_MS = 1152 * 1000.0 / 48000;

    private int outputFormat = OUTPUT_FORMAT_AAC_ADTS;
    private int samplingRate = 48000;
    private String path;
    private FileDescriptor fd;
    private FileChannel channel;
    private boolean running;
    private long runningSince;
    /** Recorded time already written, in ms, and what the compressed frames cover. */
    private long writtenMs;
    private double framedMs;
    private long pcmBytes;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    public void setAudioSource(int source) {}

    public void setOutputFormat(int format) {
        outputFormat = format;
    }

    public void setAudioEncoder(int encoder) {}

    public void setAudioChannels(int channels) {}

    public void setAudioSamplingRate(int rate) {
        samplingRate = rate;
    }

    public void setAudioEncodingBitRate(int bitRate) {}

    public void setMaxFileSize(long bytes) {}

    public void setMaxDuration(int millis) {}

    public void setOutputFile(String path) {
        this.path = path;
        this.fd = null;
    }

    public void setOutputFile(FileDescriptor fd) {
        this.fd = fd;
        this.path = null;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void prepare() throws IOException {
        if (path == null && fd == null) throw new IllegalStateException("no output file");
        channel = path != null ? new RandomAccessFile(path, "rw").getChannel() : new FileOutputStream(fd).getChannel();
        channel.truncate(0);
        writtenMs = 0;
        framedMs = 0;
        pcmBytes = 0;
        if (outputFormat == OUTPUT_FORMAT_WAV) channel.write(wavHeader(0));
    }

    public void start() {
        if (channel == null) throw new IllegalStateException("start before prepare");
        running = true;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (!running) return;
        writeUntilNow();
        running = false;
    }

    public void resume() {
        if (running || channel == null) return;
        running = true;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (channel == null) throw new IllegalStateException("stop before start");
        if (running) writeUntilNow();
        running = false;
        try {
            if (outputFormat == OUTPUT_FORMAT_WAV) channel.write(wavHeader(pcmBytes), 0);
            channel.close();
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(this, 1, 0);
        }
        channel = null;
    }

    public void reset() {
        running = false;
        closeQuietly();
    }

    public void release() {
        reset();
        infoListener = null;
        errorListener = null;
    }

    /** The source's level now (0 while not recording). */
    public int getMaxAmplitude() {
        return running ? level(writtenMs + SystemClock.elapsedRealtime() - runningSince) : 0;
    }

    private static int level(long ms) {
        return (int) (6000 + 5000 * Math.sin(2 * Math.PI * ms / SWELL_MS));
    }

    /** Writes the source's audio from the last start or resume up to now. */
    private void writeUntilNow() {
        long now = SystemClock.elapsedRealtime();
        long endMs = writtenMs + Math.max(0, now - runningSince);
        runningSince = now;
        try {
            if (outputFormat == OUTPUT_FORMAT_WAV) {
                long from = writtenMs * samplingRate / 1000;
                long to = endMs * samplingRate / 1000;
                ByteBuffer b = ByteBuffer.allocate((int) (to - from) * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (long i = from; i < to; i++) {
                    double t = (double) i / samplingRate;
                    b.putShort((short) (level((long) (t * 1000)) * Math.sin(2 * Math.PI * TONE_HZ * t)));
                }
                b.flip();
                pcmBytes += b.remaining();
                channel.write(b);
            } else {
                boolean mp3 = outputFormat == OUTPUT_FORMAT_MP3;
                double frameMs = mp3 ? MP3_FRAME_MS : AAC_FRAME_MS;
                byte[] frame = mp3 ? mp3SilentFrame() : AAC_SILENT_FRAME;
                while (framedMs + frameMs / 2 < endMs) {
                    channel.write(ByteBuffer.wrap(frame));
                    framedMs += frameMs;
                }
            }
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(this, 1, 0);
        }
        writtenMs = endMs;
    }

    private static byte[] mp3SilentFrame() {
        byte[] frame = new byte[MP3_FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x94;
        frame[3] = (byte) 0xC4;
        return frame;
    }

    private ByteBuffer wavHeader(long dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes()).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(samplingRate).putInt(samplingRate * 2)
            .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt((int) dataBytes);
        b.flip();
        return b;
    }

    private void closeQuietly() {
        if (channel == null) return;
        try {
            channel.close();
        } catch (IOException ignored) {
            // nothing left to write
        }
        channel = null;
    }
}
