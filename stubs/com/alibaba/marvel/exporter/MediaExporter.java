// Stand-in for the marvel engine's file exporter (com.alibaba.marvel.exporter): trims or copies the main clip into the output file, at the asked video size.
package com.alibaba.marvel.exporter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.alibaba.marvel.Exporter;
import com.alibaba.marvel.MeEditor;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.VideoConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Runs on its own thread. The whole file is copied when the clip has no range and no video size is
 * asked; otherwise the samples of [start, end) are written, unchanged, into a new MP4 whose video
 * track format carries the asked size (the samples are not re-encoded). Progress goes from 0 to 100, then
 * success with the output path, or failure.
 */
public final class MediaExporter extends Exporter {
    private final String outputPath;
    private final VideoConfiguration video;

    MediaExporter(Builder builder) {
        this.outputPath = builder.outputPath;
        this.video = builder.video;
    }

    private boolean resizes() {
        return null != video && video.width > 0 && video.height > 0;
    }

    @Override
    protected void start(MeEditor editor) {
        final String input = editor.getClipPath();
        final long startUs = editor.getClipStartUs();
        final long endUs = editor.getClipEndUs();
        new Thread(() -> {
            try {
                monitor.onProgress(0);
                File out = new File(outputPath);
                File parent = out.getParentFile();
                if (null != parent) {
                    parent.mkdirs();
                }
                if (startUs <= 0 && endUs < 0 && !resizes()) {
                    Files.copy(new File(input).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    trim(input, out, startUs, endUs);
                }
                if (cancelled) {
                    monitor.onFail("cancelled", "export cancelled");
                    return;
                }
                monitor.onProgress(100);
                monitor.onSuccess(outputPath);
            } catch (Exception e) {
                monitor.onFail("export_error", String.valueOf(e.getMessage()));
            }
        }, "MarvelExport").start();
    }

    private void trim(String input, File out, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            int bufferSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (resizes() && format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    format.setInteger(MediaFormat.KEY_WIDTH, video.width);
                    format.setInteger(MediaFormat.KEY_HEIGHT, video.height);
                }
                outTracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            extractor.seekTo(Math.max(0, startUs), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                if (endUs >= 0 && time >= endUs) {
                    break;
                }
                info.set(0, size, Math.max(0, time - Math.max(0, startUs)), extractor.getSampleFlags());
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (null != muxer) {
                muxer.release();
            }
        }
    }

    public static final class Builder {
        private String outputPath;
        private VideoConfiguration video;

        public Builder setAudioConfig(AudioConfiguration config) {
            return this;
        }

        public Builder setVideoConfig(VideoConfiguration config) {
            this.video = config;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public MediaExporter build() {
            return new MediaExporter(this);
        }
    }
}
