package com.fendevel.audioeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fendevel.audioeditor.common.CommonConstant;
import com.fendevel.audioeditor.cut.logic.Mp3CutLogic;
import com.fendevel.audioeditor.decode.DecodeEngine;
import com.fendevel.audioeditor.mix.MixFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEditorTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void cutPartOfARecordingAndMixItWithMusic() throws Exception {
        short[] voice = new short[44100];
        short[] music = new short[44100];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            music[i] = (short) ((i / 50) % 2 == 0 ? 4000 : -4000);
        }
        File voiceWav = wav("voice.wav", 44100, 1, voice);
        File cut = new File(dir.getRoot(), "cut.wav");
        new Mp3CutLogic(voiceWav).generateNewMp3ByTime(cut.getPath(), 250, 750);
        short[] kept = Arrays.copyOfRange(voice, 11025, 33075);
        assertArrayEquals(kept, samples(cut, 44));

        String voicePcm = new File(dir.getRoot(), "voice.pcm").getPath();
        String musicPcm = new File(dir.getRoot(), "music.pcm").getPath();
        assertEquals(500, DecodeEngine.decodeMusicFile(cut.getPath(), voicePcm, 0, 1));
        assertEquals(1000, DecodeEngine.decodeMusicFile(wav("music.wav", 44100, 1, music).getPath(), musicPcm, 0, 1));
        assertTrue(new MixFileManager().doMix(Arrays.asList(voicePcm, musicPcm), 2, 7, 1.0f, 0.5f));

        short[] mixed = samples(new File(CommonConstant.storageDirectoryPathMixDecode, "mix_7.pcm"), 0);
        assertEquals(kept.length, mixed.length);
        for (int i = 0; i < mixed.length; i++) {
            assertEquals("sample " + i, Math.round(kept[i] + music[i] * 0.5f), mixed[i]);
        }
    }

    @Test
    public void mixClipsToSixteenBitsAndEndedMusicIsSilence() throws Exception {
        short[] loud = new short[1000];
        Arrays.fill(loud, (short) 30000);
        short[] shortMusic = new short[500];
        Arrays.fill(shortMusic, (short) 10000);
        File voice = pcm("loud.pcm", loud);
        File music = pcm("short.pcm", shortMusic);

        assertTrue(new MixFileManager().doMix(Arrays.asList(voice.getPath(), music.getPath()), 2, 8, 1.0f, 1.0f));
        short[] mixed = samples(new File(CommonConstant.storageDirectoryPathMixDecode, "mix_8.pcm"), 0);
        assertEquals(1000, mixed.length);
        assertEquals(Short.MAX_VALUE, mixed[0]);
        assertEquals(Short.MAX_VALUE, mixed[499]);
        assertEquals(30000, mixed[500]);
        assertEquals(30000, mixed[999]);
        assertTrue(!new MixFileManager().doMix(Arrays.asList(new File(dir.getRoot(), "none.pcm").getPath()), 1, 9, 1f, 1f));
    }

    @Test
    public void stereoAt22kIsDecodedToMonoAt44kAndCutsStopAtTheEnd() throws Exception {
        short[] stereo = new short[2 * 2205];
        for (int i = 0; i < stereo.length; i += 2) {
            stereo[i] = 1000;
            stereo[i + 1] = 3000;
        }
        File wav = wav("stereo.wav", 22050, 2, stereo);
        String pcm = new File(dir.getRoot(), "stereo.pcm").getPath();
        assertEquals(100, DecodeEngine.decodeMusicFile(wav.getPath(), pcm, 0, 1), 1);
        short[] mono = samples(new File(pcm), 0);
        assertEquals(4410, mono.length, 2);
        for (short s : mono) {
            assertEquals(2000, s);
        }

        File tail = new File(dir.getRoot(), "tail.wav");
        new Mp3CutLogic(wav).generateNewMp3ByTime(tail.getPath(), 50, 5000);
        assertArrayEquals(Arrays.copyOfRange(stereo, 2 * 1102, stereo.length), samples(tail, 44));
        try {
            new Mp3CutLogic(wav).generateNewMp3ByTime(tail.getPath(), 200, 300);
            fail("a range after the end holds no audio");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("no audio"));
        }
    }

    private File wav(String name, int rate, int channels, short[] samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    private File pcm(String name, short[] samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) {
            b.putShort(s);
        }
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** 16-bit little-endian samples of a file after skip bytes of header */
    private static short[] samples(File f, int skip) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        short[] s = new short[(bytes.length - skip) / 2];
        ByteBuffer.wrap(bytes, skip, bytes.length - skip).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }
}
